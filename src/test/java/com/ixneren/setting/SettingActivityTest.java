package com.ixneren.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ixneren.push.jpush.JPushManager;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesNightModeAndPushAndOpensTheAccountPages() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int layers = decor.getChildCount();

        activity.findViewById(R.id.switch_night_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReadSettings.getInstance().isDayMode());
        assertEquals(layers + 1, decor.getChildCount());
        activity.findViewById(R.id.switch_night_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReadSettings.getInstance().isDayMode());
        assertEquals(layers, decor.getChildCount());

        activity.findViewById(R.id.switch_push1).performClick();
        assertTrue(JPushManager.isPushStopped(activity));
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.switch_push1).performClick();
        assertFalse(JPushManager.isPushStopped(activity));

        activity.findViewById(R.id.relative_changepass).performClick();
        assertEquals(StartNewWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.relative_changeaccount).performClick();
        assertEquals(UrlManager.getChangeAccountUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
