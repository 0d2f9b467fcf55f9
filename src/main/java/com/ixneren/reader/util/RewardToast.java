package com.ixneren.reader.util;

import com.ixneren.reader.ui.util.ToastUtils;

/**
 * The toast shown when points are earned.
 */
public class RewardToast {

    /**
     * message is the whole text; points is the number earned, shown only inside the message here.
     */
    public static void show(String message, String points) {
        ToastUtils.showShort(message);
    }
}
