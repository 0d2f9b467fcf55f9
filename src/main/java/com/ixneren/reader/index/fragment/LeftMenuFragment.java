package com.ixneren.reader.index.fragment;

import com.mianfei.book.R;

/**
 * The main frame's left menu page; nothing in the app shows anything on it, so it is an empty
 * tab.
 */
public class LeftMenuFragment extends BaseMainPageFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_empty;
    }

    @Override
    protected void initViews() {
    }
}
