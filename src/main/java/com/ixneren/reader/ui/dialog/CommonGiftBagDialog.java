package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

/**
 * Offers a user who is not VIP the gift bag of some VIP days; "take" opens the VIP page.
 */
public class CommonGiftBagDialog extends BaseDialog implements View.OnClickListener {

    public static CommonGiftBagDialog newInstance(int days, int id) {
        CommonGiftBagDialog dialog = new CommonGiftBagDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("days", days);
        bundle.putInt("id", id);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_common_gift_bag;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.txt_gift_bag_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(getString(R.string.txt_gift_bag_content, args.getInt("days")));
        Button confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        confirm.setText(R.string.txt_gift_bag_take);
        confirm.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        cancel.setText(R.string.txt_next_time);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_confirm) {
            ActivityNavigator.openMyVip(getActivity());
        }
        dismiss();
    }
}
