/*
 * Holds a Gson JsonObject that subclasses fill before toJsonString serializes it to text.
 */
package com.cmcm.cmgame.network

import com.google.gson.JsonObject

open class RequestParams {
    val params = JsonObject()

    open fun toJsonString(): String = params.toString()
}
