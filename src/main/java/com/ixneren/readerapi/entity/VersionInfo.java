package com.ixneren.readerapi.entity;

import java.io.Serializable;

/** Answer of the version check; isUpdate 1 when a newer version is out. */
public class VersionInfo implements Serializable {
	private int isUpdate;

	public int getIsUpdate() {
		return isUpdate;
	}
}
