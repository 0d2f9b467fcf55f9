/*
 * Shows a centered two-button prompt whose two message lines, button labels and button colors come
 * from the arguments; a tap outside does not close it. The overloads all funnel into one factory,
 * which fills the Bundle and attaches a NetTipListener. initWithArguments hides empty message
 * lines and substitutes default labels. onClick dismisses the dialog and then reports which button
 * was pressed.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

public class ReadVideoNetTipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Passes -1 for both colors, so each button keeps the color from its layout.
     */
    public static ReadVideoNetTipDialog newInstance(String message1, String message2, String left, String right, NetTipListener listener) {
        return newInstance(message1, message2, left, right, -1, listener);
    }

    public static ReadVideoNetTipDialog newInstance(String message1, String message2, String left, String right, int leftFreeTxtColor, NetTipListener listener) {
        return newInstance(message1, message2, left, right, leftFreeTxtColor, -1, listener);
    }

    /**
     * The listener is kept in a field on this instance rather than in the Bundle; onClick checks
     * it for null before calling it.
     */
    public static ReadVideoNetTipDialog newInstance(String message1, String message2, String left, String right, int leftTxtColor, int rightTxtColor, NetTipListener listener) {
        ReadVideoNetTipDialog netTipDialog = new ReadVideoNetTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("desc1", message1);
        bundle.putString("desc2", message2);
        bundle.putString("left", left);
        bundle.putString("right", right);
        bundle.putInt("leftTxtColor", leftTxtColor);
        bundle.putInt("rightTxtColor", rightTxtColor);
        netTipDialog.setArguments(bundle);
        netTipDialog.setListener(listener);
        return netTipDialog;
    }

    private NetTipListener listener;

    private void setListener(NetTipListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside is ignored, so the prompt stays until one of the two buttons is pressed.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.read_ad_net_layout;
    }

    @Override
    protected void initWithArguments(Bundle bundle) {
        TextView desc1 =(TextView) findViewById(R.id.message_one_tip);
        String str = bundle.getString("desc1");
        // A null or empty first message hides both its text and its divider line; the second
        // message has no divider to hide.
        if (TextUtils.isEmpty(str)) {
            desc1.setVisibility(View.GONE);
            findViewById(R.id.message_one_tip_line).setVisibility(View.GONE);
        } else {
            desc1.setText(str);
        }

        TextView desc2 = (TextView) findViewById(R.id.message_two_tip);
        str = bundle.getString("desc2");
        if (TextUtils.isEmpty(str)) {
            desc2.setVisibility(View.GONE);
        } else {
            desc2.setText(str);
        }

        TextView leftButton = (TextView) findViewById(R.id.btn_left);
        String left = bundle.getString("left");
        // A null or empty label falls back to 取消 on the left and 确定 on the right.
        if (TextUtils.isEmpty(left)) {
            left = "取消";
        }
        leftButton.setOnClickListener(this);
        leftButton.setText(left);
        // -1 is the marker for keeping the layout color. As an int, opaque white 0xFFFFFFFF also
        // equals -1, so that exact color cannot be applied through this argument.
        int leftTxtColor = bundle.getInt("leftTxtColor", -1);
        if (leftTxtColor != -1) {
            leftButton.setTextColor(leftTxtColor);
        }

        TextView rightButton = (TextView) findViewById(R.id.btn_right);
        String right = bundle.getString("right");
        if (TextUtils.isEmpty(right)) {
            right = "确定";
        }
        rightButton.setOnClickListener(this);
        rightButton.setText(right);
        int rightTxtColor = bundle.getInt("rightTxtColor", -1);
        if (rightTxtColor != -1) {
            rightButton.setTextColor(rightTxtColor);
        }
    }

    @Override
    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Both buttons dismiss before calling back; with no listener set, a tap only
                // closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            case R.id.btn_right:
                dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Callbacks for the two buttons, named by their left and right positions in the layout.
     */
    public interface NetTipListener {
        void onLeftClick();

        void onRightClick();
    }
}
