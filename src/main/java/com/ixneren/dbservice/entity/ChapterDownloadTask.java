package com.ixneren.dbservice.entity;

/**
 * A pending chapter download (row of CHAPTER_DOWNLOAD_TASK), one per book.
 */
public class ChapterDownloadTask {
    private String bookId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
