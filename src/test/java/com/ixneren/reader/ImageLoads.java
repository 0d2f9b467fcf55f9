package com.ixneren.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/** The image loader's loads run on its threads and post their results to the main looper, which the next test reuses. */
public class ImageLoads {

    /** Waits until the loads started so far are done and what they posted has run. */
    public static void await() throws Exception {
        Object engine = field(ImageLoader.getInstance(), "engine");
        for (int i = 0, quiet = 0; engine != null && quiet < 2 && i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            quiet = idle(engine) && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    private static boolean idle(Object engine) throws Exception {
        for (String name : new String[]{"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field(engine, name);
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
