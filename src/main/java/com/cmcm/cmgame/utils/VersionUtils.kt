package com.cmcm.cmgame.utils

import android.content.Context

object VersionUtils {
    fun versionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
