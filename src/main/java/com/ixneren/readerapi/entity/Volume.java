package com.ixneren.readerapi.entity;

import com.ixneren.dbservice.entity.Chapter;

import java.io.Serializable;
import java.util.List;

/** A volume of a book's catalogue: its name and its chapters. */
public class Volume implements Serializable {
	private String name;
	private List<Chapter> chapters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<Chapter> chapters) {
		this.chapters = chapters;
	}
}
