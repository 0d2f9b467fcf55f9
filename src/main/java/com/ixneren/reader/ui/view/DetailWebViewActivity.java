/*
 * Activity that shows a web page in a WebViewController under a title bar, with a banner ad. The
 * address comes from the "url" intent extra. Page titles replace the title bar text, Back steps
 * through the web history before closing, and the right title button opens the home screen. The
 * banner is paused and resumed with the activity, and on destroy the activity removes itself from
 * GlobalApp's list.
 */
package com.ixneren.reader.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

public class DetailWebViewActivity extends AnalyticsSupportedActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    private AdvtisementBannerView bannerAd;
    private WebViewController webView;
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_webview);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        initViews();
    }

    private void initViews() {
        bannerAd = (AdvtisementBannerView) findViewById(R.id.ll_adview);
        bannerAd.setPageId(getPageId());
        webView = (WebViewController) findViewById(R.id.web_view);
        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onReceivedTitle(String title) {
                // Empty titles and titles containing "cx" leave the title bar text as it is.
                if (!TextUtils.isEmpty(title) && !title.contains("cx")) {
                    titleBar.setTitle(title);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            // The "$parmurl" marker is removed, and the rest is passed to
            // UrlManager.getUrlForMoreParams to build the address that is loaded.
            if (url.contains("$parmurl")) {
                url = UrlManager.getUrlForMoreParams(url.replace("$parmurl", ""));
            }
            // url keeps the rewritten value, so reloadPage loads the same address again.
            webView.loadUrl(url);
        }
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRightDrawable(R.drawable.icon_home);
        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick(int rightIndex) {
                if (rightIndex == 0) {
                    ActivityNavigator.openHome(DetailWebViewActivity.this);
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // Adding hashCode makes the id differ for each instance; initViews passes it to the banner
        // as its page id.
        return "DetailWebViewActivity." + hashCode();
    }


    public void reloadPage() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // goBack reports whether the web view handled Back in its own history; only when it did
        // not does the activity close.
        if (webView.goBack()) {

        } else
            super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resumeAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pauseAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApp.getInstance().removeActivity(this);
    }
}
