package com.ixneren.reader.ui.view;

import android.app.Activity;

/**
 * The comment screen's page of the newest comments (type 1): the comment list newest first.
 */
public class NewCommentsView extends HotCommentsView {

    public NewCommentsView(Activity activity, String bookId, int type) {
        super(activity, bookId, type);
    }
}
