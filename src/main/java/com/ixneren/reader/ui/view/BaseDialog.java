/*
 * Base class for bottom-anchored dialog fragments. Subclasses supply a layout id and an
 * initWithArguments hook. This class wraps the inflated layout in a FrameLayout, sizes the window
 * and sets its animation in onStart, and in night mode lays a colored mask view over the content.
 * A global-layout listener keeps that mask the same size as the wrapper. maskShown, maskView and
 * the listener are shared by onCreateView and onDestroyView, which run in pairs so the mask is
 * added once per view. A dialog restored from saved state is dismissed rather than rebuilt, and
 * showSafely and dismiss catch exceptions from the fragment transactions.
 */
package com.ixneren.reader.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

/**
 * 弹出框父类
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * Fetched once in the constructor; only its isDayMode result is read, to decide whether the
     * mask is shown.
     */
    private ReadSettings themeManager = null;
    private View maskView;
    /**
     * True while maskView is a child of contentLayout; the layout listener only resizes the mask
     * while this is set, and onDestroyView clears it so the next onCreateView adds the mask again.
     */
    private boolean maskShown = false;
    private FrameLayout.LayoutParams maskLayoutParams;

    private DialogInterface.OnDismissListener onDismissListener;

    private static final String REBUILD_KEY = "rebuild";
    private FrameLayout contentLayout;

    /**
     * The mask's params are built in onCreateView before the wrapper is laid out, when its width
     * and height are still 0, so this listener copies the real size onto the mask after each
     * layout pass. Comparing against the last size avoids calling setLayoutParams, which requests
     * another layout, on every pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (maskShown && !isMaskSuppressed()) {
                int layoutHeight = contentLayout.getHeight();
                int layoutWidth = contentLayout.getWidth();
                if (lastLayoutHeight != layoutHeight || lastLayoutWidth != layoutWidth) {
                    maskLayoutParams.width = layoutWidth;
                    maskLayoutParams.height = layoutHeight;
                    maskView.setLayoutParams(maskLayoutParams);

                    lastLayoutHeight = layoutHeight;
                    lastLayoutWidth = layoutWidth;
                }
            }
        }
    };
    /**
     * Size last given to the mask; both start at 0, so the first non-zero layout always triggers a
     * resize.
     */
    private int lastLayoutHeight;
    private int lastLayoutWidth;

    /**
     * Height in pixels for the window; 0 or less keeps the window's current height.
     */
    private int requestedHeight;

    public BaseDialog() {
        themeManager = ReadSettings.getInstance();
    }

    /**
     * 加载xml
     */
    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created in onCreateDialog to affect it, hence it
        // is called here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_noboder);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onStart() {
        // super.onStart shows the dialog. The window adjustments are skipped when the activity is
        // finishing, and any exception is printed instead of being thrown to the host.
        try {
            super.onStart();
            if (getActivity() == null || !getActivity().isFinishing()) {
                applyWindowLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示层大小
     */
    protected void applyWindowLayout() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            // The first value of the screen size is used as the width. For example,
            // requestedHeight 600 gives a 600 px tall window, while 0 keeps the height from the
            // window's current attributes.
            window.setLayout(
                    NetworkUtil.getScreenSize().first,
                    requestedHeight > 0 ? requestedHeight : window.getAttributes().height);
            // A ColorDrawable with color 0 is fully transparent, so only the layout's own drawing
            // is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));

            // Only a positive resource id is applied; an override returning 0 keeps the window's
            // current animations.
            int animationResId = getWindowAnimationStyle();
            if (animationResId > 0) {
                window.setWindowAnimations(animationResId);
            }

            window.setGravity(getWindowGravity());
        }
    }

    /**
     * Overridable placement; the default pins the window to the bottom edge, centered
     * horizontally.
     */
    protected int getWindowGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    protected int getWindowAnimationStyle() {
        return R.style.rv3_common_dialog_style;
    }

    /**
     * 遮罩层
     */
    protected boolean isMaskSuppressed() {
        // Returning true from an override keeps the night mask off and stops the layout listener
        // from resizing it.
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh wrapper is made for every view creation; findViewById and the mask both work on
        // this wrapper.
        contentLayout = new FrameLayout(getActivity());
        // 加载xml
        inflater.inflate(getLayoutResId(), contentLayout, true);
        // Setup runs only for a new dialog. After a restore the bundle carries REBUILD_KEY, so
        // initWithArguments, the listener and the mask are skipped and onViewStateRestored
        // dismisses the dialog. On first creation the arguments come from getArguments; otherwise
        // they come from the saved bundle.
        if (savedInstanceState == null ? true : !savedInstanceState.getBoolean(REBUILD_KEY, false)) {
            initWithArguments(savedInstanceState == null ? getArguments() : savedInstanceState);

            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            if (!themeManager.isDayMode() && !isMaskSuppressed()) {
                if (!maskShown) {
                    // The mask view and its params are created once and reused across view
                    // recreations. Their initial size is 0 because the wrapper is not laid out
                    // yet; the listener corrects it.
                    if (maskView == null) {
                        maskView = new View(getActivity());
                        maskView.setBackgroundColor(getResources().getColor(R.color.read_night_mode_color));
                        maskLayoutParams = new FrameLayout.LayoutParams(contentLayout.getWidth(),
                                contentLayout.getHeight());
                    }
                    contentLayout.addView(maskView, maskLayoutParams);
                    maskShown = true;
                }
            } else {
                // In day mode or when suppressed, any mask still attached is removed.
                if (maskShown) {
                    contentLayout.removeView(maskView);
                    maskShown = false;
                }
            }
        }
        return contentLayout;
    }

    protected abstract void initWithArguments(Bundle savedInstanceState);

    /**
     * 根据id获取View
     */
    public final View findViewById(int resID) {
        // Only valid after onCreateView and before onDestroy; outside that window contentLayout is
        // null.
        return contentLayout.findViewById(resID);
    }

    /**
     * Takes effect only if set before onStart, because applyWindowLayout is the only reader.
     */
    public void setRequestedHeight(int requestedHeight) {
        this.requestedHeight = requestedHeight;
    }

    /**
     * 保存数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the bundle so a recreated instance knows it came from saved state.
        outState.putBoolean(REBUILD_KEY, true);
        super.onSaveInstanceState(outState);
    }

    /**
     * 数据恢复
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A recreated dialog skipped its initWithArguments setup in onCreateView, so it is closed
        // instead of shown half-built.
        if (savedInstanceState != null && savedInstanceState.getBoolean(REBUILD_KEY, false)) {
            dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentLayout != null) {
            // Before Jelly Bean the removal method has the older name
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            // Removing every child, including the mask, and clearing maskShown lets the next
            // onCreateView attach the reused mask to the new wrapper.
            contentLayout.removeAllViews();
            maskShown = false;
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void showIn(final Activity activity) {
        // A null or finishing activity is ignored, so nothing is shown.
        if (activity != null && !activity.isFinishing()) {
            showSafely(activity.getFragmentManager());
        }
    }

    public void showSafely(FragmentManager fm) {
        // Does nothing if this instance's dialog is already visible. The class name is used as the
        // tag, so an added instance of the same subclass is removed before this one is shown.
        // Exceptions from the manager are printed and swallowed.
        if (!isDialogShowing()) {
            try {
                Fragment prev = fm.findFragmentByTag(getClass().getName());
                if (prev != null && prev.isAdded()) {
                    fm.beginTransaction().remove(prev).commitAllowingStateLoss();
                }
                super.show(fm, getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // Works even after state was saved; if it throws, the plain dismiss is tried instead.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            super.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The external listener runs after DialogFragment's own dismiss handling.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public boolean isDialogShowing() {
        // Returns false until the dialog has been created and whenever it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the wrapper and listener references when the fragment is destroyed.
        contentLayout = null;
        onDismissListener = null;
    }

    /**
     * The arguments are reordered for StatisticsManager, which takes entityId first.
     */
    public final void logEvent(String phylum, String className, String entityId) {
        StatisticsManager.getInstance().logEvent(entityId, phylum, className);
    }
}
