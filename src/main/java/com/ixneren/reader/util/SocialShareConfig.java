/*
 * Initializes Umeng's UMShareAPI with the application and registers WeChat and QQ Zone credentials
 * read from the app's manifest meta-data.
 */
package com.ixneren.reader.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixneren.reader.ui.util.GlobalApp;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class SocialShareConfig {
	public static void initShareConfig() {
		UMShareAPI.get(GlobalApp.getInstance());
		PackageManager packageManager = GlobalApp.getInstance().getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(GlobalApp.getInstance().getPackageName(),
					PackageManager.GET_META_DATA);

			// Appending "" turns a missing meta-data key into the string "null". A missing package
			// is only printed.
			PlatformConfig.setWeixin(appInfo.metaData.get("WX_APP_ID") + "", appInfo.metaData.get("WX_APP_SECRET") + "");
			PlatformConfig.setQQZone(appInfo.metaData.get("QQ_APP_ID") + "", appInfo.metaData.get("QQ_APP_KEY") + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
