package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.ExpandableTextView;
import com.ixneren.readerapi.comment.CommentManager;
import com.ixneren.readerapi.comment.CommentThumbupManager;
import com.ixneren.readerapi.common.CommentConstants;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the comment screen: a book's comments from the server, hottest first (type 0) or
 * newest first (type 1), a page at a time; the next page loads when the list shows its end, and
 * the first one again after the user writes a comment. A tap on a comment's thumb gives the user's
 * thumbs-up or takes it back.
 */
public class HotCommentsView extends BaseShelfWidget implements CommentManager.CommentListener, AbsListView.OnScrollListener {
    private static final int PAGE_SIZE = 10;

    private final Activity activity;
    private final String bookId;
    private final int sortType;
    private final View rootView;
    private final ListView listView;
    private final EmptyView emptyView;
    private final List<CommentBean> comments = new ArrayList<>();
    private final CommentAdapter adapter = new CommentAdapter();
    private int requestedPage;
    private int total;
    private boolean loading;
    private boolean loaded;
    private boolean shown;

    public HotCommentsView(Activity activity, String bookId, int type) {
        super(activity.getString(type == 0 ? R.string.comment_hot : R.string.comment_new));
        this.activity = activity;
        this.bookId = bookId;
        sortType = type == 0 ? CommentConstants.SORT_TYPE.HOT_TYPE.value : CommentConstants.SORT_TYPE.TIME_TYPE.value;
        rootView = LayoutInflater.from(activity).inflate(R.layout.wgt_book_comments_layout, null);
        listView = (ListView) rootView.findViewById(R.id.comment_list_view);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                loadComments();
            }
        });
    }

    /**
     * Loads the first page again; does nothing while a page is loading.
     */
    public void loadComments() {
        loadPage(0);
    }

    private void loadPage(int page) {
        if (loading) {
            return;
        }
        loading = true;
        requestedPage = page;
        CommentManager.getInstance().register(this);
        CommentManager.getInstance().loadComments(CommentConstants.FUN_TYPE.DETAIL_TYPE.value, "book_" + bookId,
                getUserId(), page, PAGE_SIZE, sortType, 0, this);
    }

    private String getUserId() {
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        return user == null ? "" : String.valueOf(user.getId());
    }

    @Override
    public void doGotComments(boolean success, int count, List<CommentBean> list) {
        // Only the answer to this page's own request.
        if (!loading) {
            return;
        }
        loading = false;
        loaded = true;
        if (!success) {
            if (requestedPage > 0) {
                requestedPage--;
            }
            if (comments.isEmpty()) {
                emptyView.show(EmptyView.EmptyViewType.NET_ERR);
            }
            return;
        }
        if (requestedPage == 0) {
            comments.clear();
        }
        if (list != null) {
            comments.addAll(list);
        }
        total = count;
        adapter.notifyDataSetChanged();
        if (comments.isEmpty()) {
            emptyView.show(EmptyView.EmptyViewType.NO_DATA);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void doThumbupOrNoComment(boolean success, int operateFunction, String message) {
    }

    @Override
    public void doWriteComment(boolean success, int code, String message) {
        // The shown page loads its comments again at once, the other one when it is shown.
        loaded = false;
        if (shown) {
            loadComments();
        }
    }

    @Override
    public void doPosted(boolean success, String topCommentId, String message, String commentLabel, String uid) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The next page loads once the end of the list shows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && comments.size() < total) {
            loadPage(requestedPage + 1);
        }
    }

    @Override
    public void onShow() {
        shown = true;
        if (!loaded) {
            loadComments();
        }
    }

    @Override
    public void onHide() {
        shown = false;
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onRelease() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Stops listening for comments; the page is not used after this.
     */
    @Override
    public void refresh() {
        CommentManager.getInstance().unregister(this);
    }

    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.item_book_commnet_layout, parent, false);
            final CommentBean comment = comments.get(position);
            // The user's own comments are marked 我, as on the detail page.
            String uid = comment.getUser() == null ? "" : String.valueOf(comment.getUser().getId());
            ((TextView) view.findViewById(R.id.comment_user_view)).setText(comment.getUser() == null ? ""
                    : uid.equals(getUserId()) ? "我" : comment.getUser().getNickName());
            ((TextView) view.findViewById(R.id.comment_user_date)).setText(comment.getCreateTime());
            ((ExpandableTextView) view.findViewById(R.id.etv)).setContent(comment.getContent());
            view.findViewById(R.id.comment_top).setVisibility(comment.getTop() == 1 ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.comment_jh).setVisibility(comment.getEssence() == 1 ? View.VISIBLE : View.GONE);
            final ImageView thumbIcon = (ImageView) view.findViewById(R.id.iv_comment_Thumbup);
            final TextView thumbCount = (TextView) view.findViewById(R.id.comment_Thumbup_view);
            showThumbup(comment, thumbIcon, thumbCount);
            view.findViewById(R.id.rl_comment_Thumbup_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalApp.getInstance().getCurrentUser() == null) {
                        ToastUtils.showShort("请先登录！");
                        return;
                    }
                    boolean increase = comment.getThumbupStatus() == CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value;
                    comment.setThumbupStatus(increase ? CommentConstants.THUMBUP_STATUS.THUMBUP.value : CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value);
                    comment.setThumbupCount(Math.max(0, comment.getThumbupCount() + (increase ? 1 : -1)));
                    showThumbup(comment, thumbIcon, thumbCount);
                    CommentThumbupManager.getInstance().thumbUp(increase, String.valueOf(comment.getCommentId()), getUserId(), comment.getCommentKey());
                }
            });
            return view;
        }

        private void showThumbup(CommentBean comment, ImageView icon, TextView count) {
            boolean up = comment.getThumbupStatus() == CommentConstants.THUMBUP_STATUS.THUMBUP.value;
            icon.setImageResource(up ? R.drawable.icon_thumbup1x : R.drawable.icon_no_thumbup1x);
            count.setTextColor(activity.getResources().getColor(up ? R.color.icon_thumbup_FF9B00 : R.color.gray_999));
            count.setText(String.valueOf(comment.getThumbupCount()));
        }
    }
}
