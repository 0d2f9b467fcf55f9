package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixneren.setting.SettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** GlobalApp (instrumented, so that its clock is the test's) opens the tail splash when the app comes back after more than three minutes away, but not over the launch splash. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixneren.reader.ui.util")
public class TailAdFlashActivityTest {

    @Test
    public void opensOnlyAfterThreeMinutesInTheBackground() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        screen.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        screen.restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        screen.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3).plusMillis(1));
        screen.restart();
        Intent tail = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(TailAdFlashActivity.class.getName(), tail.getComponent().getClassName());

        ActivityController<TailAdFlashActivity> ad = Robolectric.buildActivity(TailAdFlashActivity.class, tail).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(ad.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ad.get().isFinishing());

        ActivityController<TailAdFlashActivity> closed = Robolectric.buildActivity(TailAdFlashActivity.class, tail).setup();
        closed.get().closeAd();
        assertTrue(closed.get().isFinishing());

        // Left and opened again from the launcher: the launch splash shows the splash ad, no tail over it.
        ad.pause().stop().destroy();
        closed.pause().stop().destroy();
        screen.pause().stop().destroy();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        Robolectric.buildActivity(FlashActivity.class).setup();
        for (Intent next; (next = shadowOf(screen.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(TailAdFlashActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
