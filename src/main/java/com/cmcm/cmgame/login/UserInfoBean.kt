package com.cmcm.cmgame.login

import com.google.gson.annotations.SerializedName

/**
 * 用户信息 实体类。
 */
data class UserInfoBean(

        /**
         * 用户唯一标识。
         */
        @SerializedName("uid")
        val uid: Long = 0,

        /**
         * 用户鉴权标识。
         */
        @SerializedName("token")
        var token: String = "",

        /**
         * 用户昵称。
         */
        @SerializedName("username")
        val userName: String = "",

        /**
         * 注册时间。
         */
        @SerializedName("register_time")
        val registerTime: String = "",

        /**
         * 头像地址。
         */
        @SerializedName("avatar_url")
        val avatarUrl: String = "",

        /**
         * 性别。
         */
        @SerializedName("sex")
        val sex: Int = 0,

        /**
         * QQ 帐号信息。
         */
        @SerializedName("qq")
        val qq: ThirdLoginBean? = null,

        /**
         * 微信 账号信息。
         */
        @SerializedName("wechat")
        val wechat: ThirdLoginBean? = null,

        /**
         * 手机 账号信息。
         */
        @SerializedName("mobile")
        val mobile: MobileBean? = null,

        /**
         * 是否为新用户。
         */
        @SerializedName("is_new_user")
        val isNewUser: Int = 0,

        /**
         * 是否为游客。
         */
        @SerializedName("is_tourist")
        val isTourist: Int = 0
)
