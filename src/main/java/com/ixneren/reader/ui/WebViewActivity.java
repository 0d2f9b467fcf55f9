/*
 * Loads a URL passed by Intent into a WebViewController and keeps the title bar in step with the
 * page. The page title sets the bar title, and the page's share config decides whether the right
 * button opens SocialShareActivity or closes the screen. Back first walks web history. When the
 * screen was opened from a push ("frompush"), closing it also starts FrameActivity with NEW_TASK
 * and CLEAR_TOP. A share result code of 200 calls the page's jsShareComplete_callback.
 */
package com.ixneren.reader.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.WebViewCallback;
import com.ixneren.reader.ui.view.WebViewController;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.network.UrlManager;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AnalyticsSupportedActivity implements View.OnClickListener {
    private WebViewController webView;
    private String url = null;
    private ContentValues shareContent;
    private TitleBarView titleBar;
    private int adId;
    /**
     * Taken from the "frompush" extra; when true, each exit path also starts FrameActivity.
     */
    private boolean fromPush = false;
    /**
     * True only while the last non-empty share config had isShow set; it chooses between share and
     * finish on the right button.
     */
    private boolean shareEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        url = getIntent().getStringExtra("url");
        // Defaults to 0 when the extra is missing; it is stored as share_id and logged with the
        // share event.
        adId = getIntent().getIntExtra("ad_adid", 0);
        fromPush = getIntent().getBooleanExtra("frompush", false);
        initWebView();
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void initWebView() {
        webView = (WebViewController) findViewById(R.id.web_view);
        // The callback is registered before titleBar is assigned, but loadUrl runs last, after the
        // title bar is set up.
        webView.setWebViewCallback(new WebViewCallback() {

            @Override
            public void onReceivedTitle(String title) {
                if (!TextUtils.isEmpty(title)) {
                    titleBar.setTitle(title);
                }
            }

            @Override
            public void onBack() {
                // Same exit as onBackPressed, but it skips the web history and finishes at once.
                if (fromPush) {
                    Intent intentHome = new Intent(WebViewActivity.this, FrameActivity.class);
                    intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentHome);
                }
                finish();
            }

            @Override
            public void onShareConfig(String shareParams) {
                // A non-empty config with isShow false changes nothing, so the previous share
                // state and icon stay.
                if (!TextUtils.isEmpty(shareParams)) {
                    try {
                        JSONObject param = new JSONObject(shareParams);
                        // All four share fields default to empty strings when missing; share_id
                        // always comes from the Intent's ad id.
                        if (param.optBoolean("isShow")) {
                            shareContent = new ContentValues();
                            shareContent.put("share_title", param.optString("share_title"));
                            shareContent.put("share_desc", param.optString("share_desc"));
                            shareContent.put("share_contenturl", param.optString("share_contenturl"));
                            shareContent.put("share_targeturl", param.optString("share_targeturl"));
                            shareContent.put("share_id", adId);
                            shareEnabled = true;
                            titleBar.setRightDrawable(R.drawable.icon_share);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty config turns sharing off and restores the finish icon.
                    shareEnabled = false;
                    titleBar.setRightDrawable(R.drawable.webview_finish);
                }
            }
        });
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRightDrawable(R.drawable.webview_finish);
        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {

            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick(int clickType) {
                // Sharing also requires shareContent, which is only built in the isShow branch
                // above.
                if (shareEnabled && shareContent != null) {
                    StatisticsManager.getInstance().logEvent(String.valueOf(adId),
                            "5100",
                            "1-2");
                    Intent intentShare = new Intent(new Intent(WebViewActivity.this, SocialShareActivity.class));
                    intentShare.putExtra("share", "h5Web");
                    intentShare.putExtra("content_value", shareContent);
                    // Request code 100 is not checked in onActivityResult, which reacts to result
                    // code 200 alone.
                    startActivityForResult(intentShare, 100);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                } else {
                    finish();
                }
            }
        });
        loadUrl();
    }

    private void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            // The "$parmurl" marker is removed and the URL is rewritten by
            // UrlManager.getUrlForMoreParams. For example, "a$parmurlb" becomes "ab" before the
            // rewrite. An empty or missing URL loads nothing.
            if (url.contains("$parmurl")) {
                url = url.replace("$parmurl", "");
                url = UrlManager.getUrlForMoreParams(url);
            }
            Logger.logFor(WebViewActivity.this, "reloadWeb:  urlString = " + url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        try {
            boolean isExist = false;// 是否退出
            // Back walks the web history first. The activity exits only when goBack
            // returns false, or when the web view is not visible.
            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                isExist = !webView.goBack();
            } else {
                isExist = true;
            }
            if (isExist) {
                super.onBackPressed();
                // super.onBackPressed finishes the activity first; FrameActivity is then started
                // with CLEAR_TOP so it comes to the front of its task.
                if (fromPush) {
                    Intent intentHome = new Intent(this, FrameActivity.class);
                    intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentHome);
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 from any started activity runs the page's share-complete JavaScript
        // function.
        if (resultCode == 200) {
            webView.loadUrl("javascript:jsShareComplete_callback()");

        }
    }
}
