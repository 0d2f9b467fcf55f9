package com.cmcm.cmgame.login

import com.google.gson.annotations.SerializedName

/**
 * 手机账号 信息。
 */
data class MobileBean(
        @SerializedName("masked_mobile")
        val maskedMobile: String = "",
        @SerializedName("is_verified")
        val isVerified: Int = 0
)
