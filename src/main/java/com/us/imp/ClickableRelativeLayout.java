package com.us.imp;

import android.view.View;
import android.widget.RelativeLayout;

public abstract class ClickableRelativeLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Passes a null Context to RelativeLayout; no context is available here.
     */
    protected ClickableRelativeLayout() {
        super(null);
    }

    /**
     * The default ignores clicks, and subclasses override this to handle them.
     */
    @Override
    public void onClick(View v) {
    }
}
