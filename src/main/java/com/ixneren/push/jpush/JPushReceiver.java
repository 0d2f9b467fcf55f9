/*
 * Receives JPush broadcasts and branches on the intent action. A registration re-uploads the id
 * and tags through `JPushManager`. A custom message has its title, text and `action_data` link
 * handed to `PushHelper.dispatch`. An opened notification starts the landing activity built by
 * `PushHelper`. A connection change with `connected` true refreshes the tags, while a received
 * notification is only logged.
 */
package com.ixneren.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixneren.push.PushHelper;
import com.common.libraries.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            // The new id can differ from the cached one, so `uploadRegistrationId` sends it; tags
            // are set again with it.
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.info(TAG, "registration id: " + regId);
            JPushManager.uploadRegistrationId(regId);
            JPushManager.updateTags();
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            Bundle msg = intent.getExtras();
            String title = msg.getString("cn.jpush.android.TITLE");
            String message = msg.getString("cn.jpush.android.MESSAGE");
            String extra = msg.getString("cn.jpush.android.EXTRA");
            // `link` stays null when the extra is empty, is not valid JSON, lacks `action_data`,
            // or holds JSON null; e.g. `{"action_data":"x"}` gives "x".
            String link = null;
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject json = new JSONObject(extra);
                    // The `isNull` check matters because `optString` on a JSON null returns the
                    // text "null" rather than the fallback.
                    if (json.has("action_data") && !json.isNull("action_data")) {
                        link = json.optString("action_data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Logger.debug(TAG, "MESSAGE_RECEIVED" + extra);
            // The message id from the bundle is passed along with the parsed fields, so
            // `PushHelper` can handle the message as a JPush Message.
            PushHelper.dispatch(context, PushHelper.PushProvider.JPush, PushHelper.PushType.Message, msg.getString("cn.jpush.android.MSG_ID"), "1", title, message, link);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            Logger.info(TAG, "cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            Logger.info(TAG, "cn.jpush.android.intent.NOTIFICATION_OPENED");
            Bundle msg = intent.getExtras();
            String extra = msg.getString("cn.jpush.android.EXTRA");
            String link = null;
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject json = new JSONObject(extra);
                    if (json.has("action_data") && !json.isNull("action_data")) {
                        link = json.optString("action_data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The link parsed above, possibly null, is passed with the message id; the activity is
            // started directly from the receiver's context.
            Intent landingIntent = PushHelper.getLandingIntent(context, PushHelper.PushProvider.JPush, PushHelper.PushType.Notification, msg.getString("cn.jpush.android.MSG_ID"), link);
            context.startActivity(landingIntent);

        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            // Defaults to false, so a missing extra is treated as a disconnect and the tags are
            // not refreshed.
            boolean connected = intent.getExtras().getBoolean("cn.jpush.android.CONNECTION_CHANGE", false);
            if (connected) {
                JPushManager.updateTags();
            }
        }
    }

}
