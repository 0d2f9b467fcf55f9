package com.us.imp.internal.loader;

/**
 * One entry of a report's attach list.
 */
public class AttachParams {

    private final String pkg;
    private final int type;
    private final String des;
    private final int showType;
    private final int count;

    public AttachParams(String pkg, int type, String des, int showType, int count) {
        this.pkg = pkg;
        this.type = type;
        this.des = des;
        this.showType = showType;
        this.count = count;
    }

    public String format() {
        return "{\"pkg\":\"" + pkg + "\",\"type\":" + type + ",\"des\":\"" + des + "\",\"aps\":" + showType
                + ",\"n\":" + count + "}";
    }
}
