/*
 * LinearLayout that BookRankScroll fills one category at a time. addCategory appends a clickable
 * title label and a two-column grid of that category's items, and addDivider appends a 6 dp
 * colored strip. Tapping a label opens the ranking screen for that category through
 * ActivityNavigator.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.reader.index.adapter.BookRankAdapter;
import com.ixneren.reader.index.entity.BookStoreClassificationBean;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BookRankView extends LinearLayout {
    private LayoutInflater inflater = null;
    private LinkedHashMap<String, List<BookStoreClassificationBean.DataBean.ListBean.ItemBean>> initMainList;

    public BookRankView(Context context) {
        super(context);
    }

    public BookRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void prepare() {

    }

    public void release() {

    }

    private View getBookRankLabel() {
        // Inflated without a parent; the caller adds it to this layout.
        return LayoutInflater.from(getContext()).inflate(R.layout.frag_book_rank_label, null);
    }

    private View getBookRankRL() {
        return LayoutInflater.from(getContext()).inflate(R.layout.frag_book_rank_rl, null);
    }

    /**
     * 添加一个排行榜
     */
    private void addRankList(List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> rankDatas, String category) {
        // Each call inflates a new grid row. rankDatas must be an ArrayList or null, because it is
        // cast to ArrayList for BookRankAdapter.
        View rankListView = getBookRankRL();
        RecyclerView rankList = (RecyclerView) rankListView.findViewById(R.id.rv_book_rank);
        rankList.setAdapter(new BookRankAdapter(getContext(), (ArrayList<BookStoreClassificationBean.DataBean.ListBean.ItemBean>) rankDatas, category));
        // Two columns with vertical scrolling and nested scrolling turned off, so the enclosing
        // ScrollView handles all scrolling and the grid moves with the page.
        rankList.setLayoutManager(new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rankList.setNestedScrollingEnabled(false);
        addView(rankListView);
    }

    private void addRankLabel(String category) {

        View rankListLabelTV = getBookRankLabel();
        TextView labeTV = (TextView) rankListLabelTV.findViewById(R.id.tv_label_title);
        labeTV.setText(category);
        addView(rankListLabelTV);
        // The listener gets null items; only the category is used, to build the ranking URL.
        rankListLabelTV.setOnClickListener(new RankLabelClickListener(getContext(), null, category));
    }

    public void addDivider() {
        TextView dividerView = new TextView(getContext());
        // Full width and 6 dp tall, converted to pixels by dpToPx.
        dividerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, NetworkUtil.dpToPx(6)));
        dividerView.setBackgroundColor(getResources().getColor(R.color.flash_background));
        addView(dividerView);
    }

    /**
     * The label is added before the grid, so each title sits above its items.
     */
    public void addCategory(String category, List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> data) {
        addRankLabel(category);
        addRankList(data, category);
    }

    public void setInitMainList(LinkedHashMap<String, List<BookStoreClassificationBean.DataBean.ListBean.ItemBean>> initMainList) {
        this.initMainList = initMainList;
    }

    public class RankLabelClickListener implements OnClickListener {
        private Context context;
        private String category;
        private ArrayList<BookStoreClassificationBean.DataBean.ListBean.ItemBean> items;

        public RankLabelClickListener(Context context, ArrayList<BookStoreClassificationBean.DataBean.ListBean.ItemBean> items, String category) {
            this.items = items;
            this.context = context;
            this.category = category;
        }

        @Override
        public void onClick(View view) {
            ActivityNavigator.handleUrl(context, "client://ranking?currentBookRankType=" + category);
        }

        public void validateCategory() {
            switch (category) {

                case BookRankScroll.GIRLS_CATEGORY:
                    break;

                case BookRankScroll.BOYS_CATEGORY:
                    break;

                case BookRankScroll.PUBLISHER_CATEGORY:
                    break;
            }
        }
    }

}
