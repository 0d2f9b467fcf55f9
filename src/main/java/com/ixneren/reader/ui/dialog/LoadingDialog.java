package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

/**
 * A spinner with a line of text, shown while a screen waits for data.
 */
public class LoadingDialog extends BaseDialog {

    public static LoadingDialog newInstance(String tips) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tips", tips);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        ((TextView) findViewById(R.id.loading_tips)).setText(args.getString("tips"));
    }
}
