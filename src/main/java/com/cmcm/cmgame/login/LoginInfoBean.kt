package com.cmcm.cmgame.login

import com.google.gson.annotations.SerializedName

/**
 * 用户信息 实体类。
 */
data class LoginInfoBean(

        /**
         * 用户信息。
         */
        @SerializedName("user_info")
        val userInfo: UserInfoBean = UserInfoBean(),

        /**
         * 用户 造币信息。
         */
        @SerializedName("user_attrs")
        val userAttrs: UserAttrsBean = UserAttrsBean(),

        /**
         * 绑定账号 用户信息。
         */
        @SerializedName("another_user")
        val anotherUser: UserInfoBean = UserInfoBean(),

        /**
         * 绑定账号 结果。
         */
        @SerializedName("bind_ret")
        val bindRet: Int = 0,

        /**
         * 绑定错误信息。
         */
        @SerializedName("bind_error")
        val bindError: String = "",

        /**
         * 绑定令牌。
         */
        @SerializedName("bind_token")
        val bindToken: String = ""
)
