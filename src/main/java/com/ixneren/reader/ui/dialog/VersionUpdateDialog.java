package com.ixneren.reader.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.ads.AdvertisementService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.entity.VersionInfo;
import com.mianfei.book.R;

/**
 * Tells of a newer version (name and what changed); "update" downloads its APK.
 */
public class VersionUpdateDialog extends BaseDialog implements View.OnClickListener {
    private VersionInfo versionInfo;

    public static VersionUpdateDialog newInstance(VersionInfo info) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("version_info", info);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_version_update;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        versionInfo = (VersionInfo) args.getSerializable("version_info");
        ((TextView) findViewById(R.id.dialog_title)).setText(getString(R.string.txt_version_update_title, versionInfo.getVersionName()));
        ((TextView) findViewById(R.id.dialog_content)).setText(versionInfo.getContent());
        Button confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        confirm.setText(R.string.txt_version_update_now);
        confirm.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        cancel.setText(R.string.txt_next_time);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_confirm) {
            Intent intent = new Intent(getActivity(), AdvertisementService.class);
            intent.putExtra("Down_App_Action", versionInfo.getUrl());
            getActivity().startService(intent);
            ToastUtils.showResourceShort(R.string.txt_app_downing);
        }
        dismiss();
    }
}
