package com.ixneren.reader.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.ads.AdvertisementService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.encript.PluginInfoBean;
import com.mianfei.book.R;

/**
 * Asks to download the live plug-in before the live page can open; "download" fetches it into
 * the plug-in folder.
 */
public class LiveDownloadApkDialog extends BaseDialog implements View.OnClickListener {

    public static LiveDownloadApkDialog newInstance(PluginInfoBean plugin) {
        LiveDownloadApkDialog dialog = new LiveDownloadApkDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", plugin.getUrl());
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_live_download_apk;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.txt_live_plugin_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(R.string.txt_live_plugin_content);
        Button confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        confirm.setText(R.string.txt_download);
        confirm.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        cancel.setText(R.string.txt_next_time);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_confirm) {
            Intent intent = new Intent(getActivity(), AdvertisementService.class);
            intent.putExtra("Down_App_Action", getArguments().getString("url"));
            intent.putExtra("Down_apk_plugin_Action", "plugin_dl");
            getActivity().startService(intent);
            ToastUtils.showResourceShort(R.string.txt_app_downing);
        }
        dismiss();
    }
}
