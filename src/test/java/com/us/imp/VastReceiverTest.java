package com.us.imp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VastReceiverTest {

    @Test
    public void passesScreenUnlockAndVolumeBroadcastsOnOnce() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        VastPlayer.MaterialCallback player = new VastPlayer.MaterialCallback() {
            @Override
            public void onScreenOff() {
                heard.add("off");
            }

            @Override
            public void onUserPresent() {
                heard.add("present");
            }

            @Override
            public void onVolumeChanged() {
                heard.add("volume");
            }
        };
        VastReceiver.addListener(player);
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT, Intent.ACTION_USER_PRESENT,
                "android.media.VOLUME_CHANGED_ACTION"}) {
            new VastReceiver().onReceive(app, new Intent(action));
        }
        assertEquals(List.of("off", "present", "volume"), heard);
        VastReceiver.removeListener(player);
    }

    @Test
    public void tellsEveryListenerThatTheUserIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        VastPlayer.MaterialCallback first = presentListener("first", heard);
        VastPlayer.MaterialCallback second = presentListener("second", heard);
        VastReceiver.addListener(first);
        VastReceiver.addListener(second);
        new VastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        new VastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(List.of("first", "second"), heard);
        VastReceiver.removeListener(first);
        VastReceiver.removeListener(second);
    }

    private static VastPlayer.MaterialCallback presentListener(String name, List<String> heard) {
        return new VastPlayer.MaterialCallback() {
            @Override
            public void onScreenOff() {
            }

            @Override
            public void onUserPresent() {
                heard.add(name);
            }

            @Override
            public void onVolumeChanged() {
            }
        };
    }
}
