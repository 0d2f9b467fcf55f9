/*
 * Shows a one-line scrolling text ad for position GG-2 with an animated icon beside it, and
 * re-requests that ad after the user opens it. Construction inflates the layout, hides the view,
 * subscribes to EventBus and asks AdvertManager to show the advert; the result comes back as an
 * AdvertData event to onEventMainThread, which fills the text, starts the icon and starts
 * scrolling 2 s later. A click routes through AdActionRouter, and its callback schedules
 * exposureReporter, which pause() and resume() cancel or run early. Detaching unsubscribes and
 * nulls context; the next attach sees the null and subscribes again.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdCallback;
import com.ixneren.ads.utils.AdActionRouter;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.AlwaysMarqueeTextView;
import de.greenrobot.event.EventBus;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

/**
 * 用于展示广告小字流文字
 */

public class AdvtisementMarqueeLayout extends LinearLayout {
    /**
     * Main-thread handler shared by the delayed scroll start and by exposureReporter.
     */
    private Handler handler;
    private Context context;
    /**
     * Stays null when the icon's drawable is not an AnimationDrawable, so every use checks for
     * null.
     */
    private AnimationDrawable iconAnimation;
    private AlwaysMarqueeTextView noticeText;
    public static final String AD_POSITION_ID = "GG-2";
    private ImageView noticeIcon;
    /**
     * Set by pause() and cleared by resume(); while set, exposureReporter does not re-request.
     */
    private boolean isPaused = false;
    /**
     * Holds -1 until an ad is shown or a click schedules a report; passed to showOrRequestAdvert
     * as the current ad.
     */
    private int adId = -1;

    public AdvtisementMarqueeLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AdvtisementMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AdvtisementMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        handler = new Handler(Looper.getMainLooper());
        // The view stays hidden until a visible ad of type 2 arrives for this position.
        setVisibility(View.GONE);
        this.setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.advertise_marquee_layout, this, true);
        noticeText = (AlwaysMarqueeTextView) findViewById(R.id.adv_notice_content);
        noticeIcon = (ImageView) findViewById(R.id.adv_notice_icon_view);

        // A drawable of another type makes the cast throw; the exception is caught, so
        // construction continues with iconAnimation null.
        try {
            iconAnimation = (AnimationDrawable) noticeIcon.getDrawable();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // This runs last, so noticeText and noticeIcon already exist when the first event can
        // arrive.
        registerEvents();
    }

    /**
     * Subscribing before the show request lets an AdvertData event posted in response reach
     * onEventMainThread.
     */
    private void registerEvents() {
        EventBus.getDefault().register(this);
        AdvertManager.showAdvert(AD_POSITION_ID);
    }

    /**
     * After a detach, restores the context and subscribes again so a reused view shows ads.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Context is null only after onDetachedFromWindow, so the first attach after construction
        // does not subscribe a second time.
        if (context == null) {
            context = getContext();
            registerEvents();
        }
    }

    /**
     * Pairs with the register call in initView or onAttachedToWindow. Nulling context makes any event delivered
     * afterwards return at the first check in onEventMainThread.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (noticeText != null) {
            noticeText.stopScroll();
        }
        if (iconAnimation != null) {
            iconAnimation.stop();
        }
        this.context = null;
    }

    /**
     * EventBus calls this on the main thread for every AdvertData posted. Events for any other
     * position ID are ignored and leave the view as it is. A matching event either shows the ad,
     * when it is visible and of type 2, or hides the view and stops the icon.
     */
    public void onEventMainThread(AdvertData advertDataBean) {
        if (context == null) {
            return;
        }
        // A context that is not an Activity, or an Activity that is finishing, shows nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        if (advertDataBean != null && !TextUtils.isEmpty(advertDataBean.getAdvId()) && AD_POSITION_ID.equals(advertDataBean.getAdvId())) {
            if ((advertDataBean.isVisiable() && advertDataBean.getAdType() == 2)) {
                adId = advertDataBean.getId();
                setVisibility(View.VISIBLE);
                // The data travels in the view tag, so the shared click listener reads back
                // whichever ad was shown last.
                setTag(advertDataBean);
                setOnClickListener(clickListener);
                noticeText.setText(advertDataBean.getAdText());
                // Scrolling is reset for the new text and restarted by the runnable posted 2000 ms
                // later.
                noticeText.stopScroll();
                AdReportUtils.reportAdShow(null, advertDataBean.getAdvId(), advertDataBean);
                if (iconAnimation != null) {
                    iconAnimation.start();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noticeText.startScroll();
                    }
                }, 2000l);
            } else {
                setVisibility(View.GONE);
                if (iconAnimation != null) {
                    iconAnimation.stop();
                }
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag check ignores clicks that arrive before any ad has been stored.
            if (view.getTag() != null && view.getTag() instanceof AdvertData) {
                // Being offline only shows a toast; the click is still routed and reported.
                if (!NetworkUtil.isOnline()) {
                    ToastUtils.showResourceShort(R.string.txt_network_exception);
                }
                final AdvertData advertDataBean = (AdvertData) view.getTag();
                // The context must be an Activity here. When the ad's page is opened, a re-request
                // is scheduled 2 s later.
                AdActionRouter.handleAdClick((Activity) context,advertDataBean, new AdCallback() {
                    @Override
                    public void onAdClicked() {
                        scheduleReport(advertDataBean.getId());
                    }
                });
                // The click is reported at once, independent of whether the callback below ever
                // runs.
                AdReportUtils.reportAdClick(null,AD_POSITION_ID, advertDataBean);
            }
        }
    };

    /**
     * Cancels any pending re-request; resume() then re-requests immediately instead.
     */
    public void pause() {
        isPaused = true;
        if (handler != null) {
            handler.removeCallbacks(exposureReporter);
        }
    }

    /**
     * Acts only after a pause() call. It drops the pending runnable and re-requests with the last
     * adId at once, so one request replaces the delayed one.
     */
    public void resume() {
        if (isPaused) {
            isPaused = false;
            if (handler != null) {
                handler.removeCallbacks(exposureReporter);
                AdvertManager.showOrRequestAdvert(AD_POSITION_ID, adId);
            }
        }
    }

    /**
     * Runs 2 s after scheduleReport and re-requests the ad for GG-2 with adId, unless the view has
     * been paused in the meantime.
     */
    private Runnable exposureReporter = new Runnable() {
        @Override
        public void run() {
            if (!isPaused) {
                AdvertManager.showOrRequestAdvert(AD_POSITION_ID, adId);
            }
        }
    };

    /**
     * Removing before posting keeps only one pending run. For example, clicks at 0 s and 1 s give
     * a single request at 3 s, with the second click's id.
     */
    private void scheduleReport(int id) {
        if (handler != null) {
            adId = id;
            handler.removeCallbacks(exposureReporter);
            handler.postDelayed(exposureReporter, 2 * 1000L);
        }
    }
}
