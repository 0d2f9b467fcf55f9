package com.ixneren.readerapi.entity;

import java.io.Serializable;
import java.util.List;

/** A book's catalogue as the cache keeps it. */
public class VolumeListBean implements Serializable {
	private List<Volume> list;

	public List<Volume> getList() {
		return list;
	}

	public void setList(List<Volume> list) {
		this.list = list;
	}
}
