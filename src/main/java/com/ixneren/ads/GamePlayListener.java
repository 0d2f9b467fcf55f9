/*
 * Receives game callbacks and turns them into statistics reports. onGameStart records a timestamp
 * that onGameEnd turns into a session length in seconds. reportGameResult reports the score along
 * with the ID of the listed game whose name matches. Start time is per-instance state, so each
 * onGameEnd needs a preceding onGameStart on the same listener.
 */
package com.ixneren.ads;

import android.text.TextUtils;
import android.util.Log;

import com.ixneren.reader.ui.util.StatisticsManager;
import com.cmcm.cmgame.gamedata.GameInfo;
import com.cmcm.cmgame.session.GameDataHolder;
import com.iwanvi.lbgamesdk.callback.LbGamePlayCallback;
import com.iwanvi.lbgamesdk.lbgameexception.ApiLevielException;

public class GamePlayListener implements LbGamePlayCallback {

    private long startTime;
    @Override
    public void onGameStart() throws ApiLevielException {
        // 点击开始游戏时的回调
        StatisticsManager.getInstance().report("2516", "1-2");
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onGameEnd() {
        // 游戏结束时的回调
        startTime = System.currentTimeMillis()-startTime;
        long time = (startTime)/1000;

        StatisticsManager.getInstance().report(time+"","2517", "1-1");
    }

    @Override
    public void logGameName(String gameName, String lbGameUrl) {
        Log.e("LbGamePlay", "gameName" + gameName);
    }

    @Override
    public void reportGameResult(String reulstInfo, int score) {
        //reulstInfo 游戏结束游戏页面显示的游戏名字，
        //score 游戏的得分结果
        String autoId = "";
        reulstInfo=TextUtils.isEmpty(reulstInfo)?"":reulstInfo;
        if(GameDataHolder.INSTANCE.getGameList()!=null){
            // The first game whose name equals the reported name exactly supplies the ID; with no
            // match or no game list, an empty ID is reported.
            for (GameInfo item: GameDataHolder.INSTANCE.getGameList().getGames()) {
                if(item!=null && !TextUtils.isEmpty(item.getName()) && item.getName().equals(reulstInfo)){
                    autoId = item.getGameId();
                    break;
                }
            }
        }
        StatisticsManager.getInstance().report(""+score, "2517", "1-2",""+autoId);
    }
}
