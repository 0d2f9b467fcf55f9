package com.us.imp.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.VastPlayer;
import com.us.imp.VastReceiver;

/**
 * Plays a local MP4 file on a surface. Its state goes to the state listener's onRetry (1
 * preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 7 error), the position to the
 * progress listener's onProgress(total, current) while it plays. Through VastReceiver it pauses
 * when the screen goes off, goes on when the user is back, and passes on volume changes.
 */
public class Mp4Viewer extends SurfaceView implements SurfaceHolder.Callback, VastPlayer.MaterialCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final int PROGRESS_INTERVAL = 200;

    private MediaPlayer player;
    private int state;
    private int targetState;
    private int duration;
    private boolean supportAudio;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean pausedByScreenOff;
    private MaterialCallback stateListener;
    private MaterialCallback progressListener;
    private MaterialCallback volumeListener;
    private MediaPlayer.OnErrorListener errorListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == 3) {
                reportProgress(player.getCurrentPosition());
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public Mp4Viewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Starts preparing the file; false when the player refuses it.
     */
    public boolean setVideoPath(String path) {
        release();
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            player.setDataSource(path);
            player.prepareAsync();
            setState(1);
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
        applyVolume();
    }

    /**
     * The expected length in ms, used until the player knows it.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null && state != 1) {
            player.setVolume(supportAudio ? leftVolume : 0f, supportAudio ? rightVolume : 0f);
        }
    }

    /**
     * Plays now when prepared, else as soon as it is.
     */
    public void start() {
        targetState = 3;
        if (player != null && (state == 2 || state == 4 || state == 5)) {
            player.start();
            setState(3);
            removeCallbacks(progressTask);
            post(progressTask);
        }
    }

    public void stop() {
        targetState = 4;
        if (player != null && state == 3) {
            player.pause();
            setState(4);
        }
    }

    public void seekTo(int position) {
        if (player != null && state >= 2 && state != 7) {
            player.seekTo(position);
        }
    }

    public int getTargetState() {
        return targetState;
    }

    public void setMp4StateListener(MaterialCallback listener) {
        stateListener = listener;
    }

    public void setMp4ProgressListener(MaterialCallback listener) {
        progressListener = listener;
    }

    public void setMp4ErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSystemVolumeChangedListener(MaterialCallback listener) {
        volumeListener = listener;
    }

    private void setState(int newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onRetry(newState);
        }
    }

    private void reportProgress(int position) {
        if (progressListener != null) {
            int total = player.getDuration() > 0 ? player.getDuration() : duration;
            progressListener.onProgress(total, position);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(2);
        applyVolume();
        if (targetState == 3) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(progressTask);
        reportProgress(player.getDuration() > 0 ? player.getDuration() : duration);
        setState(5);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        removeCallbacks(progressTask);
        setState(7);
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    private void release() {
        removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        state = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VastReceiver.addListener(this);
        VastReceiver.register(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VastReceiver.removeListener(this);
        VastReceiver.unregister(getContext());
        release();
    }

    @Override
    public void onScreenOff() {
        if (state == 3) {
            stop();
            pausedByScreenOff = true;
        }
    }

    @Override
    public void onUserPresent() {
        if (pausedByScreenOff) {
            pausedByScreenOff = false;
            start();
        }
    }

    @Override
    public void onVolumeChanged() {
        if (volumeListener != null) {
            volumeListener.onVolumeChanged();
        }
    }
}
