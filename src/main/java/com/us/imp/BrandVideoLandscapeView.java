/*
 * Plays a locally stored video ad in landscape and runs its controls, end screen and event
 * tracking. bind looks up the downloaded file for the campaign's video URL, prepares the player
 * muted, and registers this view for player state and progress callbacks. onRetry handles state
 * changes such as resume-after-seek, pause tracking and the completion screen, while onProgress
 * moves the position forward, fires quartile and progress tracking, and updates the countdown and
 * progress bar. Each control's visibility and margins go through applyViewState using the
 * ViewConfig. bind must succeed before the view is shown or clicked, because those handlers use
 * eventCallback, vastAgent and adBean without null checks.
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

import com.us.api.Const;
import com.us.api.R;
import com.us.api.BrandAdController;
import com.us.imp.internal.loader.Campaign;
import com.us.imp.player.Mp4Viewer;
import com.us.utils.TaskExecutor;
import com.us.imp.ViewConfig;

import java.util.HashMap;

public class BrandVideoLandscapeView extends BrandVCViewBase implements View.OnClickListener, MaterialLoader.MaterialCallback {
    private static final String TAG = BrandAdController.class.getSimpleName() + " : " + BrandVideoLandscapeView.class.getSimpleName();
    private View coverView;
    private View shadowView;
    private AspectRatioRelativeLayout aspectRatioContainer;
    private ViewConfig viewConfig;
    private Campaign campaign;
    private com.us.imp.AdInfo adBean;
    private BrandAdController eventCallback;
    private String mediaUrl;
    private boolean muted;
    private Mp4Viewer mp4Viewer;
    private TextView skipButton;
    private TextView sponsoredView;
    private ImageButton muteButton;
    private RelativeLayout replayLayout;
    private BrandAdController.AdEventListener listener;

    private String adId;
    /**
     * Total length from the last onProgress call, in milliseconds (onProgress divides by 1000 to
     * get seconds); stays 0 until the first progress report, which resume treats as not started.
     */
    private int totalLength;
    /**
     * Last accepted playback position; onProgress only lets it grow, and a replay click resets it
     * to 0.
     */
    private int currentPosition;
    /**
     * Last state passed to onRetry; it is stored at the end of onRetry, so checks inside onRetry
     * see the previous state.
     */
    private int playerState;
    private TextView countDownText;
    private TextView learnMoreButton;
    private VastTracker vastAgent;
    private View.OnClickListener clickListener;
    private boolean viewCreatedSent;
    private boolean skipped;
    private ProgressBar progressBar;
    /**
     * Video length in seconds read from the file in bind; used as the countdown start, the skip
     * threshold (times 1000) and the default showAfter for replay and learn-more.
     */
    private int skipSeconds = 0;

    /**
     * True while a return to playing at a nonzero position is waiting for the player's target
     * state to become playing; while set, onRetry tracks no PAUSE.
     */
    private boolean seekPending;

    /**
     * Posted 100 ms after playback resumes at a saved position; it seeks back there and tracks
     * RESUME only if the state is still playing when it runs.
     */
    private Runnable seekRunnable = new Runnable() {
        @Override
        public final void run() {
            // 3: playing
            if (playerState == 3) {
                vastAgent.trackEvent(VastTracker.TrackingEvent.RESUME, totalLength, currentPosition);
                Log.d(TAG, "onStateInUiThread: seekTo = " + currentPosition);
                mp4Viewer.seekTo(currentPosition);
                seekPending = false;
            }
        }
    };

    private boolean firstQuartileSent = false;
    private boolean midpointSent = false;
    private boolean thirdQuartileSent = false;
    /**
     * Lets the first visible window change report the view and mark the ad shown exactly once.
     */
    private boolean firstWindowVisible = true;

    /**
     * A null config falls back to a default ViewConfig, so viewConfig is never null after
     * construction.
     */
    public BrandVideoLandscapeView(Context context, ViewConfig customViewConfig) {
        super(context);
        if (customViewConfig != null) {
            viewConfig = customViewConfig;
        } else {
            viewConfig = new ViewConfig();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.brand_vc_video_landscape, this);
        // consume every touch event on the content view
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mp4Viewer = (Mp4Viewer) findViewById(R.id.brand_vc_mp4_viewer);
        skipButton = (TextView) findViewById(R.id.button_skip);
        countDownText = (TextView) findViewById(R.id.brand_vc_button_seconds);
        learnMoreButton = (TextView) findViewById(R.id.brand_vc_button_learn_more);
        progressBar = (ProgressBar) findViewById(R.id.brand_vc_progress_bar);
        sponsoredView = (TextView) findViewById(R.id.brand_vc_sponsored_view);
        muteButton = (ImageButton) findViewById(R.id.brand_vc_button_mute_unmute);
        replayLayout = (RelativeLayout) findViewById(R.id.brand_vc_replay_layout);
        coverView = findViewById(R.id.brand_vc_mp4_viewer_cover);
        shadowView = findViewById(R.id.brand_vc_mp4_viewer_shadow);
        aspectRatioContainer = (AspectRatioRelativeLayout) findViewById(R.id.brand_vc_mp4_viewer_container);
        findViewById(R.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        mp4Viewer.setOnClickListener(this);
        mp4Viewer.setOnSystemVolumeChangedListener(new MaterialLoader.MaterialCallback() {
            @Override
            public final void onSystemVolumeChanged() {
                // Zero system volume mutes the ad; any other level calls unmute, which also
                // resyncs the player volume to the system ratio.
                float ratioVolume;
                ratioVolume = VastHandler.getVolume(getContext()) / VastHandler.getMaxVolume(getContext());
                if (ratioVolume == 0) {
                    mute();
                } else {
                    unmute();
                }
            }
        });
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(MediaPlayer mp, int what, int extra) {
                // eventCallback is only set by bind, so errors before bind are not reported.
                if (eventCallback != null) {
                    eventCallback.reportEvent(com.us.api.Const.Event.BS_PLAYBACK_ERROR, what, 0L);
                }
                // Returns false, so the error is not marked as handled.
                return false;
            }
        });
    }

    @Override
    public final void pause() {
        Log.d(TAG, "onPause: ");
        stopPlayback();
    }

    @Override
    public final void resume() {
        Log.d(TAG, "onResume: ");
        long duration = 0;
        if (adBean != null) {
            duration = adBean.getDuration();
        }
        // Playback restarts if no progress has arrived yet or the position is still short of the
        // ad duration; otherwise the completion screen is shown again. With a null adBean the
        // duration is 0, so any progress after a first report leads to the end screen.
        if (totalLength == 0 || currentPosition < duration) {
            startPlayback();
        } else if (currentPosition > 0 && currentPosition >= duration) {
            applyViewState(replayLayout, viewConfig.replay, View.VISIBLE);
            applyViewState(muteButton, viewConfig.mute, View.GONE);
            applyViewState(skipButton, viewConfig.skip, View.GONE);
            if (hasClickUrl()) {
                applyViewState(learnMoreButton, viewConfig.learnMore, View.VISIBLE);
            }
            applyViewState(countDownText, viewConfig.countDown, View.GONE);
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(BrandAdController.AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when all inputs are present, a file exists for the campaign's video URL
     * and the player accepts that path. The do/while(false) lets each failed check break out to
     * the shared return. The callback, campaign, ad data and tracker are stored before the file
     * checks, so they stay set even when bind returns false.
     */
    public final boolean bind(BrandAdController callback, String adId, Campaign campaign, HashMap<String, String> filePathMap, com.us.imp.AdInfo adData, String encodedVpaidUrl) {
        boolean valid = false;
        do {
            if (null == campaign || null == filePathMap || null == adData) {
                break;
            }
            this.eventCallback = callback;
            this.campaign = campaign;
            this.adId = adId;
            this.adBean = adData;
            vastAgent = new VastTracker(adData);
            vastAgent.setVpaidUrl(encodedVpaidUrl);
            String filePathVideo = filePathMap.get(campaign.getVideoUrl());
            if (!VastHandler.fileExists(filePathVideo)) {
                break;
            }
            if (!mp4Viewer.setVideoPath(filePathVideo)) {
                break;
            }
            mediaUrl = filePathVideo;
            // set viewer flow flags
            mp4Viewer.setSupportAudio(true);
            mp4Viewer.setDuration((int) adData.getDuration());
            // The ad always starts muted, with volume zero and the volume-off icon.
            mp4Viewer.setVolume(0, 0);
            muted = true;
            if (muted) {
                muteButton.setImageResource(R.drawable.brand_volume_off);
            } else {
                muteButton.setImageResource(R.drawable.brand_volume_on);
            }
            mp4Viewer.setMp4StateListener(this);
            mp4Viewer.setMp4ProgressListener(this);
            if (hasClickUrl()) {
                String linkName = adData.getButtonText();
                // Button text comes from the ad, then the string resource; the literal is kept
                // only if the resource lookup throws.
                if (TextUtils.isEmpty(linkName)) {
                    linkName = "LEARN MORE";
                    try {
                        linkName = getContext().getString(R.string.brand_learn_more_text);
                    } catch (Exception e) {
                    }
                }
                learnMoreButton.setText(linkName);
            }
            skipSeconds = VastHandler.getVideoDuration(filePathVideo);
            countDownText.setText(String.format("%ds", skipSeconds));
            // A showAfter of -1 means show once the whole video length is reached.
            if (-1 == viewConfig.replay.showAfter) viewConfig.replay.showAfter = skipSeconds;
            if (-1 == viewConfig.learnMore.showAfter) viewConfig.learnMore.showAfter = skipSeconds;

            // currentPosition is normally 0 here, so VISIBLE defaults appear only for items whose
            // showAfter is 0 or less; the rest wait for onProgress or completion.
            applyViewState(replayLayout, viewConfig.replay, View.GONE);
            applyViewState(learnMoreButton, viewConfig.learnMore, View.GONE);
            applyViewState(muteButton, viewConfig.mute, View.VISIBLE);
            applyViewState(progressBar, viewConfig.progressBar, View.VISIBLE);
            applyViewState(sponsoredView, viewConfig.sponsored, View.VISIBLE);
            applyViewState(skipButton, viewConfig.skip, View.VISIBLE);
            applyViewState(countDownText, viewConfig.countDown, View.VISIBLE);
            // The first frame is extracted off the UI thread and set as the cover in onPostExecute
            // on the UI thread; any failure leaves the cover unchanged.
            TaskExecutor.execute(new AsyncTask<Object, Object, Object>() {
                @Override
                protected final Object doInBackground(Object... params) {
                    Object bitmap = null;
                    try {
                        bitmap = VastHandler.getVideoFrame(mediaUrl);
                    } catch (Throwable e) {
                    }
                    return bitmap;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    if (null != result && result instanceof Bitmap) {
                        // setBackground exists from API 16; older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            coverView.setBackground(new BitmapDrawable((Bitmap) result));
                        } else {
                            coverView.setBackgroundDrawable(new BitmapDrawable((Bitmap) result));
                        }
                    }
                }
            });
            valid = true;
        } while (false);
        return valid;
    }

    /**
     * A disabled state always hides the view. An enabled state with a VISIBLE default shows the
     * view only once currentPosition reaches showAfter and otherwise leaves its visibility as it
     * is; any other default is applied directly. For example showAfter 5 with position 3000 shows
     * it. A margin of -1 keeps the existing value, and the parent must use RelativeLayout params
     * or the cast fails.
     */
    private void applyViewState(View view, ViewState state, int defaultVisibility) {
        if (null == view || null == state) {
            return;
        }
        if (state.enabled) {
            if (defaultVisibility == View.VISIBLE) {
                if (currentPosition >= state.showAfter) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view.setVisibility(defaultVisibility);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(state.leftMargin != -1 ? state.leftMargin : layoutParams.leftMargin,
                        state.topMargin != -1 ? state.topMargin : layoutParams.topMargin,
                        state.rightMargin != -1 ? state.rightMargin : layoutParams.rightMargin,
                        state.bottomMargin != -1 ? state.bottomMargin : layoutParams.bottomMargin);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public final void mute() {
        // Acts only on a real unmuted-to-muted change, so MUTE is tracked once per change.
        if (!muted) {
            mp4Viewer.setVolume(0, 0);
            muted = true;
            muteButton.setImageResource(R.drawable.brand_volume_off);
            vastAgent.trackEvent(VastTracker.TrackingEvent.MUTE, totalLength, currentPosition);
        }
    }

    @Override
    public final void unmute() {
        // Already unmuted: the player volume is only resynced to the system level, with no
        // tracking.
        if (!muted) {
            float ratioVolume;
            ratioVolume = VastHandler.getVolume(getContext()) / VastHandler.getMaxVolume(getContext());
            mp4Viewer.setVolume(ratioVolume, ratioVolume);
        } else {
            float ratioVolume;
            ratioVolume = VastHandler.getVolume(getContext()) / VastHandler.getMaxVolume(getContext());
            mp4Viewer.setVolume(ratioVolume, ratioVolume);
            // Stays muted when the system volume is zero, so neither the icon nor the UNMUTE event
            // changes; at ratio 0.5 both volumes become 0.5 and UNMUTE is tracked.
            muted = ! (ratioVolume > 0);
            if (!muted) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
                vastAgent.trackEvent(VastTracker.TrackingEvent.UNMUTE, totalLength, currentPosition);
            }
        }
    }

    private boolean hasClickUrl() {
        // Needs adBean, so it works only after bind has stored the ad data.
        return !TextUtils.isEmpty(adBean.getClickUrl());
    }

    @Override
    public void onClick(View v) {
        // The outside listener sees every click before this view handles it.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        int id = v.getId();
        if (id == R.id.brand_vc_button_learn_more) {
            onLearnMoreClicked();
        } else if (id == R.id.brand_vc_button_mute_unmute) {
            // Muting and unmuting work only while the last reported state is playing (3).
            if (playerState == 3) {
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        } else if (id == R.id.brand_vc_replay_button) {
            // Cancels any pending seek and sets the position to 0 so the restart plays from the
            // start and onProgress accepts fresh positions from its first-report branch.
            removeCallbacks(seekRunnable);
            currentPosition = 0;
            coverView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            startPlayback();
            applyViewState(replayLayout, viewConfig.replay, View.GONE);
            applyViewState(learnMoreButton, viewConfig.learnMore, View.GONE);
            applyViewState(muteButton, viewConfig.mute, View.VISIBLE);
            if (listener != null) {
                listener.onReplay();
            }
        } else if (id == R.id.button_skip) {
            // Skip is allowed if the controller permits it or the position reaches the video
            // length in ms; for example, with skipSeconds 5 the threshold is 5000. onSkipped fires
            // on every accepted press, but SKIP is tracked and reported only once.
            if (eventCallback.isSkipAllowed() || currentPosition >= skipSeconds * 1000) {
                if (listener != null) {
                    listener.onSkipped();
                }
                if (!skipped) {
                    vastAgent.trackEvent(VastTracker.TrackingEvent.SKIP, totalLength, currentPosition);
                    eventCallback.reportEvent(com.us.api.Const.Event.BS_SKIP, 0, currentPosition);
                    skipped = true;
                }
                stopPlayback();
            }
        } else if (id == R.id.brand_vc_mp4_viewer) {
            // A tap on the video counts as a learn-more click only if the controller allows video
            // clicks.
            if (eventCallback.isVideoClickable()) {
                onLearnMoreClicked();
            }
        }
    }

    @Override
    public void setOnViewClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    /**
     * Without a click URL nothing happens. Otherwise the listener receives the URL, the tracker
     * opens the click-through unless the controller handles it itself, and the click is tracked
     * and reported. Playback then stops for every campaign type except 8.
     */
    private void onLearnMoreClicked() {
        if (hasClickUrl()) {
            if (vastAgent != null) {
                if (listener != null) {
                    listener.onClicked(adBean.getClickUrl());
                }
                if (!eventCallback.handlesClickThrough()) {
                    vastAgent.handleClickThrough(getContext());
                }
                vastAgent.trackEvent(VastTracker.TrackingEvent.CLICK_TRACKING, totalLength, currentPosition);
                eventCallback.reportEvent(com.us.api.Const.Event.CLICKED, 0, currentPosition);
            }
            if (campaign.getType() != 8) {
                stopPlayback();
            }
        }
    }

    private void startPlayback() {
        Log.d(TAG, "startMp4: ");
        if (null != mp4Viewer) mp4Viewer.start();
    }

    private void stopPlayback() {
        Log.d(TAG, "stopMp4: ");
        if (null != mp4Viewer) mp4Viewer.stop();
    }

    /**
     * Receives player state changes. A return to playing (3) at a nonzero position either
     * schedules seekRunnable or, if the player's target state is not yet playing, marks the seek
     * as pending.
     */
    @Override
    public final void onRetry(int state) {
        Log.d(TAG, "onStateInUiThread: state = " + state);
        // 3: playing
        if (state == 3) {
            if (currentPosition == 0) {
                seekPending = false;
            } else {
                if (mp4Viewer.getTargetState() == 3) {
                    postDelayed(seekRunnable, 100);
                } else {
                    // the player is not playing yet, the seek is still pending
                    seekPending = true;
                }
            }
        }
        // PAUSE is tracked only on a change away from playing into state 4, 6, 7 or 8, with no
        // seek pending, the position between 0 and the end, and the tracker not finished.
        if (playerState == 3 && !seekPending) {
            if (state == 8 || state == 4 || state == 7 || state == 6) {
                if (totalLength != currentPosition) {
                    if (currentPosition > 0) {
                        if (!vastAgent.isFinished()) {
                            vastAgent.trackEvent(VastTracker.TrackingEvent.PAUSE, totalLength, currentPosition);
                        }
                    }
                }
            }
        }
        // 5: playback completed
        if (state == 5) {
            // Completion tracks the full length, notifies the listener and shows the same end
            // screen that resume shows.
            vastAgent.trackComplete(totalLength);
            if (listener != null) {
                listener.onCompleted();
            }
            applyViewState(replayLayout, viewConfig.replay, View.VISIBLE);
            applyViewState(muteButton, viewConfig.mute, View.GONE);
            applyViewState(skipButton, viewConfig.skip, View.GONE);
            if (hasClickUrl()) {
                applyViewState(learnMoreButton, viewConfig.learnMore, View.VISIBLE);
            }
            applyViewState(countDownText, viewConfig.countDown, View.GONE);
            shadowView.setVisibility(View.VISIBLE);
        }
        // Stored last so the checks above compare against the previous state.
        this.playerState = state;
    }

    @Override
    public final void onProgress(int total, int current) {
        Log.d(TAG, "onProgressInUiThread: totalLength = " + total + "; currentPosition = " + current);
        totalLength = total;
        if (currentPosition == 0 || current >= currentPosition) { // Make sure it always increase.
            if (currentPosition != 0 || current <= 500) { // Ignore a first position above 500 ms.
                this.currentPosition = current;
                if (totalLength > 0 && current > 0) {
                    float currentTime = current * 1.0f / 1000;
                    float totalTime = totalLength * 1.0f / 1000;
                    // Example: total 20000 and current 11000 give 0.55, which tracks MIDPOINT; the
                    // event is sent on every update that falls inside its band.
                    float progress = currentTime / totalTime;
                    if (progress >= 0.25f && progress < 0.5f) {
                        vastAgent.trackEvent(VastTracker.TrackingEvent.FIRSTQUARTILE, totalLength, current);
                        if (!firstQuartileSent) {
                            firstQuartileSent = true;
                        }
                    } else if (progress >= 0.5f && progress < 0.75f) {
                        vastAgent.trackEvent(VastTracker.TrackingEvent.MIDPOINT, totalLength, current);
                        if (!midpointSent) {
                            midpointSent = true;
                        }
                    } else if (progress >= 0.75f && progress <= 1.0f) {
                        vastAgent.trackEvent(VastTracker.TrackingEvent.THIRDQUARTILE, totalLength, current);
                        if (!thirdQuartileSent) {
                            thirdQuartileSent = true;
                        }
                    }
                }
                // The view-created and start events go out once, on the first accepted position.
                if (!viewCreatedSent) {
                    viewCreatedSent = true;
                    vastAgent.trackEvent(VastTracker.TrackingEvent.CREATE_VIEW, totalLength, 0L);
                    vastAgent.trackStart(totalLength);
                }
                // Progress tracking runs only when the last reported state is playing or
                // completed.
                if (playerState == 3 || playerState == 5) {
                    vastAgent.trackProgress(total, current);
                }

                if (current != 0) {
                    // Whole seconds left of the video length: skipSeconds 15 and current 4200 give
                    // 15 - 4 = 11, shown as 11s; at 0 or below the text keeps its last value.
                    int progress = skipSeconds - current / 1000;
                    if (progress > 0) {
                        countDownText.setText(String.format("%ds", progress));
                        applyViewState(countDownText, viewConfig.countDown, View.VISIBLE);
                    }
                }
                if (totalLength > 0) {
                    progressBar.setMax(totalLength);
                    progressBar.setProgress(current);
                }
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged: visibility = " + visibility);
        // GET_VIEW, markShown and onAdShown happen only on the first visible change; the aspect
        // ratio is applied again on every change.
        if (visibility == VISIBLE && firstWindowVisible) {
            firstWindowVisible = false;
            eventCallback.reportEvent(com.us.api.Const.Event.GET_VIEW, 0, 0L);
            if (adBean != null) {
                adBean.markShown();
            }
            if (listener != null) {
                listener.onAdShown();
            }
        }
        setVideoAspectRatio(eventCallback.getVideoAspectRatio());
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
        return learnMoreButton;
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
    public void setVideoAspectRatio(float videoAspectRatio) {
        aspectRatioContainer.setAspectRatio(videoAspectRatio);
    }

    @Override
    public View getCountDownVIew() {
        return countDownText;
    }

    @Override
    public VastTracker getVastAgent() {
        return vastAgent;
    }
}
