package com.ixneren.reader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/** The image loaders' loads run on their threads and post their results to the main looper, which the next test reuses. */
public class ImageLoads {

    /** Waits until the loads started so far (the Universal Image Loader's and Glide's) are done and what they posted has run. */
    public static void await() throws Exception {
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        for (int i = 0, quiet = 0; quiet < 2 && i < 600; i++) {
            Thread.sleep(50);
            Object jobs = glide.get(null) == null ? null : field(field(glide.get(null), "engine"), "engineJobFactory");
            quiet = idle(field(ImageLoader.getInstance(), "engine"), "taskDistributor", "taskExecutor", "taskExecutorForCachedImages")
                    && idle(jobs, "diskCacheExecutor", "sourceExecutor", "sourceUnlimitedExecutor", "animationExecutor")
                    && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the owner's pools (a Glide pool's being its delegate) neither run nor hold a task; true for no owner. */
    private static boolean idle(Object owner, String... pools) throws Exception {
        for (int i = 0; owner != null && i < pools.length; i++) {
            Object pool = field(owner, pools[i]);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) (pool instanceof ThreadPoolExecutor ? pool : field(pool, "delegate"));
            if (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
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
