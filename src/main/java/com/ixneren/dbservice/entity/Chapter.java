package com.ixneren.dbservice.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A chapter of an online book as the reader holds it; content is the body once fetched.
 */
public class Chapter implements Serializable {
    private String id;
    private String chapterKey;
    private String name;
    private String bookId;
    private boolean free;
    private String content;
    private Chapter preChapter;
    private Chapter nextChapter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The chapter's identity in a chapter list: its id. */
    public String getI() {
        return id;
    }

    public String getChapterKey() {
        return chapterKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getContent() {
        return content;
    }

    public Chapter getPreChapter() {
        return preChapter;
    }

    public void setPreChapter(Chapter preChapter) {
        this.preChapter = preChapter;
    }

    public Chapter getNextChapter() {
        return nextChapter;
    }

    public void setNextChapter(Chapter nextChapter) {
        this.nextChapter = nextChapter;
    }

    /** Chapters are equal by id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Chapter && Objects.equals(id, ((Chapter) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
