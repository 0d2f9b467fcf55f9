package com.ixneren.reader.ui.view.readmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mianfei.book.R;

/**
 * The bubble over the chapter progress bar while it is dragged: the chapter's name and its place
 * in the catalog.
 */
public class ReadProgressPop extends PopupWindow {
    private final TextView progressText;

    public ReadProgressPop(Context context) {
        super(context);
        progressText = new TextView(context);
        progressText.setGravity(Gravity.CENTER);
        progressText.setBackgroundResource(R.drawable.read_progress_pop_bg);
        progressText.setTextColor(context.getResources().getColor(R.color.white));
        setContentView(progressText);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** May be called from any thread. */
    public void setChapterProgress(final String chapterName, final int index, final int total) {
        progressText.post(new Runnable() {
            @Override
            public void run() {
                progressText.setText(chapterName + "\n" + index + "/" + total);
            }
        });
    }
}
