package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfei.book.R;
import com.ixneren.readerapi.utils.NetworkUtil;

/**
 * The search field of a title bar. Editable, it takes the search word and tells the listener;
 * otherwise it is a hint that opens the search screen when tapped.
 */
public class SearchBarView extends LinearLayout {
    private final ImageView iconView;
    private final EditText editView;
    private SearchInputListener listener;

    public SearchBarView(final Context context, boolean editable) {
        super(context);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_search_bar);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.icon_search_hint);
        addView(iconView);
        editView = new EditText(context);
        editView.setBackground(null);
        editView.setSingleLine(true);
        editView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editView.setTextSize(14);
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (editable) {
            editView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (listener != null) {
                        listener.onInputChanged(s.toString());
                    }
                }
            });
            editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (listener != null) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            listener.onInputSubmit(getText());
                        } else {
                            listener.onEditorNoop();
                        }
                    }
                    return true;
                }
            });
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && editView.getHint() != null && TextUtils.isEmpty(getText())) {
                        listener.onSuggestClick(editView.getHint().toString());
                    }
                }
            });
        } else {
            editView.setFocusable(false);
            OnClickListener open = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent().setClassName(context, "com.ixneren.reader.search.SearchActivity")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
            editView.setOnClickListener(open);
            setOnClickListener(open);
        }
    }

    public void setInputListener(SearchInputListener listener) {
        this.listener = listener;
    }

    /**
     * asHint: the text is only suggested (shown as the hint, the field stays empty).
     */
    public void setSearchText(String text, boolean asHint) {
        if (asHint) {
            editView.setHint(text);
            editView.setText("");
        } else {
            editView.setText(text);
            editView.setSelection(editView.length());
        }
    }

    public ImageView getIconView() {
        return iconView;
    }

    public EditText getmEditTv() {
        return editView;
    }

    public String getText() {
        return editView.getText().toString();
    }

    public void setInputFocus(boolean focus) {
        if (focus) {
            editView.requestFocus();
            NetworkUtil.showSoftInput(getContext(), editView);
        } else {
            editView.clearFocus();
            NetworkUtil.hideSoftInput(getContext(), editView);
        }
    }
}
