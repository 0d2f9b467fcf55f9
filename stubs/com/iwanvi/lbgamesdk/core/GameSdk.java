// Stand-in for the iwanvi game SDK: GlobalApp initialises it at start; no games are served here.
package com.iwanvi.lbgamesdk.core;

import android.app.Application;

import com.iwanvi.lbgamesdk.lbgameexception.ApiLevielException;

public class GameSdk {

    private static final GameSdk INSTANCE = new GameSdk();

    public static GameSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application) throws ApiLevielException {
    }
}
