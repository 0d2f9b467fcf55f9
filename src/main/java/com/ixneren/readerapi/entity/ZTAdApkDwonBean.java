package com.ixneren.readerapi.entity;

import java.io.Serializable;

/** A downloaded ad APK's record: its full size, to tell a finished file from a partial one. */
public class ZTAdApkDwonBean implements Serializable {
	private long apkSize;

	public ZTAdApkDwonBean(long apkSize) {
		this.apkSize = apkSize;
	}

	public long getApkSize() {
		return apkSize;
	}
}
