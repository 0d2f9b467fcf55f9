/*
 * Plays a VAST video ad in an Mp4Viewer overlaid with skip, mute, countdown, learn-more, progress,
 * sponsored and replay controls. bind sets it all up: it finds the media file, starts playback
 * muted, lays out each control through its config in promptHelper, and loads a cover frame in the
 * background. The viewer then calls onRetry with state changes and onProgress with positions.
 * These update playerState, currentPosition and totalLength, which the click handlers, onResume
 * and seekRunnable read, and they report progress, pause, resume and completion events to the
 * VastTracker and the controller. Most handlers use adController and vastTracker, which only bind
 * sets, so bind must run before playback or window visibility events.
 */
package com.us.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.us.api.BrandAdController;
import com.us.api.Const;
import com.us.api.R;
import com.us.imp.player.Mp4Viewer;
import com.us.utils.TaskExecutor;
import com.us.utils.internal.DownloadPromptHelper;

import java.util.HashMap;

/**
 * Registers itself as the viewer's state and progress listener, so player callbacks arrive in
 * onRetry and onProgress.
 */
public class BrandVideoView extends BrandVCViewBase implements View.OnClickListener, MaterialLoader.MaterialCallback {
    private static final String TAG = BrandAdController.class.getSimpleName() + " : " + BrandVideoView.class.getSimpleName();
    private BrandAdController adController;
    private VastModel adInfo;
    private VastTracker vastTracker;
    private boolean viewCreated;
    private BrandAdController.AdEventListener adEventListener;
    /**
     * Makes the SKIP and BS_SKIP events fire only once, even though later presses still call
     * onSkip and stop playback.
     */
    private boolean skipped;

    private Mp4Viewer mp4Viewer;

    private View coverView;
    private View shadowView;
    private TextView skipButton;
    private TextView countDownView;
    /**
     * Whole seconds read from the media file in bind; the countdown starts from it and skipping is
     * allowed once currentPosition reaches it times 1000.
     */
    private int durationSeconds = 0;
    /**
     * True from construction until the window first becomes visible, so the view and impression
     * events are reported once.
     */
    private boolean pendingViewEvent;
    /**
     * Previous state from onRetry; state 3 gates the mute button, the resume seek and pause
     * tracking, and states 3 and 5 gate progress forwarding.
     */
    private int playerState;
    /**
     * Latest total length passed to onProgress, in the same unit as currentPosition; zero until
     * the first update.
     */
    private int totalLength;
    /**
     * Furthest accepted position in milliseconds; onProgress only moves it forward, and only the
     * replay button resets it to 0.
     */
    private int currentPosition;
    private TextView learnMoreView;
    private ImageButton muteButton;
    private ProgressBar progressBar;
    private RelativeLayout replayLayout;
    /**
     * Holds the per-control ViewConfig objects that applyViewConfig uses to decide visibility,
     * show time and margins.
     */
    private DownloadPromptHelper promptHelper;

    private String posId;
    private TextView sponsoredView;
    private View.OnClickListener externalClickListener;

    /**
     * Set when state 3 arrives at a nonzero position while the viewer's target state is not 3;
     * while set, pause events are not tracked.
     */
    private boolean seekPending;

