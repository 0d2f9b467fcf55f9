// Stand-in for the game SDK's play callback: the game host (not here) calls it as a game starts,
// ends and reports its result.
package com.iwanvi.lbgamesdk.callback;

import com.iwanvi.lbgamesdk.lbgameexception.ApiLevielException;

public interface LbGamePlayCallback {
    void onGameStart() throws ApiLevielException;

    void onGameEnd();

    void logGameName(String gameName, String lbGameUrl);

    void reportGameResult(String resultInfo, int score);
}
