package com.ixneren.readerapi.entity;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;

import java.io.Serializable;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * What the reader is asked to open (extra "ChapterIntent"): the shelf book, the chapter ("" for
 * the stored position) and where the request comes from.
 */
public class ReadIntent implements Serializable {
    private String chapterId;
    private SOURCE_TYPE sourceType;
    private ShelfBook shelfBook;
    private ZLTextPosition startPosition;

    public String getChapterId() {
        return chapterId;
    }

    public SOURCE_TYPE getSourceType() {
        return sourceType;
    }

    public ShelfBook getShelfBook() {
        return shelfBook;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setSourceType(SOURCE_TYPE sourceType) {
        this.sourceType = sourceType;
    }

    /** A bookmark to open the book at. */
    public ZLTextPosition getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(ZLTextPosition startPosition) {
        this.startPosition = startPosition;
    }

    public void setShelfBook(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
    }
}
