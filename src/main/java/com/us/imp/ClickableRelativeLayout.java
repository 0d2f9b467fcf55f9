/*
 * RelativeLayout base that acts as its own click listener; onClick is empty, so clicks do nothing
 * unless a subclass overrides it.
 */
package com.us.imp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class ClickableRelativeLayout extends RelativeLayout implements View.OnClickListener {

    protected ClickableRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
    }
}
