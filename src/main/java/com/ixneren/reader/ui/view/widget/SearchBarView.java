package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Search bar of the title bars. editable: typed into in place (search screen), else a tap opens
 * the search screen.
 */
public class SearchBarView extends LinearLayout {

    public SearchBarView(Context context, boolean editable) {
        super(context);
    }
}
