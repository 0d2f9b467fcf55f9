/*
 * Contract for a slot-driven ad backend: SDK init with an app id, show by slot object, insert-ad
 * readiness and release.
 */
package com.app.core.manager;

import android.content.Context;

import com.app.core.AdCallback;
import com.app.core.AdManagerBase;

public interface AdManager extends AdManagerBase {

    void init(Context context, String appId);

    void showAd(Object slot, AdCallback callback);

    void showInsertAd();

    boolean isInsertAdReady();

    void release();

}
