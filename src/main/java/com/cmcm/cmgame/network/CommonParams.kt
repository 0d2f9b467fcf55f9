/*
 * Fills the shared request fields used by HttpClient.buildPostRequest. Each call to toJsonString
 * writes app, device, account and client identifiers plus a timestamp into the inherited JSON
 * object, then returns the parent's serialized text. Repeated calls overwrite the same keys rather
 * than adding duplicates.
 */
package com.cmcm.cmgame.network

import android.content.Context
import com.cmcm.cmgame.account.AccountHolder
import com.cmcm.cmgame.utils.AppInfo
import com.cmcm.cmgame.utils.DeviceUtils
import com.cmcm.cmgame.utils.VersionUtils

class CommonParams : RequestParams() {
    override fun toJsonString(): String {
        // 初始化参数
        val context: Context = AppInfo.context()
        params.addProperty("app_id", AppInfo.appId())
        params.addProperty("device_id", DeviceUtils.deviceId(context))
        params.addProperty("client_ver", VersionUtils.versionCode(context).toString())
        params.addProperty("client_cn", "")
        params.addProperty("client_iid", AppInfo.clientIid())
        params.addProperty("token", AccountHolder.token())
        params.addProperty("uid", AppInfo.uid().toString())
        // Whole Unix seconds, truncated, so 12,345 ms gives "12".
        params.addProperty("echo_token", (System.currentTimeMillis() / 1000).toString())
        params.addProperty("access_key", "YOUR_ACCESS_KEY")
        return super.toJsonString()
    }

    companion object {
    }
}
