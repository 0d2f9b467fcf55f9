/*
 * Offers two choices, taking a photo or importing from the local album, and starts the matching
 * OperPictureActivity intent from the host activity; it takes no arguments.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.reader.ui.view.OperPictureActivity;
import com.mianfei.book.R;

public class SelectPhotoDialog extends BaseDialog implements View.OnClickListener {
    public static SelectPhotoDialog newInstance() {
        SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog();
        return selectPhotoDialog;
    }
    @Override
    protected void initWithArguments(Bundle bundle) {
        findViewById(R.id.rv3_txt_take_photo).setOnClickListener(this);
        findViewById(R.id.rv3_txt_import_local_ablum).setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.rv3_import_local_pic_layout;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before branching, so any tap closes the dialog. Both intents use request code
        // 257, so the host activity's onActivityResult receives either result under the same code.
        dismiss();
        switch (v.getId()) {
            case R.id.rv3_txt_take_photo: { // 拍照
                getActivity().startActivityForResult(OperPictureActivity.getTakePhotoIntent(getActivity()), 257);
                break;
            }
            case R.id.rv3_txt_import_local_ablum: { // 本地导入
                getActivity().startActivityForResult(OperPictureActivity.getPickPhotoIntent(getActivity()), 257);
                break;
            }
        }
    }

}
