package com.us.imp;

/**
 * What a video player hears from VastReceiver.
 */
public final class VastPlayer {

    private VastPlayer() {
    }

    public interface MaterialCallback {
        void onScreenOff();

        void onUserPresent();

        void onVolumeChanged();
    }
}
