package com.cmcm.cmgame.login

import com.google.gson.annotations.SerializedName

/**
 * 游戏令牌 实体类。
 */
data class GameTokenBean(

        /**
         * 游戏令牌。
         */
        @SerializedName("game_token")
        val game_token: String? = null,

        /**
         * 到期时间。
         */
        @SerializedName("expire_time")
        val expire_time: Long = 0
)
