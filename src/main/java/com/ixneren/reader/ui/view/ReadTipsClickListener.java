package com.ixneren.reader.ui.view;

import android.view.View;

/**
 * The reading tips' confirm button: it hides the tips.
 */
public class ReadTipsClickListener implements View.OnClickListener {
    private final ReadTipsLayout tipsLayout;

    public ReadTipsClickListener(ReadTipsLayout tipsLayout) {
        this.tipsLayout = tipsLayout;
    }

    @Override
    public void onClick(View v) {
        tipsLayout.setVisibility(View.GONE);
    }
}
