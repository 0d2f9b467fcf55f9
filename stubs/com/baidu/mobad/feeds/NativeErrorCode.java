// Stand-in for the Baidu feeds SDK: why a feed load failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
