package com.cmcm.cmgame.login

import com.google.gson.annotations.SerializedName

/**
 * 第三方账号。
 */
data class ThirdLoginBean(
        @SerializedName("nickname")
        val nickName: String = "",
        @SerializedName("avatar_url")
        val avatarUrl: String = ""
)
