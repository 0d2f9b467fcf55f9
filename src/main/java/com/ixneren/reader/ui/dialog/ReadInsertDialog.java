/*
 * Base for reader inserts that cover the whole page. It requests a height from the screen size
 * when constructed. In applyWindowLayout it widens the window to full screen, removes the dim and,
 * when key flipping is on, lets the volume keys dismiss it. Subclasses supply the layout and the
 * content.
 */
package com.ixneren.reader.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

public abstract class ReadInsertDialog extends BaseDialog{

    public ReadInsertDialog() {
        // Uses the second value of the screen-size pair as the requested height, set before any
        // view exists.
        setRequestedHeight(NetworkUtil.getScreenSize().second);
    }
    @Override
    protected void applyWindowLayout() {
        super.applyWindowLayout();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.flags = windowLayoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // A dim of zero keeps the page behind the insert fully visible.
            windowLayoutParams.dimAmount = 0;
            window.setAttributes(windowLayoutParams);

            // 按键上下翻页
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // With key flip on, either volume key closes the insert and consumes the
                    // event, so the volume does not change; otherwise returning false leaves the
                    // key to normal handling.
                    if (ReadSettings.getInstance().isKeyFlip()) {
                        switch (keyCode){
                            case KeyEvent.KEYCODE_VOLUME_UP:
                                dismiss();
                                return true;
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                                dismiss();
                                return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.rv3_chapter_end_style;
    }

}
