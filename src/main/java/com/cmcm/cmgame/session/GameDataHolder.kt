/*
 * Holds the shared game list and category bundle. Both setters are synchronized and ignore null or
 * empty data. Once a value is stored, it is replaced only when the new value's shouldReplace()
 * returns true.
 */
package com.cmcm.cmgame.session

import com.cmcm.cmgame.gamedata.GameBundle
import com.cmcm.cmgame.gamedata.GameList

/**
 * 游戏 列表 和 分类 数据 模型。
 */
object GameDataHolder {

    /**
     * 游戏 列表 数据。
     */
    var gameList: GameList? = null
        @Synchronized set(value) {
            if (value != null) {
                val list = value.getGames()
                // 仅接受非空列表；已有数据时只有新数据要求替换才覆盖
                if (list != null && list.size > 0 && (field == null || value.shouldReplace())) {
                    field = value
                }
            }
        }

    /**
     * 游戏 分类 列表 数据。
     */
    var bundle: GameBundle? = null
        @Synchronized set(value) {
            if (value != null) {
                val list = value.getItems()
                // This follows the same acceptance rule as gameList, but checks getItems().
                if (list != null && list.size > 0 && (field == null || value.shouldReplace())) {
                    field = value
                }
            }
        }
}
