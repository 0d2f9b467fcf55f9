package com.ixneren.reader.ui.util;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalAppCrashHandlerTest.AppWithPreviousHandler.class)
public class GlobalAppCrashHandlerTest {

    static Throwable passedOn;

    /** GlobalApp, started with a handler already in place. */
    public static class AppWithPreviousHandler extends GlobalApp {
        @Override
        public void onCreate() {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    passedOn = e;
                }
            });
            super.onCreate();
        }
    }

    @Test
    public void crashIsPassedOnToThePreviousHandler() {
        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn);
    }
}
