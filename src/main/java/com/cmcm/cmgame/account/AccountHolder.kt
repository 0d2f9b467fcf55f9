package com.cmcm.cmgame.account

import com.cmcm.cmgame.login.UserInfoBean

/**
 * The signed-in user of the game server; its token goes with every request.
 */
object AccountHolder {
    var userInfo: UserInfoBean? = null

    fun token(): String = userInfo?.token ?: ""
}
