/*
 * Reads facts about the host application through a Context: its label, package name and version
 * name from the PackageManager, and string extras from the launching Intent when the context is an
 * Activity. Each lookup is done again on every call. Most failures become an empty string or an
 * empty map rather than an exception.
 */
package com.fenvozo.ffmob.common.status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvozo.ffmob.util.StringUtils;

import java.util.Collections;
import java.util.Map;

public class APPStatus {

    private Context context;
    public APPStatus(Context context){
        this.context = context;
    }

    /**
     * The label is resolved from labelRes through the context's resources; any exception, such as
     * a label that has no resource id, leaves the empty string.
     */
    public String getAppName() {
        String name = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            name = context.getResources().getString(labelRes);
        } catch (Exception e) {
        }
        return name;
    }

    public String getPackageName(){
        return context.getPackageName();
    }
    
    /**
     * Returns "" when the package name is blank or the package lookup throws.
     */
    public String getVersionName() {
        String version = "";
        String packageName = context.getPackageName();
        if (StringUtils.isBlank(packageName)) {
            version = "";
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                version = packageInfo.versionName;
            } catch (Exception e) {
                version = "";
            }
        }

        return version;
    }

    /**
     * Returns null when the key is absent, otherwise the value cast to String, which throws
     * ClassCastException if the stored value is not a String.
     */
    public String getExtra(String key) {
        Map extras = getRequestExtras();

        if (extras == null) {
            return "";
        }

        if (!extras.containsKey(key)) {
            return null;
        }

        return (String)extras.get(key);
    }

    /**
     * Reads the Serializable extra "sdk_req_ext" from the Activity's intent and casts it to Map; a
     * missing extra, a non-Activity context or any throwable, such as a value that is not a Map,
     * yields an empty immutable map.
     */
    public Map getRequestExtras() {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                Intent intent = activity.getIntent();
                Map extras = (Map)intent.getSerializableExtra("sdk_req_ext");
                if (extras == null) {
                    extras = Collections.emptyMap();
                }
                return extras;
            }

        } catch (Throwable ex) {
        }

        return Collections.emptyMap();
    }
}
