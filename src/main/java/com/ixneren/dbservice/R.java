package com.ixneren.dbservice;

public final class R {
    public static final class string {
        public static final int app_name=0x7f09008b;
    }
    public static final class id{
        public static final int dataBinding=0x7f110006;
        public static final int onAttachStateChangeListener=0x7f11000e;
        public static final int onDateChanged=0x7f11000f;
        public static final int textWatcher=0x7f110022;

    }

}
