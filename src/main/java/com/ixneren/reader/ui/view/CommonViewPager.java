/*
 * Pager that pages only by itself: both touch hooks return false, so swipes are neither consumed
 * nor intercepted. startAutoScroll installs the adapter and a listener that records the selected
 * page in currentPosition. It schedules the first handler message only when there is more than one
 * page.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CommonViewPager extends CustomViewPager {

    CommonViewPagerAdapter adapter;//数据适配器
    int currentPosition = 0;
    int autoScrollInterval = 10000;// 间隔

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return false;
    }

    /**
     * 开始滚动
     */
    public void startAutoScroll(CommonViewPagerAdapter adapter, int interval) {
        this.autoScrollInterval = interval;
        this.setAdapter(adapter);
        this.adapter = (CommonViewPagerAdapter) this.getAdapter();
        this.setOnPageChangeListener(new PositionTrackingListener());
        if (this.adapter == null || this.adapter.getCount() <= 1) {
            return;
        } else {
            // The interval is in seconds; for example, 5 schedules message 1 after 5000 ms.
            handler.sendEmptyMessageDelayed(1, interval * 1000);// 延迟一定的时间开始滚动
        }
    }

    Handler handler = new AutoScrollHandler(this);

    private class PositionTrackingListener implements CustomViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Records the page for code that reads currentPosition.
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
}
