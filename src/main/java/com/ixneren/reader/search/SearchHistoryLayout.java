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
     * flag is the adapter's history flag (false once the history was cleared from the title
     * action); the words shown are the stored ones, none after a clear.
     */
    public void setHistory(boolean flag, List<String> items) {
        removeAllViews();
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
