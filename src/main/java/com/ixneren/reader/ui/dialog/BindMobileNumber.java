package com.ixneren.reader.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

/**
 * Asks the user to bind a mobile number before commenting on the book; "bind" opens the binding
 * page.
 */
public class BindMobileNumber extends BaseDialog implements View.OnClickListener {

    public static BindMobileNumber newInstance(String bookId) {
        BindMobileNumber dialog = new BindMobileNumber();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_bind_mobile_layout;
    }

    @Override
    protected void initWithArguments(Bundle bundle) {
        findViewById(R.id.btn_bind_mobile).setOnClickListener(this);
        findViewById(R.id.btn_bind_cancel).setOnClickListener(this);
    }

    @Override
    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind_mobile) {
            Intent intent = new Intent(getActivity(), StartNewWebActivity.class);
            intent.putExtra("url", UrlManager.getNewBindMobileNumberUrl());
            startActivity(intent);
        }
        dismiss();
    }
}
