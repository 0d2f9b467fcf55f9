package com.cmcm.cmgame.login

import com.google.gson.annotations.SerializedName

/**
 * 刷新令牌 实体类。
 */
data class RefreshTokenBean(

        /**
         * 刷新令牌。
         */
        @SerializedName("refresh_token")
        val refreshToken: String? = null
)
