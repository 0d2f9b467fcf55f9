package com.ixneren.readerapi.entity;

import com.ixneren.reader.index.entity.EarnReadTimeData;

import java.util.List;

/** Answer of the valid reading tasks request: code 0 and the tasks. */
public class TaskValidData {
	private int code;
	private List<EarnReadTimeData> data;

	public int getCode() {
		return code;
	}

	public List<EarnReadTimeData> getData() {
		return data;
	}
}
