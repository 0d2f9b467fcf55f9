// Stand-in for the 360 Torch ad SDK's video player: the plain ads have no video, so it holds only a
// status (0 idle, 1 paused, 2 playing) and an empty view.
package com.ak.torch.shell.player;

import android.app.Activity;
import android.view.View;

public class TorchVideoAdPlayer {

    private final View ui;

    private int status;

    TorchVideoAdPlayer(Activity activity) {
        ui = new View(activity);
    }

    public View getUI() {
        return ui;
    }

    public void setSound(boolean on) {
    }

    public void buffer() {
    }

    public void play(boolean sound) {
        status = 2;
    }

    public void pause() {
        if (status == 2) {
            status = 1;
        }
    }

    public void continuePlay(boolean sound) {
        if (status == 1) {
            status = 2;
        }
    }

    public int getStatus() {
        return status;
    }

    public void destroy() {
        status = 0;
    }
}
