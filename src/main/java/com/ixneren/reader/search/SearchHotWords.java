package com.ixneren.reader.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfei.book.R;

import java.util.List;

/**
 * The recommended search words, several to a row; a tap hands the word to the callback.
 */
public class SearchHotWords extends LinearLayout {
    private static final int PER_ROW = 4;

    public interface Callback {
        void onItemClick(Object obj);
    }

    private Callback callback;

    public SearchHotWords(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setHotWord(List<SearchKeyword> keywords) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < keywords.size(); i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(PER_ROW);
                addView(row);
            }
            final SearchKeyword keyword = keywords.get(i);
            TextView word = new TextView(getContext());
            word.setGravity(Gravity.CENTER);
            word.setSingleLine(true);
            word.setText(keyword.getKeyword());
            word.setBackgroundResource(R.drawable.bg_search_bar);
            int pad = getResources().getDimensionPixelSize(R.dimen.dp_5);
            word.setPadding(pad, pad, pad, pad);
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(keyword);
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(pad, pad, pad, pad);
            row.addView(word, params);
        }
    }
}
