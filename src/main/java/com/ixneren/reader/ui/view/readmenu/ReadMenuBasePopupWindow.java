package com.ixneren.reader.ui.view.readmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the menu pop-ups (reader menus, shelf "more" menu): keeps the context, sets the
 * subclass's animation style, finds views in the content and tells the subclass when it is shown
 * or dismissed.
 */
public abstract class ReadMenuBasePopupWindow extends PopupWindow {
    protected Context context;
    private Boolean dirty = false;

    public ReadMenuBasePopupWindow(Context context) {
        super(context);
        this.context = context;
        applyAnimationStyle();
    }

    /** A full-width panel at the screen's bottom, as high as its content. */
    public ReadMenuBasePopupWindow(Context context, boolean fullWidth) {
        this(context);
        if (fullWidth) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);
        }
    }

    /** Some setting of the page changed while the panel was open. */
    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    protected void applyAnimationStyle() {
    }

    protected void onShowStateChanged(Boolean toShow) {
    }

    protected View findView(int id) {
        return getContentView() == null ? null : getContentView().findViewById(id);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        onShowStateChanged(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        onShowStateChanged(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onShowStateChanged(false);
    }

    public void release() {
        dismiss();
    }
}
