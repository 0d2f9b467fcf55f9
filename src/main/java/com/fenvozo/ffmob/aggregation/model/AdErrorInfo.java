/*
 * Code-and-message pair handed to listeners on ad failure, plus three fixed library codes (1000 to
 * 1002) with their matching messages.
 */
package com.fenvozo.ffmob.aggregation.model;

public class AdErrorInfo {
    public static final int CODE_SETTING_ERROR = 1000;
    public static final int CODE_NO_POSID = 1001;
    public static final int CODE_LISTENER_MISMATCH = 1002;

    public static final String MSG_SETTING_ERROR = "fetch ad setting error";
    public static final String MSG_NO_POSID = "fetch ad has no posid";
    public static final String MSG_LISTENER_MISMATCH = "fetch ad listener is not match";

    private int code;
    private String message;

    /**
     * The code is not checked: the adapters here pass SDK error codes straight in, next to these
     * constants.
     */
    public AdErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
