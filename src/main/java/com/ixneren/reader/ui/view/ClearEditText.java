/*
 * EditText with a clear button drawn as its right compound drawable. The button shows while the
 * text is non-empty, and a touch released over it empties the field. Showing it also sets a
 * background and left-aligns the text; hiding it clears the background and centers the text. The
 * view is its own TextWatcher, registered at construction and registered again around attach and
 * detach.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.mianfei.book.R;

public class ClearEditText extends EditText implements TextWatcher {

    private Drawable clearIcon;
    private boolean clearOnTyping = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * Uses a right drawable from XML when one is set, otherwise the default resource. Bounds must
     * be set because setCompoundDrawables draws with the drawable's own bounds. The icon starts
     * hidden.
     */
    private void initClearIcon() {
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ygz220_group_editext_delete_selector);
        }
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Removing before adding keeps the watcher from being registered twice, since the
        // constructor already added it.
        super.onAttachedToWindow();
        removeTextChangedListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the watcher added in initClearIcon; onAttachedToWindow adds it back on reattach.
        removeTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hit is an x between width - totalPaddingRight and width - paddingRight, which is the
        // drawable's column plus its drawable padding. Example: width 300, total right padding 60
        // and right padding 10 give 240 < x < 290. The event still goes to super so focus and
        // cursor handling keep working.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除按钮是否可见
     */
    protected void setClearIconVisible(boolean visible) {
        final Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

        if (visible) {
            setBackgroundResource(R.drawable.bg_group_name_edit);
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            setBackgroundColor(0x00000000);
            setGravity(Gravity.CENTER);
        }

    }

    /**
     * 设置清除按钮是否可见
     */
    protected void setClearIconVisible2(boolean visible) {
        final Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

        if (visible) {
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            setBackgroundColor(0x00000000);
            setGravity(Gravity.CENTER);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the text through the icon also lands here, so the icon hides itself once the
        // field is empty.
        if (clearOnTyping) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
