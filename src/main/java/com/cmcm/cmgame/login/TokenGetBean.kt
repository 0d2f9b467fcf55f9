package com.cmcm.cmgame.login

import com.google.gson.annotations.SerializedName

/**
 * token授权标识 实体类。
 */
data class TokenGetBean(

        /**
         * token授权标识。
         */
        @SerializedName("token")
        var token: String? = null,

        /**
         * 渠道标识列表。
         */
        @SerializedName("channel_id")
        var channel_id: List<String>? = null,

        /**
         * 默认值funnygame。
         */
        @SerializedName("app_id")
        var app_id: String? = "funnygame"
)
