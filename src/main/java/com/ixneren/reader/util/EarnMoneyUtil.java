package com.ixneren.reader.util;

import com.mianfei.book.R;

/**
 * The user's earn-points state. It belongs to one user: a change of user resets it.
 */
public class EarnMoneyUtil {

    public static final Companion Companion = new Companion();

    private static final EarnMoneyUtil INSTANCE = new EarnMoneyUtil();

    private boolean taskListLoaded;

    public static class Companion {
        public EarnMoneyUtil getInstance() {
            return INSTANCE;
        }
    }

    public static class EarnMoneyConfig {
        /**
         * The icon of a done step of the daily reading task.
         */
        public static int getStepIcon() {
            return R.drawable.ic_step_finished;
        }
    }

    public synchronized void reset() {
        taskListLoaded = false;
    }
}
