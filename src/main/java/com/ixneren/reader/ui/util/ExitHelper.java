package com.ixneren.reader.ui.util;

import android.content.Intent;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.readerapi.content.ChapterDownloadManager;

/**
 * Puts a book on the shelf and downloads it whole into the chapter cache (ChapterDownloadManager).
 */
public class ExitHelper {

    /**
     * A book already on the shelf is updated; its download starts unless it is running already.
     */
    public void addBook(ShelfBook book) {
        ShelfBookHelper helper = ShelfBookHelper.getInstance();
        if (helper.containsBook(book.getBookId())) {
            helper.updateBook(book);
        } else {
            helper.addBook(book);
        }
        GlobalApp app = GlobalApp.getInstance();
        Intent intent = new Intent(app, ChapterDownloadManager.class);
        intent.putExtra(ChapterDownloadManager.EXTRA_BOOK_ID, book.getBookId());
        app.startService(intent);
    }
}
