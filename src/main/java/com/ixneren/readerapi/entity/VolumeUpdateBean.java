package com.ixneren.readerapi.entity;

import java.io.Serializable;

/** Answer of the catalogue update check: code 0, isUpdate 1 when newer than the time asked. */
public class VolumeUpdateBean implements Serializable {
	private int code;
	private int isUpdate;
	private long updatetime;

	public int getCode() {
		return code;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public long getUpdatetime() {
		return updatetime;
	}
}
