package com.ixneren.readerapi.entity;

import java.io.Serializable;

/** Answer of the version check; isUpdate 1 when a newer version is out. */
public class VersionInfo implements Serializable {
	private int isUpdate;
	private String versionName;
	private String content;
	private String url;

	public int getIsUpdate() {
		return isUpdate;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