    public BrandVideoView(Context context, DownloadPromptHelper promptHelper) {
        super(context);
        // A null helper is replaced by a new DownloadPromptHelper, so the counters read later are
        // never reached through a null helper.
        if (promptHelper != null) {
            this.promptHelper = promptHelper;
        } else {
            this.promptHelper = new DownloadPromptHelper();
        }
        pendingViewEvent = true;
        // Inflating into this view returns the view itself, so the listener consumes every touch
        // no child handles and keeps it from reaching views behind the ad.
        LayoutInflater.from(context).inflate(R.layout.brand_vc_video, this).setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mp4Viewer = (Mp4Viewer) findViewById(R.id.brand_vc_mp4_viewer);
        skipButton = (TextView) findViewById(R.id.button_skip);
        countDownView = (TextView) findViewById(R.id.brand_vc_button_seconds);
        learnMoreView = (TextView) findViewById(R.id.brand_vc_button_learn_more);
        progressBar = (ProgressBar) findViewById(R.id.brand_vc_progress_bar);
        sponsoredView = (TextView) findViewById(R.id.brand_vc_sponsored_view);
        muteButton = (ImageButton) findViewById(R.id.brand_vc_button_mute_unmute);
        replayLayout = (RelativeLayout) findViewById(R.id.brand_vc_replay_layout);
        coverView = findViewById(R.id.brand_vc_mp4_viewer_cover);
        shadowView = findViewById(R.id.brand_vc_mp4_viewer_shadow);

        findViewById(R.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreView.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        mp4Viewer.setOnClickListener(this);

        mp4Viewer.setOnSystemVolumeChangedListener(new MaterialLoader.MaterialCallback() {
            @Override
            public final void onVolumeChanged() {
                // A zero ratio of system volume to maximum mutes the player; any other value goes
                // through unmute, which also re-syncs the volume when already unmuted.
                float volume = VastHandler.getVolume(getContext()) / VastHandler.getMaxVolume(getContext());
                if (volume == 0f) {
                    mute();
                } else {
                    unmute();
                }
            }
        });
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(MediaPlayer mp, int what, int extra) {
                // Playback errors are reported with the player's what code; returning false leaves
                // the error unhandled by this listener.
                if (adController != null) {
                    adController.trackEvent(Const.Event.BS_PLAYBACK_ERROR, what, 0);
                }
                return false;
            }
        });
    }

    @Override
    public final void onPause() {
        Log.d(TAG, "onPause: ");
        stopPlayback();
    }

    @Override
    public final void onResume() {
        Log.d(TAG, "onResume: ");
        long videoDuration = 0;
        if (adInfo != null) {
            videoDuration = adInfo.getDuration();
        }
        // Restarts if nothing has been measured yet or the position is before the VAST duration;
        // e.g. with a duration of 15000 and position 15000 it instead shows the same end layout as
        // state 5 in onRetry.
        if (totalLength == 0 || currentPosition < videoDuration) {
            startPlayback();
        } else if (currentPosition > 0 && currentPosition >= videoDuration) {
            applyViewConfig(replayLayout, promptHelper.successCounter, View.VISIBLE);
            applyViewConfig(muteButton, promptHelper.downloadCounter, View.GONE);
            applyViewConfig(skipButton, promptHelper.failCounter, View.GONE);
            if (hasLearnMoreText()) {
                applyViewConfig(learnMoreView, promptHelper.promptCounter, View.VISIBLE);
            }
            applyViewConfig(countDownView, promptHelper.retryCounter, View.GONE);
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(BrandAdController.AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    // Once playback is running again, report the resume and seek back to the saved position.
    private Runnable seekRunnable = new Runnable() {
        @Override
        public final void run() {
            // Runs 100 ms after onRetry posts it; if the state has left 3 by then, no resume event
            // or seek happens.
            if (playerState == 3) {
                vastTracker.trackEvent(VastTracker.Event.RESUME, totalLength, currentPosition);
                Log.d(TAG, "onStateInUiThread: seekTo = " + currentPosition);
                mp4Viewer.seekTo(currentPosition);
                seekPending = false;
            }
        }
    };

    /**
     * Kept from bind so the background task can read a frame from the same file.
     */
    private String videoUrl;
    private boolean muted;
    private com.us.imp.internal.loader.AdInfo loaderAdInfo;

    /**
     * Returns false without setting up playback if adInfo, vastMap or vastModel is null, the file
     * is missing, or the viewer rejects the path; adController and click are stored unchecked.
     */
    public final boolean bind(BrandAdController adController, String posId, com.us.imp.internal.loader.AdInfo adInfo,
                              HashMap<String, String> vastMap, VastModel vastModel, String click) {
        if (adInfo == null || vastMap == null || vastModel == null) {
            return false;
        }
        this.adController = adController;
        this.loaderAdInfo = adInfo;
        this.posId = posId;
        this.adInfo = vastModel;
        vastTracker = new VastTracker(vastModel);
        vastTracker.setClickId(click);
        // The map key is the ad's VAST tag, under which VastHandler puts the media file's path. The
        // value must name an existing file.
        String videoPath = vastMap.get(adInfo.getVastTag());
        if (!VastHandler.fileExists(videoPath)) {
            return false;
        } else if (!mp4Viewer.setVideoPath(videoPath)) {
            return false;
        } else {
            videoUrl = videoPath;
            mp4Viewer.setSupportAudio(true);
            mp4Viewer.setDuration((int) this.adInfo.getDuration());
            // Playback always starts silent, so the button shows the off icon until unmute raises
            // the volume.
            mp4Viewer.setVolume(0.0f, 0.0f);
            muted = true;
            if (!muted) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
            } else {
                muteButton.setImageResource(R.drawable.brand_volume_off);
            }
            // From here the viewer reports state to onRetry and positions to onProgress.
            mp4Viewer.setMp4StateListener(this);
            mp4Viewer.setMp4ProgressListener(this);
            if (hasLearnMoreText()) {
                String learnMoreText = vastModel.getButtonText();
                // An empty VAST button text falls back to the string resource, and to the literal
                // text if that lookup throws.
                if (TextUtils.isEmpty(learnMoreText)) {
                    learnMoreText = "LEARN MORE";
                    try {
                        learnMoreText = getContext().getString(R.string.brand_learn_more_text);
                    } catch (Exception e) {
                    }
                }
                learnMoreView.setText(learnMoreText);
            }
            // Duration comes from the file itself, not from the VAST model used for setDuration.
            int seconds = VastHandler.getVideoDuration(videoPath);
            durationSeconds = seconds;

            countDownView.setText(String.format("%ds", durationSeconds));
            // A showAtPosition of -1 means unset and defaults to the full length in milliseconds,
            // so replay and learn more appear only at the end; e.g. 15 s gives 15000.
            if (promptHelper.successCounter.showAtPosition == -1) {
                promptHelper.successCounter.showAtPosition = seconds * 1000L;
            }
            if (promptHelper.promptCounter.showAtPosition == -1) {
                promptHelper.promptCounter.showAtPosition = seconds * 1000L;
            }
            // Initial layout hides replay and learn more and asks to show the rest, each still
            // subject to its config.
            applyViewConfig(replayLayout, promptHelper.successCounter, View.GONE);
            applyViewConfig(learnMoreView, promptHelper.promptCounter, View.GONE);
            applyViewConfig(muteButton, promptHelper.downloadCounter, View.VISIBLE);
            applyViewConfig(progressBar, promptHelper.cancelCounter, View.VISIBLE);
            applyViewConfig(sponsoredView, promptHelper.showCounter, View.VISIBLE);
            applyViewConfig(skipButton, promptHelper.failCounter, View.VISIBLE);
            applyViewConfig(countDownView, promptHelper.retryCounter, View.VISIBLE);

            TaskExecutor.execute(new AsyncTask<Object, Object, Object>() {

                @Override
                protected final Object doInBackground(Object... params) {
                    Object result;
                    try {
                        result = VastHandler.getVideoFrame(videoUrl);
                    } catch (Throwable localThrowable) {
                        result = null;
                    }
                    return result;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    if (result == null || !(result instanceof Bitmap)) {
                        return;
                    }
                    // setBackground exists from API 16; older devices use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        coverView.setBackground(new BitmapDrawable((Bitmap) result));
                    } else {
                        coverView.setBackgroundDrawable(new BitmapDrawable((Bitmap) result));
                    }
                }
            });
            return true;
        }
    }

    /**
     * Does nothing for a null view or config, and hides the view when the config is disabled. A
     * VISIBLE request only shows it once currentPosition reaches showAtPosition and otherwise
     * leaves it as it is; e.g. showAtPosition 15000 at position 8000 keeps a hidden view hidden.
     * Other requests apply directly. Each margin of -1 keeps the current margin, and the cast
     * requires RelativeLayout parameters.
     */
    private void applyViewConfig(View view, ViewConfig config, int visible) {
        if (view != null && config != null) {
            if (config.enabled) {
                if (visible == View.VISIBLE) {
                    if (currentPosition >= config.showAtPosition) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    view.setVisibility(visible);
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (lp != null) {
                    lp.setMargins(config.left != -1 ? config.left : lp.leftMargin,
                            config.top != -1 ? config.top : lp.topMargin,
                            config.right != -1 ? config.right : lp.rightMargin,
                            config.bottom != -1 ? config.bottom : lp.bottomMargin);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private boolean hasLearnMoreText() {
        // Learn more and ad clicks depend on a non-empty click URL, not on button text; adInfo
        // must already be bound.
        return !TextUtils.isEmpty(adInfo.getClickUrl());
    }

    @Override
    public void onClick(View v) {
        boolean isPlaying = true;
        // The external listener hears every click before the view handles it.
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
        int id = v.getId();
        if (id == R.id.button_skip) {
            // Skip works when the controller enables controls or playback reached the file
            // duration; e.g. with 15 s, a press at 14999 ms is ignored unless controls are
            // enabled.
            if (adController.isVideoControlsEnabled() || currentPosition >= durationSeconds * 1000) {
                if (adEventListener != null) {
                    adEventListener.onSkip();
                }
                if (!skipped) {
                    vastTracker.trackEvent(VastTracker.Event.SKIP, totalLength, currentPosition);
                    adController.trackEvent(Const.Event.BS_SKIP, 0, currentPosition);
                    skipped = true;
                }
                stopPlayback();
            }
        } else if (id == R.id.brand_vc_button_learn_more) {
            onAdClick();
        } else if (id == R.id.brand_vc_button_mute_unmute) {
            // Mute toggles only while the last state is 3; presses in any other state are ignored.
            if (playerState != 3) {
                isPlaying = false;
            }
            if (isPlaying) {
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        } else if (id == R.id.brand_vc_replay_button) {
            // Removes a pending seek so replay does not jump back to the old position. Resetting
            // the position to 0 also lets onProgress accept small positions again and re-arms the
            // show thresholds.
            removeCallbacks(seekRunnable);
            currentPosition = 0;
            coverView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            startPlayback();
            applyViewConfig(replayLayout, promptHelper.successCounter, View.GONE);
            applyViewConfig(learnMoreView, promptHelper.promptCounter, View.GONE);
            applyViewConfig(muteButton, promptHelper.downloadCounter, View.VISIBLE);
            if (adEventListener != null) {
                adEventListener.onReplay();
            }
        } else if (id == R.id.brand_vc_mp4_viewer && adController.isReplayed()) {
            onAdClick();
        }
    }

    @Override
    public void setOnViewClickListener(OnClickListener listener) {
        externalClickListener = listener;
    }

    private void onAdClick() {
        // Without a click URL nothing happens. The click opens the ad through handleClick only
        // while the controller is not paused, but the click is tracked either way. Playback stops
        // unless the landing type is 8.
        if (hasLearnMoreText()) {
            if (vastTracker != null) {
                if (adEventListener != null) {
                    adEventListener.onClick(adInfo.getClickUrl());
                }
                if (!adController.isPaused()) {
                    vastTracker.handleClick(getContext());
                }
                vastTracker.trackEvent(VastTracker.Event.CLICK_TRACKING, totalLength, currentPosition);
                adController.trackEvent(Const.Event.CLICKED, 0, currentPosition);
            }
            if (loaderAdInfo.getLandingType() != 8) {
                stopPlayback();
            }
        }
    }

    /**
     * Both wrappers skip a null viewer.
     */
    private void startPlayback() {
        Log.d(TAG, "startMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.start();
        }
    }

    private void stopPlayback() {
        Log.d(TAG, "stopMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.stop();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged: visibility = " + visibility);
        if (visibility == View.VISIBLE && pendingViewEvent) {
            pendingViewEvent = false;
            adController.trackEvent(Const.Event.GET_VIEW, 0, 0);
            if (adInfo != null) {
                adInfo.reportImpression();
            }
            if (adEventListener != null) {
                adEventListener.onImpression();
            }
        }
    }

    @Override
    public final void mute() {
        if (!muted) {
            mp4Viewer.setVolume(0.0f, 0.0f);
            muted = true;
            muteButton.setImageResource(R.drawable.brand_volume_off);
            vastTracker.trackEvent(VastTracker.Event.MUTE, totalLength, currentPosition);
        }
    }

    @Override
    public final void unmute() {
        // When already unmuted, only re-applies the current system volume to the player.
        if (!muted) {
            float volume = VastHandler.getVolume(getContext()) / VastHandler.getMaxVolume(getContext());
            mp4Viewer.setVolume(volume, volume);
            return;
        }
        float volume = VastHandler.getVolume(getContext()) / VastHandler.getMaxVolume(getContext());
        mp4Viewer.setVolume(volume, volume);
        // Stays muted if the system volume is zero, with no icon change or UNMUTE event; any
        // positive volume unmutes.
        muted = !(volume > 0.0f);
        if (!muted) {
            muteButton.setImageResource(R.drawable.brand_volume_on);
            vastTracker.trackEvent(VastTracker.Event.UNMUTE, totalLength, currentPosition);
        }
    }

    /**
     * Each flag is set the first time onProgress sees its quartile range.
     */
    private boolean firstQuartileReached = false;
    private boolean midpointReached = false;
    private boolean thirdQuartileReached = false;

    @Override
    public final void onRetry(int state) {
        Log.d(TAG, "onStateInUiThread: state = " + state);
        // On state 3 no seek is needed at position 0. If the viewer is also targeting 3, the seek
        // is posted 100 ms later; otherwise the seek is marked pending.
        if (state == 3) {
            if (currentPosition == 0) {
                seekPending = false;
            } else if (mp4Viewer.getTargetState() == 3) {
                postDelayed(seekRunnable, 100);
            } else {
                seekPending = true;
            }
        }
        // A pause is tracked only when leaving state 3 for 4, 6, 7 or 8 with no pending seek, a
        // position above 0 and short of the total, and the tracker not yet complete.
        if (playerState == 3 && !seekPending && (state == 8 || state == 4 || state == 7 || state == 6)
                && totalLength != currentPosition && currentPosition > 0 && !vastTracker.isComplete()) {
            vastTracker.trackEvent(VastTracker.Event.PAUSE, totalLength, currentPosition);
        }
        // State 5 completes tracking, notifies the listener and switches to the end layout.
        if (state == 5) {
            vastTracker.onComplete(totalLength);
            if (adEventListener != null) {
                adEventListener.onFinish();
            }
            applyViewConfig(replayLayout, promptHelper.successCounter, View.VISIBLE);
            applyViewConfig(muteButton, promptHelper.downloadCounter, View.GONE);
            applyViewConfig(skipButton, promptHelper.failCounter, View.GONE);
            if (hasLearnMoreText()) {
                applyViewConfig(learnMoreView, promptHelper.promptCounter, View.VISIBLE);
            }
            applyViewConfig(countDownView, promptHelper.retryCounter, View.GONE);
            shadowView.setVisibility(View.VISIBLE);
        }
        // Stored last, so every check above compares against the previous state.
        playerState = state;
    }

    @Override
    public final void onProgress(int all, int current) {
        Log.d(TAG, "onProgressInUiThread: totalLength = " + all + "; currentPosition = " + current);
        totalLength = all;
        // ignore positions that go backwards, and large jumps before playback has started
        if (!(currentPosition == 0 || current >= currentPosition) || (currentPosition == 0 && current > 500)) {
            return;
        }
        currentPosition = current;
        if (totalLength > 0 && current > 0) {
            // The divisions by 1000 cancel, leaving current divided by total. Fractions in [0.25,
            // 0.5) send FIRSTQUARTILE, [0.5, 0.75) MIDPOINT and [0.75, 1.0] THIRDQUARTILE, on
            // every update in that range; e.g. 4000 of 16000 gives 0.25, the first quartile.
            float progress = (1.0f * current) / 1000.0f / ((1.0f * totalLength) / 1000.0f);
            if (progress < 0.25f || progress >= 0.5f) {
                if (progress < 0.5f || progress >= 0.75f) {
                    if (progress >= 0.75f && progress <= 1.0f) {
                        vastTracker.trackEvent(VastTracker.Event.THIRDQUARTILE, totalLength, current);
                        if (!thirdQuartileReached) {
                            thirdQuartileReached = true;
                        }
                    }
                } else {
                    vastTracker.trackEvent(VastTracker.Event.MIDPOINT, totalLength, current);
                    if (!midpointReached) {
                        midpointReached = true;
                    }
                }
            } else {
                vastTracker.trackEvent(VastTracker.Event.FIRSTQUARTILE, totalLength, current);
                if (!firstQuartileReached) {
                    firstQuartileReached = true;
                }
            }
        }
        // The first accepted update sends CREATE_VIEW and FULL_SCREEN at position 0 and starts the
        // tracker.
        if (!viewCreated) {
            viewCreated = true;
            vastTracker.trackEvent(VastTracker.Event.CREATE_VIEW, totalLength, 0);
            vastTracker.trackEvent(VastTracker.Event.FULL_SCREEN, totalLength, 0);
            vastTracker.onStart(totalLength);
        }
        // Progress is forwarded only while the previous state is 3 or 5.
        if (playerState == 3 || playerState == 5) {
            vastTracker.onProgress(all, current);
        }
        if (current != 0) {
            // Remaining seconds use integer division; e.g. 15 s at 4300 ms gives 15 - 4 = 11. At
            // zero or below the text keeps its last value.
            int seconds = durationSeconds - current / 1000;
            if (seconds > 0) {
                countDownView.setText(String.format("%ds", seconds));
                applyViewConfig(countDownView, promptHelper.retryCounter, View.VISIBLE);
            }
        }
        if (totalLength > 0) {
            // The bar's maximum is reset to the latest total on every update.
            progressBar.setMax(totalLength);
            progressBar.setProgress(current);
        }
    }

    @Override
    public View getSkipView() {
        return skipButton;
    }

    @Override
    public View getMuteView() {
        return muteButton;
    }

    @Override
    public View getReplayView() {
        return replayLayout;
    }

    @Override
    public View getLearnMoreView() {
        return learnMoreView;
    }

    @Override
    public View getProgressBarView() {
        return progressBar;
    }

    @Override
    public View getSponsoredView() {
        return sponsoredView;
    }

    @Override
    public View getCountDownVIew() {
        return countDownView;
    }

    @Override
    public void setVideoAspectRatio(float videoAspectRatio) {
    }

    /**
     * Returns the tracker created in bind, or null before bind.
     */
    @Override
    public VastTracker getVastAgent() {
        return vastTracker;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reset() {
    }
}
