/*
 * Maps the resp_common status block of a response; its constructor defaults give ret -100 and
 * empty strings when no values are supplied.
 */
package com.cmcm.cmgame.network

import com.google.gson.annotations.SerializedName

data class CommonRes(
        @SerializedName("ret") val ret: Int = -100,
        @SerializedName("msg") val msg: String = "",
        @SerializedName("request_id") private val requestId: String = "",
        @SerializedName("retry_ms") private val retryMs: String = "",
        @SerializedName("echo_token") private val echoToken: String = ""
)
