/*
 * Makes an activity's status bar transparent with dark icons, choosing window flags by SDK level.
 * When the platform flag is not available, it tries MIUI and Meizu hooks through reflection. When
 * no method for dark icons works, it records that in statusBarFallback so callers can check with
 * isStatusBarFallback.
 */
package com.ixneren.reader.ui.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixneren.reader.ui.ReadActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * Set to true only on API 21 and 22 when neither vendor hook succeeded, and never set back to
     * false.
     */
    private static boolean statusBarFallback = false;

    public static void setLightStatusBar(Activity activity) {
        // From API 23 the light-status-bar flag gives dark icons. Both branches lay the content
        // out under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void applyTransparentStatusBar(Activity activity) {
        // ReadActivity gets only the system UI flags, with no translucent window flags and no
        // vendor hooks.
        if (activity instanceof ReadActivity) {
            setLightStatusBar(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor only takes effect when the window draws its system bar
                // backgrounds, so this flag is added first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // The Meizu hook is tried only when the MIUI hook fails. If either succeeds, the flags
            // set above are kept as they are.
            if (setMiuiDarkStatusBar(window) || setMeizuDarkStatusBar(window)) {

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 and 22 have no platform flag for dark status icons, so only the fallback
                // is recorded.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    statusBarFallback = true;
                } else {
                    // The translucent status flag overrides the status bar color, so clearing it
                    // lets the transparent color set above take effect along with the light flag.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    public static boolean isStatusBarFallback() {
        return statusBarFallback;
    }

    @SuppressWarnings("all")
    private static boolean setMiuiDarkStatusBar(Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            // These classes and fields only exist on some systems. A missing class, field or
            // method throws, which returns false. The static fields are read with getInt, and its
            // argument is ignored for static fields.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int EXTRA_FLAG_STATUS_BAR_TRANSPARENT = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
            int EXTRA_FLAG_STATUS_BAR_DARK_MODE = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Passes the combined transparent and dark-mode bits as both arguments of
            // setExtraFlags.
            method.invoke(window, EXTRA_FLAG_STATUS_BAR_TRANSPARENT | EXTRA_FLAG_STATUS_BAR_DARK_MODE, EXTRA_FLAG_STATUS_BAR_TRANSPARENT | EXTRA_FLAG_STATUS_BAR_DARK_MODE);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("all")
    private static boolean setMeizuDarkStatusBar(Window window) {
        try {
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Both fields are private, so they are made accessible. The static flag is read with a
            // null target, and meizuFlags is read from this window's own attributes.
            Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field field2 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            field2.setAccessible(true);
            int darkFlag = field.getInt(null);
            int flags = field2.getInt(winParams);
            flags |= darkFlag;
            field2.setInt(winParams, flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Pushes the changed params back to the window so that the new meizuFlags value is
            // applied.
            window.setAttributes(winParams);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
