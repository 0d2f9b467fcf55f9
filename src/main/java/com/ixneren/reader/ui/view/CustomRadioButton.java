package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button that stands outside a RadioGroup (the store filter's type buttons): a tap checks
 * it, and its owner unchecks it.
 */
public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** animate: unused, the button has no animation. */
    public void setCheckedState(boolean checked, boolean animate) {
        setChecked(checked);
    }
}
