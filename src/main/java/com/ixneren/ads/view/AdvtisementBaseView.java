package com.ixneren.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.util.AppPrefs;
import de.greenrobot.event.EventBus;
import com.mianfei.book.R;

/**
 * Base of the views that show one ad position (advId, set in the layout). AdvertManager delivers
 * the position's ad on the event bus; the view receives it in onEventMainThread while registered.
 */
public abstract class AdvtisementBaseView extends RelativeLayout {

    protected Context mContext;

    protected String advId;

    protected AppPrefs appPrefs;

    protected Handler handler = new Handler(Looper.getMainLooper());

    public AdvtisementBaseView(Context context) {
        this(context, null);
    }

    public AdvtisementBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvtisementBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        appPrefs = AppPrefs.getInstance();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdvtisementView);
            advId = a.getString(R.styleable.AdvtisementView_advId);
            a.recycle();
        }
        initView();
    }

    protected abstract void initView();

    protected abstract void release();

    protected abstract void onAdResume();

    protected abstract void onAdPause();

    public abstract void onEventMainThread(AdvertData advertData);

    protected void registerAdView(Object view) {
        if (!EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().register(view);
        }
    }

    protected void unregisterAdView(Object view) {
        EventBus.getDefault().unregister(view);
        release();
    }

    protected void requestAd() {
        AdvertManager.showAdvert(advId);
    }
}
