/*
 * Shows one of three centered prompts, picked by the showType argument, each with its own layout
 * and buttons. Taps are reported to a VipPermissionListener as a primary or a secondary action.
 * getLayoutResId and initWithArguments branch on the same showType, so a new type needs both a
 * layout entry and its button wiring. A tap outside never closes the prompt, and type 2 also turns
 * off cancelling.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.ixneren.reader.ui.view.BaseDialog;
import com.mianfei.book.R;

// 显示用户有限的样式
public class ReadVipPermissionDialog extends BaseDialog implements View.OnClickListener {

    private VipPermissionListener listener;

    public void setListener(VipPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is set directly on the instance and is not written into the Bundle.
     */
    public static ReadVipPermissionDialog newInstance(int showType, VipPermissionListener listener) {
        ReadVipPermissionDialog dialog = new ReadVipPermissionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        dialog.setListener(listener);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        // 1 非会员失效样式，2 网络改变提示，3 非会员有限观看
        Bundle bundle = getArguments();
        // Any showType other than 1, 2 or 3, including a missing key for which getInt returns 0,
        // yields resource id 0.
        int showTpye = bundle.getInt("showType");
        if(showTpye == 1) {
            return R.layout.user_download_not_vip_layout;
        } else if (showTpye == 2) {
            return R.layout.user_no_network_read_layout;
        } else if(showTpye == 3) {
            return R.layout.user_online_read_not_vip_layout;
        }
        return 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void initWithArguments(Bundle bundle) {

        if (bundle.getInt("showType") == 1) {
            findViewById(R.id.img_upgrade_vip).setOnClickListener(this);
            findViewById(R.id.img_dialog_close).setOnClickListener(this);
        }else if( bundle.getInt("showType") == 2) {
            // Type 2 also blocks the back key, so apart from code only its single button closes
            // it.
            setCancelable(false);
            findViewById(R.id.txt_vip_permissions_tip).setOnClickListener(this);
        }else if(bundle.getInt("showType") == 3) {
            findViewById(R.id.txt_continue_read).setOnClickListener(this);
            findViewById(R.id.txt_upgrade_vip).setOnClickListener(this);
        }
    }

    @Override
    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // Type 1 maps upgrade to primary and close to secondary. Type 3 maps continue-reading to
        // primary and upgrade to secondary. The same action name therefore means a different
        // button in each type.
        switch (v.getId()) {
            // 非会员提示取消样式
            case R.id.img_upgrade_vip: {
                if(listener != null) {
                    listener.onPrimaryAction();
                }
                dismiss();
                break;
            }
            case R.id.img_dialog_close: {
                if(listener != null) {
                    listener.onSecondaryAction();
                }
                dismiss();
                break;
            }
            // 解除网络限制
            case R.id.txt_vip_permissions_tip:{
                // Unlike the other buttons, this one dismisses before the callback.
                dismiss();
                if(listener != null) {
                    listener.onPrimaryAction();
                }
                break;
            }
            case R.id.txt_continue_read:{
                if(listener != null) {
                    listener.onPrimaryAction();
                }
                dismiss();
                break;
            }
            case R.id.txt_upgrade_vip: {
                if(listener != null) {
                    listener.onSecondaryAction();
                }
                dismiss();
                break;
            }
        }
    }

    public interface VipPermissionListener {
        void onPrimaryAction();

        void onSecondaryAction();
    }
}
