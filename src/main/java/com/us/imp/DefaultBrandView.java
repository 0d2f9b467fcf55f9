package com.us.imp;

import android.content.Context;

/**
 * Adds nothing; it inherits the empty click handler.
 */
public class DefaultBrandView extends ClickableRelativeLayout {

    public DefaultBrandView(Context context) {
        super(context);
    }
}
