/*
 * Settings screen with switches for push and night mode and rows that open web pages for changing
 * password or account. onCreate inflates the layout and initViews binds the views, registers a
 * handler with MessageCenter and attaches the listeners. onDestroy removes that handler again. The
 * handler finishes the screen when a message with what 1554 arrives.
 */
package com.ixneren.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.ixneren.push.jpush.JPushManager;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.widget.SwitchButton;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.network.UrlManager;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.lang.ref.WeakReference;

/**
 * 设置
 */
public class SettingActivity extends AnalyticsSupportedActivity {

    private static final String tag = "SettingActivity";
    private SwitchButton nightModeSwitch;
    private TitleBarView titleBar;
    private SwitchButton pushSwitch;
    private RelativeLayout changePassLayout;
    private RelativeLayout changeAccountLayout;
    /**
     * Registered with MessageCenter in initViews and removed in onDestroy; it holds the activity
     * only through a weak reference.
     */
    private ActivityFinishHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_layout);
        initViews();
        StatisticsManager.getInstance().logEvent("2510", "1-2");
    }

    private void initViews() {
        // Created only when absent, so a repeated initViews reuses the same handler object.
        if (handler == null) {
            handler = new ActivityFinishHandler(this);
        }
        MessageCenter.addHandler(handler);
        Logger.log(tag, JPushInterface.getRegistrationID(this));
        nightModeSwitch = (SwitchButton) findViewById(R.id.switch_night_mode);
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        pushSwitch = (SwitchButton) findViewById(R.id.switch_push1);
        changePassLayout = (RelativeLayout) findViewById(R.id.relative_changepass);
        changeAccountLayout = (RelativeLayout) findViewById(R.id.relative_changeaccount);

        nightModeSwitch.setButtonColor(getResources().getColor(R.color.white));
        nightModeSwitch.setUncheckColor(getResources().getColor(R.color.menu_item_switch_unchecked_color_white));
        pushSwitch.setButtonColor(getResources().getColor(R.color.white));
        pushSwitch.setUncheckColor(getResources().getColor(
                R.color.menu_item_switch_unchecked_color_white));
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setTitle(getResources().getString(R.string.settings));
        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {

            @Override
            public void onRightClick(int position) {

            }

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });


        // The switch is set from the stored push state before its listener is attached, so this
        // initial setChecked does not stop or resume push or report an action.
        boolean pushStopped = JPushManager.isPushStopped(this);
        Logger.log(tag, pushStopped ? "stopPush" : "resumePush");
        pushSwitch.setChecked(!pushStopped);
        pushSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Logger.log(tag, isChecked ? "Checked" : "UnChecked");
                if (isChecked) {
                    JPushManager.resumePush(SettingActivity.this);
                } else {
                    JPushManager.stopPush(SettingActivity.this);
                }
                reportUserAction(isChecked);
            }
        });

        nightModeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The stored status is the opposite of the switch, matching
                // refreshNightModeSwitch, where isDayMode true leaves the switch unchecked.
                ReadSettings.getInstance().setScreenStatus(!isChecked);
                //发送广播
                Message message = Message.obtain(null, 1284);
                message.obj = !isChecked;
                MessageCenter.broadcastIpc(message);
                if (isChecked) {
                    // mNightHelper comes from the base class and switches this screen's
                    // appearance; the event label records which mode was chosen.
                    SettingActivity.this.mNightHelper.turnOnNightMode();
                    StatisticsManager.getInstance().logEventWithLabel("夜间",
                            "2508", "1-1");
                } else {
                    SettingActivity.this.mNightHelper.turnOffNightMode(false);
                    StatisticsManager.getInstance().logEventWithLabel("白天",
                            "2508", "1-1");
                }
            }
        });

        changePassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, StartNewWebActivity.class);
                intent.putExtra("url", UrlManager.getNewChangePassUrl());
                startActivity(intent);
                StatisticsManager.getInstance().logEvent("2512",
                        "1-1");
            }
        });
        changeAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, StartNewWebActivity.class);
                intent.putExtra("url", UrlManager.getChangeAccountUrl());
                startActivity(intent);
            }
        });

        // Runs last, after both listeners are attached, to match the switch to the stored mode; it
        // is public so it can be called again later.
        refreshNightModeSwitch();
    }

    public void refreshNightModeSwitch() {
        if (!ReadSettings.getInstance().isDayMode()) {//true代表白天
            nightModeSwitch.setChecked(true);
        } else {
            nightModeSwitch.setChecked(false);
        }
    }

    @Override
    public String getPageId() {
        return SettingActivity.class.getSimpleName();
    }

    /**
     * Logs the current user's id as the label, with "1-1" when push is enabled and "1-2" when
     * disabled. Nothing is logged without an app instance or a user. Exceptions are printed and
     * swallowed, so a failed report does not undo the push change already applied.
     */
    private void reportUserAction(boolean isChecked) {
        try {
            if (GlobalApp.getInstance() != null
                    && GlobalApp.getInstance().getCurrentUser() != null) {
                if (isChecked) {
                    StatisticsManager.getInstance().logEventWithLabel(GlobalApp
                            .getInstance().getCurrentUser().getId() + "",
                            "2511",
                            "1-1");
                } else {
                    StatisticsManager.getInstance().logEventWithLabel(GlobalApp
                            .getInstance().getCurrentUser().getId() + "",
                            "2511",
                            "1-2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing before clearing the field lets MessageCenter stop delivering to this handler
        // once the screen is gone.
        MessageCenter.removeHandler(handler);
        handler = null;
    }

    private static class ActivityFinishHandler extends Handler {
        private WeakReference<SettingActivity> activityRef;

        public ActivityFinishHandler(SettingActivity activity) {
            // Bound to the main looper so handleMessage, and with it finish, runs on the UI
            // thread.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the activity was collected or while it is already
            // finishing are dropped, so finish is not repeated.
            SettingActivity activity = activityRef == null ? null : activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Only this code is acted on; every other message is ignored.
                case 1554: {
                    activity.finish();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
