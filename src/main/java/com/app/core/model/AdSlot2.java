/*
 * Base slot data passed to AdManager.showAd. It holds the activity, a main and a sub
 * RelativeLayout container, and the ad code id, and subclasses add size and other fields. Nothing
 * is validated, and every field stays null until its setter is called.
 */
package com.app.core.model;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdSlot2 {
    private Activity activity;
    private RelativeLayout container;
    private RelativeLayout subContainer;
    private String codeId;

    public RelativeLayout getContainer() {
        return container;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public RelativeLayout getSubContainer() {
        return subContainer;
    }

    public void setSubContainer(RelativeLayout subContainer) {
        this.subContainer = subContainer;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }
}
