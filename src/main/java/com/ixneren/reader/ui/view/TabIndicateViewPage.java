package com.ixneren.reader.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of BaseShelfWidgets under a row of tabs (the widgets' titles). A page is initialised when
 * it is first shown; the listener hears each page change.
 */
public class TabIndicateViewPage extends LinearLayout {

    public interface OnTabPageChangeListener {
        void onTabPageChanged(int position);
    }

    private final LinearLayout tabBar;
    private final ViewPager pager;
    private List<BaseShelfWidget> views = new ArrayList<>();
    private OnTabPageChangeListener listener;
    private int last;

    public TabIndicateViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.tab_indicate_height)));
        pager = new ViewPager(context);
        pager.setId(R.id.tab_indicate_pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                views.get(last).onHide();
                last = position;
                selectTab(position);
                views.get(position).onInit();
                views.get(position).onShow();
                if (listener != null) {
                    listener.onTabPageChanged(position);
                }
            }
        });
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public void setOnTabPageChangeListener(OnTabPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViews(List<BaseShelfWidget> list) {
        views = list;
        last = 0;
        tabBar.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(list.get(i).getTitle());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position).getRootView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (!list.isEmpty()) {
            selectTab(0);
            list.get(0).onInit();
        }
    }

    public BaseShelfWidget getCurrView() {
        return views.isEmpty() ? null : views.get(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.tab_indicate_selected : R.color.tab_indicate_normal));
        }
    }
}
