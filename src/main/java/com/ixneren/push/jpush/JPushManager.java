/*
 * Wraps the JPush SDK for the app: `init` sets up the SDK, then sends the device's registration id
 * to the push endpoint and sets tags built from `getCnid` and `getVersionName`. An uploaded id is
 * cached in `AppPrefs` only when the server replies with code 0, so later uploads of the same id
 * are skipped. `resetRegistrationId` clears that cache to force a re-send. The other methods pass
 * notification-open reports and stop/resume/status queries straight to `JPushInterface`, and every
 * call uses `GlobalApp.getInstance()` or a caller-supplied context.
 */
package com.ixneren.push.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.common.libraries.log.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushManager {

    private static final String PROVIDER_NAME = "JPush";
    /**
     * Prefs key holding the last id the server accepted; an empty value means nothing is cached,
     * so the next non-empty id is sent.
     */
    private static final String REGISTRATION_ID_KEY = "JPUSH_REGISTION_ID";

    private JPushManager() {
    }

    /**
     * The crash handler and debug mode are set before `JPushInterface.init`; the id read right
     * after init may still be empty, in which case the upload is skipped and `JPushReceiver` sends
     * it when the REGISTRATION broadcast arrives.
     */
    public static void init() {
        JPushInterface.stopCrashHandler(GlobalApp.getInstance());
        JPushInterface.setDebugMode(!Logger.enabled);
        JPushInterface.init(GlobalApp.getInstance());

        uploadRegistrationId(JPushInterface.getRegistrationID(GlobalApp.getInstance()));
        updateTags();
    }

    /**
     * Replaces the tag set on every call, which runs on init, on registration and on each
     * reconnect; if both values are equal, the set holds a single tag.
     */
    public static void updateTags() {
        Set<String> tags = new HashSet<>();
        tags.add(GlobalApp.getInstance().getCnid());
        tags.add(GlobalApp.getInstance().getVersionName());
        JPushInterface.setTags(GlobalApp.getInstance(), 0, tags);
    }

    /**
     * Blanking the cached id makes the equality check in `uploadRegistrationId` fail, so the
     * current id is sent again even if it has not changed.
     */
    public static void resetRegistrationId() {
        AppPrefs.getInstance().putString(REGISTRATION_ID_KEY, "");
        uploadRegistrationId(getRegistrationId());
    }

    public static String getRegistrationId() {
        return JPushInterface.getRegistrationID(GlobalApp.getInstance());
    }

    /**
     * Sends only when the id is non-empty, differs from the cached one, and the user id is not -1.
     * Because the cache is written only on success, a failed or rejected upload is retried on the
     * next call.
     */
    public static void uploadRegistrationId(final String registrationId) {
        if (!TextUtils.isEmpty(registrationId)
                && !registrationId.equals(AppPrefs.getInstance().getString(REGISTRATION_ID_KEY))
                && GlobalApp.getInstance().getMyUserId() != -1) {
            RequestManager.enqueue(new ApiTask<>(String.class, new ResponseListener<String>() {
                @Override
                public void onResponse(String response, RequestDataException e) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // `optInt` yields 0 when "code" is absent, so a JSON reply without a
                            // code is also treated as accepted.
                            if (jsonObj.optInt("code") == 0) {
                                AppPrefs.getInstance().putString(REGISTRATION_ID_KEY, registrationId);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            }, new ApiRequest(UrlManager.ApiEndpoint.getPushEndpoint().getDomainName(), 0) {

                @Override
                public String getPath() {
                    StringBuilder pathBuilder = new StringBuilder(UrlManager.ApiEndpoint.getPushEndpoint().getRequestAddress());
                    // The id travels in the path's query string as `jgcid`; the form and query
                    // maps below return null.
                    pathBuilder.append("?jgcid=").append(registrationId);
                    return pathBuilder.toString();
                }

                @Override
                public Map<String, String> getFormParamsMap() {
                    return null;
                }

                @Override
                public Map<String, String> getQueryParamsMap() {
                    return null;
                }

            }));
        }
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        JPushInterface.reportNotificationOpened(context, msgId);
    }

    public static void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    public static void resumePush(Context context) {
        JPushInterface.resumePush(context);
    }

    public static boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }

}
