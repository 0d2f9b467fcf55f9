package com.us.api;

/**
 * An error inside the SDK: a code and a message.
 */
public class InternalAdError {

    public static final InternalAdError EXCEPTION_ERROR = new InternalAdError(1000, "exception");
    public static final InternalAdError UNKNOWN_ERROR = new InternalAdError(1001, "unknown error");
    public static final InternalAdError APP_EXISTED_ERROR = new InternalAdError(1002, "app already installed");
    public static final InternalAdError MEDIA_TYPE_ERROR = new InternalAdError(1003, "invalid media type");
    public static final InternalAdError NOT_WIFI_ERROR = new InternalAdError(1004, "not on wifi");
    public static final InternalAdError NETWORK_URL_ERROR = new InternalAdError(1005, "invalid url");
    public static final InternalAdError LRU_INIT_ERROR = new InternalAdError(1006, "cache init failed");
    public static final InternalAdError NETWORK_DISK_SPACE_ERROR = new InternalAdError(1007, "not enough disk space");
    public static final InternalAdError LRU_PUT_ERROR = new InternalAdError(1008, "cache put failed");
    public static final InternalAdError NETWORK_OTHER_ERROR = new InternalAdError(1009, "network error");
    public static final InternalAdError NETWORK_MAX_SIZE_ERROR = new InternalAdError(1010, "file too large");
    public static final InternalAdError VAST_PARSE_ERROR = new InternalAdError(1011, "vast parse failed");

    private final int errorCode;
    private final String errorMessage;

    private InternalAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public InternalAdError withMessage(String message) {
        return new InternalAdError(errorCode, message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
