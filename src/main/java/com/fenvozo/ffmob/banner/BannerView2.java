/*
 * Banner view that hosts a web view loading a banner page from the configured host. The
 * constructor initialises shared status and common setup, then adds a hidden 50 dp web view built
 * with this view's app id, position id and BANNER type. The first load() call loads the page URL;
 * later calls send a "reload" message over the web view's bridge. Lifecycle events from the page
 * show the web view on ADReady and tell the listener whether the ad is ready or failed.
 */
package com.fenvozo.ffmob.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.fenvozo.ffmob.ServerConfig;
import com.fenvozo.ffmob.common.AdType;
import com.fenvozo.ffmob.common.status.StatusManager;
import com.fenvozo.ffmob.common.init.CommonInit;
import com.fenvozo.ffmob.common.webview.AdWebViewConfig;
import com.fenvozo.ffmob.common.webview.FFTWebview;
import com.fenvozo.ffmob.common.webview.WebViewFactory;
import com.fenvozo.ffmob.common.webview.bridge.BridgeMessage;
import com.fenvozo.ffmob.common.webview.eventbus.ADLifeEvent;
import com.fenvozo.ffmob.common.webview.eventbus.AdEvent;
import com.fenvozo.ffmob.common.webview.eventbus.AdEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerView2 extends FrameLayout {

  /**
   * The page's path on the ADX host that ServerConfig names.
   */
  private static final String BANNER_PATH = "/h5/banner/banner.html";

  /**
   * Converted to pixels with the display density; at density 2.0 this is 100 px, with fractions
   * truncated by the int cast.
   */
  private static final int BANNER_HEIGHT = 50;  // dp

  /**
   * compareAndSet lets only the first load() call load the URL, even when several calls race.
   */
  private final AtomicBoolean loaded = new AtomicBoolean(false);

  private final Activity activity;

  private final String appId;

  private final String posId;

  /**
   * May be null, which the event handler checks, and setAdListener can replace it at any time.
   */
  private BannerListener2 listener;

  private AdWebViewConfig adInfo;

  private FFTWebview webView;

  private AdEventListener eventHandler;

  public BannerView2(Activity activity, String appId, String posId, BannerListener2 listener) {
    super(activity);
    StatusManager.getInstance().init(activity.getApplicationContext());
    CommonInit.init(activity);

    this.activity = activity;
    this.appId = appId;
    this.posId = posId;
    this.listener = listener;

    this.adInfo = new AdInfoImpl();
    this.eventHandler = new EventHandler();

    this.webView = WebViewFactory.create(activity, this.adInfo, eventHandler);
    // Stays hidden until an ADReady event, so a failed load never becomes visible.
    this.webView.setVisibility(GONE);
    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_HEIGHT,
        getContext().getResources().getDisplayMetrics());

    addView(this.webView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
  }

  public void setAdListener(BannerListener2 listener) {
    this.listener = listener;
  }

  /**
   * params are used only on the first call; later calls ignore them and ask the page to reload.
   */
  public void load(LoadParams params) {
    if (this.loaded.compareAndSet(false, true)) {
      webView.loadUrl(buildUrl(params));

    } else {
      // reload
      webView.getBridge().send(new BridgeMessage("reload"));
    }
  }

  private class EventHandler implements AdEventListener {

    @Override
    public void onEvent(AdEvent adEvent) {
      if (adEvent instanceof ADLifeEvent) {
        switch (((ADLifeEvent) adEvent).getType()) {
          case ADLoadFail:
            if(listener != null) {
              listener.onAdFail();
            }
            break;
          case ADReady:
            // The web view is made visible before the listener hears onAdReady.
            BannerView2.this.webView.setVisibility(VISIBLE);
            if(listener != null) {
              listener.onAdReady();
            }
            break;
          // Any other lifecycle type is ignored.
          default:
            break;
        }
      }
    }
  }

  /**
   * Gives the web view factory this view's ids and the fixed BANNER type.
   */
  private class AdInfoImpl implements AdWebViewConfig {

    @Override
    public String getPosId() {
      return BannerView2.this.posId;
    }

    @Override
    public String getAppId() {
      return BannerView2.this.appId;
    }

    @Override
    public AdType getAdType() {
      return AdType.BANNER;
    }
  }

  @SuppressLint("DefaultLocale")
  private String buildUrl(LoadParams params) {
    StringBuilder builder = new StringBuilder();
    // With host H, posId "p1" and rf 3, the result is "H/h5/banner/banner.html#posid=p1&rf=3"; the
    // host goes into the format template, so a '%' in it would be read as a specifier.
    builder.append(ServerConfig.getInstance().getHost()).append(BANNER_PATH).append("#posid=%s&rf=%d");
    return String.format(builder.toString(), posId, params.getRf());
  }
}
