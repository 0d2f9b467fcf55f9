package com.ixneren.readerapi.entity;

import java.util.List;

/** A volume of the catalogue as ContentService reads it (the same JSON as Volume). */
public class VolumeBean {
	private String name;
	private List<Chapter> chapters;

	public List<Chapter> getChapters() {
		return chapters;
	}
}
