/*
 * Base for dialogs that slide up from the bottom. Each constructor wraps the layout from
 * getLayoutResId in a FrameLayout and pins the window to the bottom at full screen width. The
 * height comes from a fraction of the screen height, a fixed pixel value, or wrap content. On
 * every show the current day/night setting is checked and a full-size night-colour mask is stacked
 * over or removed from the content. maskView, maskLayoutParams and maskShown are the state shared
 * between show and showWithHeight.
 */
package com.ixneren.reader.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.mianfei.book.R;

public abstract class BaseBottomDialog extends Dialog {

    /**
     * True exactly while maskView is a child of contentLayout; both show methods test it so the
     * mask is added or removed at most once.
     */
    boolean maskShown  = false;
    int     paddingTop;
    int     paddingBottom;
    FrameLayout.LayoutParams maskLayoutParams;
    View                     maskView;
    FrameLayout                      contentLayout;
    protected Context context;

    private ReadSettings readSettings = null;

    public BaseBottomDialog(Context context) {
        // -1 is an int literal, so this delegates to the int-height constructor, which turns it
        // into WRAP_CONTENT.
        this(context, -1);
    }

    /**
     * p is a fraction of the screen height. For example, 0.4 on a 1920 px screen gives 768 px, and
     * the cast truncates any remainder.
     */
    public BaseBottomDialog(Context context, float p) {
        super(context, R.style.dialog_noboder);
        this.context = context;
        contentLayout = new FrameLayout(this.context);
        setContentView(contentLayout);
        // getLayoutResId runs inside the base constructor, before a subclass's field initialisers,
        // so implementations must not rely on their own instance fields.
        LayoutInflater.from(this.context).inflate(getLayoutResId(), contentLayout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.rv3_common_dialog_style);
        // Bottom gravity plus a width equal to the screen width makes the dialog a full-width
        // sheet along the bottom edge.
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.width = GlobalApp.getInstance().getScreenWidth();
        lp.height = (int) (GlobalApp.getInstance().getScreenHeight() * p);
        window.setAttributes(lp);

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    public BaseBottomDialog(Context context, int height) {
        super(context, R.style.dialog_noboder);
        this.context = context;
        contentLayout = new FrameLayout(this.context);
        setContentView(contentLayout);
        // Inflating into contentLayout rather than setting the layout directly leaves a
        // FrameLayout parent on which the night mask can later be stacked.
        LayoutInflater.from(this.context).inflate(getLayoutResId(), contentLayout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.rv3_common_dialog_style);
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.width = GlobalApp.getInstance().getScreenWidth();
        // Zero or negative means wrap the content; any positive value, e.g. 600, is used as the
        // window height in pixels.
        if (height <= 0) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = height;
        }
        window.setAttributes(lp);

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    protected abstract int getLayoutResId();

    @Override
    public void show() {


        // Read again on each show, so a mode change made while the dialog was hidden is applied
        // before it appears.
        readSettings = ReadSettings.getInstance();
        if (readSettings.isDayMode()) {
            //日间模式
            if (maskShown) {
                contentLayout.removeView(maskView);
                maskShown = false;
            }

        }else {
            //夜间模式
            if (!maskShown) {
                // Created lazily on the first night-mode show and reused after that, so later
                // toggles only add or remove the same view.
                if (maskView == null) {
                    maskView = new View(context);
                    maskView.setBackgroundColor(context.getResources().getColor(R.color.read_night_mode_color));
                    maskLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Added after the inflated content, so the FrameLayout draws it on top and tints
                // the whole dialog in the night colour.
                contentLayout.addView(maskView, maskLayoutParams);
                maskShown = true;
            }

        }

        // The mask is settled before the window becomes visible.
        super.show();
    }


    /**
     * Sets the height for this call and writes it to the window attributes, so the height stays on
     * the window after this call. It calls Dialog.show directly rather than the override above,
     * which is why the mask logic is repeated here, running after the window is already shown.
     */
    public void showWithHeight(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.rv3_common_dialog_style);
        lp.width = GlobalApp.getInstance().getScreenWidth();
        lp.height = height;
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        window.setAttributes(lp);
        super.show();

        readSettings = ReadSettings.getInstance();
        if (readSettings.isDayMode()) {
            //日间模式
            if (maskShown) {
                contentLayout.removeView(maskView);
                maskShown = false;
            }

        }else {
            //夜间模式
            if (!maskShown) {
                if (maskView == null) {
                    maskView = new View(context);
                    maskView.setBackgroundColor(context.getResources().getColor(R.color.read_night_mode_color));
                    maskLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                contentLayout.addView(maskView, maskLayoutParams);
                maskShown = true;
            }

        }
    }

}
