/*
 * Swaps the system screen-off timeout for the reader's sleep time and later writes the saved value
 * back. Both methods share static state, so saveAndSetScreenTimeout has to succeed before
 * restoreScreenTimeout can write anything other than -1.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.provider.Settings;

public class ScreenTimeoutHelper {

    /**
     * Stays -1 until a successful read in saveAndSetScreenTimeout.
     */
    private static int originalTimeout = -1;
    private static boolean canRestore = true;

    public static void restoreScreenTimeout(Context context) {
        // canRestore becomes false after any failure in saveAndSetScreenTimeout and is never set
        // back to true.
        if (canRestore) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, originalTimeout);
        }
    }

    public static void saveAndSetScreenTimeout(Context context) {
        try {
            originalTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            // If the read succeeds but this write throws, canRestore is still cleared, so the
            // saved timeout is never written back.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ReadSettings.getInstance().getSleepTime());
        } catch (Exception ex) {
            canRestore = false;
            ex.printStackTrace();
        }
    }

}
