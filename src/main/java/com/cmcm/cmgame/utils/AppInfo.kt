package com.cmcm.cmgame.utils

import android.content.Context
import com.cmcm.cmgame.account.AccountHolder

/**
 * The host app as the game client's requests name it: its context, its app id on the game
 * server, and the signed-in user.
 */
object AppInfo {
    private var context: Context? = null
    private var appId = ""

    @JvmStatic
    fun init(context: Context, appId: String) {
        this.context = context.applicationContext
        this.appId = appId
    }

    fun context(): Context = context!!

    fun appId(): String = appId

    fun clientIid(): String = DeviceUtils.deviceId(context())

    fun uid(): Long = AccountHolder.userInfo?.uid ?: 0
}
