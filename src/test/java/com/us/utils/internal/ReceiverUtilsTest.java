package com.us.utils.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.us.imp.MaterialLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverUtilsTest {

    @Test
    public void tellsItsListenersThatTheScreenWentOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        ReceiverUtils.register(app);
        MaterialLoader.MaterialCallback listener = new MaterialLoader.MaterialCallback() {
            @Override
            public void onScreenOff() {
                heard.add("off");
            }

            @Override
            public void onDestroy() {
                heard.add("on");
            }
        };
        ReceiverUtils.addListener(listener);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("off", "on"), heard);
        ReceiverUtils.removeListener(listener);
    }
}
