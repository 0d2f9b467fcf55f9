package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/**
 * The game list the game server sends; replace tells whether it replaces a list already held.
 */
class GameList(
        @SerializedName("games") private val games: List<GameInfo>? = null,
        @SerializedName("replace") private val replace: Boolean = false
) {
    fun getGames(): List<GameInfo>? = games

    fun shouldReplace(): Boolean = replace
}
