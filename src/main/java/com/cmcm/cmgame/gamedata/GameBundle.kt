package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/**
 * The game categories the game server sends; replace as in GameList.
 */
class GameBundle(
        @SerializedName("items") private val items: List<String>? = null,
        @SerializedName("replace") private val replace: Boolean = false
) {
    fun getItems(): List<String>? = items

    fun shouldReplace(): Boolean = replace
}
