/*
 * Hosts three record lists as pages of a tab pager and logs a statistics event when the screen
 * opens and on each tab switch. It also passes resume, back and destroy events to the pages. The
 * right title-bar button depends on the app name string: for one name it becomes a styled text
 * button that opens the task center, and otherwise it is a home icon. onCreate builds viewList and
 * tabPager, and onBackPressed, onResume and onDestroy all expect them to exist afterwards.
 */
package com.ixneren.reader.integral;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixneren.reader.integral.view.IntegralBookRecordView;
import com.ixneren.reader.integral.view.IntegralChangeRecordView;
import com.ixneren.reader.integral.view.IntegralEarnRecordView;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.TaskCenterActivity;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.BaseShelfWidget;
import com.ixneren.reader.ui.view.TabIndicateViewPage;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordActivity extends AnalyticsSupportedActivity {
    private List<BaseShelfWidget> viewList;
    private TabIndicateViewPage tabPager;
    private String appName;

    /**
     * Called when the activity is first created.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_integral_record_layout);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setLeftDrawable(R.drawable.icon_back);
        titleBarView.setTitle("积分记录");
        // appName is read once here and is reused by the click listener below, so the button's
        // look and what its click does always follow the same branch.
        appName = getResources().getString(com.ly.adpoymer.R.string.app_name);
        if (appName.equals("爱看书")) {
            // The right text view is shown and styled by hand for this name (padding 8dp by 4dp,
            // 13sp text, stroked background), instead of using a right drawable.
            TextView textView = titleBarView.getTvRightView();
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#24292F"));
            textView.setText(getResources().getString(R.string.txt_make_money));
            int padding_4 = getResources().getDimensionPixelSize(R.dimen.dp_4);
            int padding_8 = getResources().getDimensionPixelSize(R.dimen.dp_8);
            textView.setPadding(padding_8, padding_4, padding_8, padding_4);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setBackgroundResource(R.drawable.bg_right_stroke);
        } else {
            titleBarView.setRightDrawable(R.drawable.icon_home);
        }
        titleBarView.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick(int id) {
                // Only id 0 is acted on; any other id from the title bar is ignored.
                if (id == 0) {
                    if (appName.equals("爱看书")) {
                        StatisticsManager.getInstance().onEvent("2504", "2-1");
                        startActivity(new Intent(IntegralRecordActivity.this, TaskCenterActivity.class));
                    } else {
                        ActivityNavigator.openHome(IntegralRecordActivity.this);
                    }
                }
            }
        });

        tabPager = (TabIndicateViewPage) findViewById(R.id.integral_record_viewpage);
        // A limit of 3 covers all three pages added below.
        tabPager.setOffscreenPageLimit(3);

        // The order of this list sets each page's tab index (0, 1, 2), which onTabPageChanged maps
        // to the event labels "1-2", "1-3" and "1-4".
        viewList = new ArrayList<BaseShelfWidget>();
        viewList.add(new IntegralEarnRecordView(this));
        viewList.add(new IntegralChangeRecordView(this));
        viewList.add(new IntegralBookRecordView(this));
        tabPager.setViews(viewList);
        tabPager.setOnTabPageChangeListener(new TabIndicateViewPage.OnTabPageChangeListener() {

            @Override
            public void onTabPageChanged(int index) {
                if (index == 0) {
                    StatisticsManager.getInstance().onEvent("2504", "1-2");
                } else if (1 == index) {
                    StatisticsManager.getInstance().onEvent("2504", "1-3");
                } else if (2 == index) {
                    StatisticsManager.getInstance().onEvent("2504", "1-4");
                }
            }
        });
        // Logs the index-0 event for the page shown when the screen opens, since no tab switch has
        // happened yet.
        StatisticsManager.getInstance().onEvent("2504", "1-2");
    }

    @Override
    public void onBackPressed() {
        // When the current page reports isReady, the back press is consumed and the activity stays
        // open. When there is no current page, or it is not ready, normal back handling runs.
        BaseShelfWidget widget = tabPager.getCurrView();
        if (widget != null && widget.isReady())
            return;

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls onShow on the visible page each time the activity resumes, including the first
        // resume right after onCreate.
        if (tabPager != null) {
            tabPager.getCurrView().onShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each page gets refresh called once before the list is cleared. viewList is then set to
        // null, so nothing may use it after destroy.
        for (BaseShelfWidget widget : viewList) {
            widget.refresh();
        }

        viewList.clear();
        viewList = null;
    }

    @Override
    public String getPageId() {
        return IntegralRecordActivity.class.getSimpleName();
    }
}
