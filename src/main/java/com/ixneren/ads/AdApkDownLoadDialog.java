package com.ixneren.ads;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

/**
 * Asks before an ad's app is downloaded over a network that is not Wi-Fi.
 */
public class AdApkDownLoadDialog extends BaseDialog implements View.OnClickListener {
    private ApkDownloadCallback callback;

    public static AdApkDownLoadDialog newInstance(ApkDownloadCallback callback) {
        AdApkDownLoadDialog dialog = new AdApkDownLoadDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_ad_apk_download;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        ((TextView) findViewById(R.id.dialog_content)).setText(R.string.txt_ad_apk_download_tip);
        Button confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        confirm.setText(R.string.txt_download);
        confirm.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            if (v.getId() == R.id.btn_dialog_confirm) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        }
        dismiss();
    }

    public interface ApkDownloadCallback {
        void onCancel();

        void onConfirm();
    }
}
