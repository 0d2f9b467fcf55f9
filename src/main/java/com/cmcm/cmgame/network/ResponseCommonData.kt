/*
 * Holds the parsed resp_common block; equality and hash code depend only on that block, which Gson
 * assigns reflectively even though its setter is private.
 */
package com.cmcm.cmgame.network

import com.google.gson.annotations.SerializedName

class ResponseCommonData {
    @SerializedName("resp_common")
    var respCommon: CommonRes? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ResponseCommonData) {
            if (respCommon == other.respCommon) return true
        }
        return false
    }

    override fun hashCode(): Int = respCommon.hashCode()

    override fun toString(): String {
        return "ResponseCommonData(respCommon=$respCommon)"
    }
}
