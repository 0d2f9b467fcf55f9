package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

data class GameInfo(
        @SerializedName("name") val name: String = "",
        @SerializedName("game_id") val gameId: String = ""
)
