package com.ixneren.reader.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The past search words, newest first; a tap hands the word to the callback.
 */
public class SearchHistoryLayout extends LinearLayout {

    public interface Callback {
        void onItemClick(Object object);
    }

    private Callback callback;

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * show false hides the words (the history was cleared).
     */
    public void setHistory(boolean show, List<String> items) {
        removeAllViews();
        if (!show) {
            return;
        }
        for (final String item : items) {
            TextView word = new TextView(getContext());
            word.setText(item);
            int pad = (int) (getResources().getDisplayMetrics().density * 10);
            word.setPadding(pad * 2, pad, pad * 2, pad);
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(item);
                    }
                }
            });
            addView(word);
        }
    }
}
