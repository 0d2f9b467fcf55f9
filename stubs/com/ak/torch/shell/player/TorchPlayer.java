// Stand-in for the 360 Torch ad SDK: hands out a video player for an ad's key.
package com.ak.torch.shell.player;

import android.app.Activity;

public class TorchPlayer {

    public static TorchVideoAdPlayer getVideoAdPlayer(Activity activity, String key) {
        return new TorchVideoAdPlayer(activity);
    }
}
