/*
 * Callback for a load that yields tasks, or an error code such as these constants.
 */
package com.fenvozo.ffmob.task;

import java.util.Collection;

public interface AdListener {
    static final int ERROR_UNKNOWN = -1;
    static final int ERROR_TIMEOUT = -2;
    void onLoad(Collection<AdTask> record);
    void onError(int code, String errorMessage);
}
