/*
 * Vertically scrolling page of book rankings. setData looks up each channel's items in
 * RankDataManager and keeps the non-empty ones in rankItemsByCategory, in channel order. It then
 * has the single BookRankView child draw a label and a grid for each category, with dividers
 * between them. Vertical scroll offsets are forwarded to an optional OnScrollListener.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixneren.reader.index.RankDataManager;
import com.ixneren.reader.index.entity.BookStoreClassificationBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class BookRankScroll extends ScrollView {
    /**
     * Fixed category labels drawn by addPlaceholderRanks; BookStoreFilterView compares against the
     * same publishing text.
     */
    public static final String BOYS_CATEGORY = "男生";
    public static final String GIRLS_CATEGORY = "女生";
    public static final String PUBLISHER_CATEGORY = "出版";
    private BookRankView rankView;
    private OnScrollListener scrollListener;
    /**
     * Insertion-ordered, so categories render in the order of the channel list passed to setData.
     */
    private LinkedHashMap<String, List<BookStoreClassificationBean.DataBean.ListBean.ItemBean>> rankItemsByCategory;

    public LinkedHashMap<String, List<BookStoreClassificationBean.DataBean.ListBean.ItemBean>> getHashMap() {
        return rankItemsByCategory;
    }

    public void setHashMap(LinkedHashMap<String, List<BookStoreClassificationBean.DataBean.ListBean.ItemBean>> hashMap) {
        this.rankItemsByCategory = hashMap;
    }

    public BookRankScroll(Context context) {
        super(context);
        init();
    }

    public BookRankScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookRankScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor. It must run only once per instance, because a ScrollView
     * accepts a single child.
     */
    public void init() {
        rankItemsByCategory = new LinkedHashMap<>();

        rankView = new BookRankView(getContext());
        rankView.setOrientation(LinearLayout.VERTICAL);
        addView(rankView);
    }

    public void setData(List<String> headerChannelList) {
        // Old views and entries are cleared first, so each call replaces the content; a null list
        // leaves the page empty.
        rankView.removeAllViews();
        rankItemsByCategory.clear();
        if (headerChannelList != null) {

            for (String channelName : headerChannelList) {
                if (!TextUtils.isEmpty(channelName)) {
                    List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> data = RankDataManager.getInstance().getRankItems(channelName);
                    // Channels with null or empty data get no label, grid or divider. A repeated
                    // channel name keeps its first position in the map, so it is drawn once.
                    if (data == null || data.size() == 0) {
                        continue;
                    }
                    rankItemsByCategory.put(channelName, data);
                }
            }
            rankView.setInitMainList(rankItemsByCategory);
            Iterator iterator = rankItemsByCategory.keySet().iterator();
            int position = 0;
            while (iterator.hasNext()) {
                String category = (String) iterator.next();
                rankView.addCategory(category, rankItemsByCategory.get(category));
                // Dividers go only between categories. For example, three categories give
                // label+grid, divider, label+grid, divider, label+grid: two dividers.
                if (position != rankItemsByCategory.size() - 1) {
                    rankView.addDivider();
                }
                position++;
            }
        }
    }

    @Deprecated
    public void addPlaceholderRanks() {

        // Adds the three fixed labels with null item lists, separated by dividers. It neither
        // clears existing views nor touches rankItemsByCategory.
        LinkedHashMap<String, List<BookStoreClassificationBean.DataBean.ListBean.ItemBean>> list = new LinkedHashMap<>();
        List<BookStoreClassificationBean.DataBean.ListBean.ItemBean> data = new ArrayList<>();
        list.put(BOYS_CATEGORY, data);
        list.put(GIRLS_CATEGORY, data);
        list.put(PUBLISHER_CATEGORY, data);
        Iterator iterator = list.keySet().iterator();
        int position = 0;
        while (iterator.hasNext()) {
            String category = (String) iterator.next();
            rankView.addCategory(category, null);
            if (position != list.size() - 1) {
                rankView.addDivider();
            }
            position++;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical scroll offset in pixels.
        if (scrollListener != null) {
            scrollListener.onScrolled(t);
        }
    }

    /**
     * 滑动监听器
     */
    public interface OnScrollListener {
        void onScrolled(int position);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public BookRankView getmBookRankView() {
        return rankView;
    }

    /**
     * Plain holder of a title, subtitle and category string.
     */
    public class RankEntry {
        public String title;
        public String subtitle;
        public String category;

        public RankEntry(String title, String subtitle, String category) {
            this.title = title;
            this.subtitle = subtitle;
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
