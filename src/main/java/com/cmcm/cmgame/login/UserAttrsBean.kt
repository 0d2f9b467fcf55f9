package com.cmcm.cmgame.login

import com.google.gson.annotations.SerializedName

/**
 * 用户 造币信息 实体类。
 */
data class UserAttrsBean(

        /**
         * 金币余额。
         */
        @SerializedName("coin")
        val coin: Int = 0,

        /**
         * 当天金币收益。
         */
        @SerializedName("today_coin")
        val todayCoin: Int = 0,

        /**
         * 累计金币收益。
         */
        @SerializedName("total_coin")
        val totalCoin: Int = 0,

        /**
         * 当天游戏时长。
         */
        @SerializedName("today_playtime")
        val todayPlayTime: Int = 0,

        /**
         * 累计游戏时长。
         */
        @SerializedName("total_playtime")
        val totalPlayTime: Int = 0
)
