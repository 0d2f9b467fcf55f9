/*
 * Shows a book's comments in a two-page tab pager, hot comments at index 0 and new comments at
 * index 1, for the id in the "bookId" extra. Selecting a tab tells that page to load its comments,
 * and each resume calls onShow on the current page. Back navigation first asks the current page
 * whether it is ready, and on destroy every page is refreshed before the list is dropped.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseShelfWidget;
import com.ixneren.reader.ui.view.HotCommentsView;
import com.ixneren.reader.ui.view.NewCommentsView;
import com.ixneren.reader.ui.view.TabIndicateViewPage;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

public class BookCommentActivity extends AnalyticsSupportedActivity implements TabIndicateViewPage.OnTabPageChangeListener {

    private TitleBarView titleBar;
    private TabIndicateViewPage viewPager;
    private List<BaseShelfWidget> views;
    private Context context;
    private HotCommentsView hotCommentsView;
    private NewCommentsView newCommentsView;
    private String bookId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_comment);
        context = this;
        // The id may be null or empty. A toast is shown, but the views are still built with that
        // value.
        bookId = getIntent().getStringExtra("bookId");
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.showResourceShort(R.string.comment_param_error);
        }
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setTitle(R.string.comment_title);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                BookCommentActivity.this.finish();
            }

            @Override
            public void onRightClick(int index) {
                ActivityNavigator.openComment(BookCommentActivity.this);
            }
        });
        viewPager = (TabIndicateViewPage) findViewById(R.id.comment_sort_viewpage);
        // A limit of 2 keeps both pages alive while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        views = new ArrayList<>();
        // The indexes 0 and 1 match the tab positions handled in onTabPageChanged.
        hotCommentsView = new HotCommentsView(this, bookId, 0);
        newCommentsView = new NewCommentsView(this, bookId, 1);
        views.add(hotCommentsView);
        views.add(newCommentsView);
        viewPager.setViews(views);
        viewPager.setOnTabPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        BaseShelfWidget currView = viewPager.getCurrView();
        // Back reaches the parent only when there is no current page or it reports not ready.
        // Otherwise the press is consumed here.
        if (currView == null || !currView.isReady()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.getCurrView().onShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refresh() runs on every page before the list is cleared and nulled.
        for (BaseShelfWidget wig : views) {
            wig.refresh();
        }
        views.clear();
        views = null;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onTabPageChanged(int position) {
        // Positions other than 0 and 1 load nothing.
        switch (position) {
            case 0:
                hotCommentsView.loadComments();
                break;
            case 1:
                newCommentsView.loadComments();
                break;
        }
    }
}
