/*
 * Shows a two-button confirmation built from its arguments: up to two message lines, left and
 * right labels and optional label colors. The overloads funnel into one factory, which fills the
 * Bundle and attaches a ConfirmListener. initWithArguments hides empty lines and substitutes
 * default labels. onClick dismisses and then reports the pressed button, and onDestroy drops the
 * listener reference.
 */
package com.ixneren.reader.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

public class SampleConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Held on the instance, outside the Bundle, and set to null in onDestroy.
     */
    private ConfirmListener listener;

    /**
     * Both colors default to -1, the marker for keeping the layout color.
     */
    public static SampleConfirmDialog newInstance(String message1, String message2,
                                                 String left, String right, ConfirmListener listener) {
        return newInstance(message1, message2, left, right, -1, listener);
    }

    public static SampleConfirmDialog newInstance(String message1, String message2,
                                                 String left, String right,
                                                 int leftTxtColor, ConfirmListener listener) {
        return newInstance(message1, message2, left, right, leftTxtColor, -1, listener);
    }

    /**
     * Example: leftTxtColor 0xFFFF0000 turns the left label red, while rightTxtColor -1 leaves the
     * right label as the layout draws it.
     */
    public static SampleConfirmDialog newInstance(String message1, String message2,
                                                 String left, String right,
                                                 int leftTxtColor, int rightTxtColor,
                                                 ConfirmListener listener) {
        SampleConfirmDialog confirmDialog = new SampleConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("desc1", message1);
        bundle.putString("desc2", message2);
        bundle.putString("left", left);
        bundle.putString("right", right);
        bundle.putInt("leftTxtColor", leftTxtColor);
        bundle.putInt("rightTxtColor", rightTxtColor);
        confirmDialog.setArguments(bundle);
        confirmDialog.setListener(listener);
        return confirmDialog;
    }

    private void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.exit_bottom_layout;
    }

    @Override
    protected void initWithArguments(Bundle args) {
        TextView desc1 =(TextView) findViewById(R.id.message_one_tip);
        String str = args.getString("desc1");
        // A null or empty first message hides its text and its divider line together.
        if (TextUtils.isEmpty(str)) {
            desc1.setVisibility(View.GONE);
            findViewById(R.id.message_one_tip_line).setVisibility(View.GONE);
        } else {
            desc1.setText(str);
        }

        TextView desc2 = (TextView) findViewById(R.id.message_two_tip);
        str = args.getString("desc2");
        if (TextUtils.isEmpty(str)) {
            desc2.setVisibility(View.GONE);
        } else {
            desc2.setText(str);
        }

        Button leftButton = (Button) findViewById(R.id.btn_left);
        String left = args.getString("left");
        // A null or empty label falls back to 取消 on the left and 确定 on the right.
        if (TextUtils.isEmpty(left)) {
            left = "取消";
        }
        leftButton.setOnClickListener(this);
        leftButton.setText(left);
        // -1 means keep the layout color; opaque white has the same int value, -1, so it cannot be
        // requested through this argument.
        int leftTxtColor = args.getInt("leftTxtColor", -1);
        if (leftTxtColor != -1)
            leftButton.setTextColor(leftTxtColor);

        Button rightButton = (Button) findViewById(R.id.btn_right);
        String right = args.getString("right");
        if (TextUtils.isEmpty(right)) {
            right = "确定";
        }
        rightButton.setOnClickListener(this);
        rightButton.setText(right);
        int rightTxtColor = args.getInt("rightTxtColor", -1);
        if (rightTxtColor != -1)
            rightButton.setTextColor(rightTxtColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // Dismiss runs first, then the callback; with no listener set, the tap only closes
                // the dialog.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    public interface ConfirmListener {
        void onLeftClick();

        void onRightClick();
    }
}
