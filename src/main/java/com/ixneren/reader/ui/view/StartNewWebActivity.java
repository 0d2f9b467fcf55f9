/*
 * Hosts one web page in a WebViewController, under a title bar whose title and right button the
 * page can change. onCreate reads the url and refresh flag from the intent, then initViews wires
 * the title bar, installs the web callback and loads the url. The callback rewrites page titles,
 * turns swipe-back on or off for each url, and lets page scripts swap the right button's action
 * through the shared actionType and actionValue fields. onResume may reload the page and rebuilds
 * a bottom bar for the score page. onActivityResult hands file chooser results back to the web
 * view and then forwards the result to the share library.
 */
package com.ixneren.reader.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.JsonUtils;
import com.ixneren.reader.util.UrlFilter;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class StartNewWebActivity extends AnalyticsSupportedActivity implements  OnClickListener{
    private WebViewController webView;
    private TitleBarView titleBar;
    /**
     * Set by the page's setTitleBtn message and cleared by recoverTitleBtn; while either is empty,
     * the right button opens the home screen.
     */
    private String actionType;
    private String actionValue;
    /**
     * Counts rapid consecutive taps on the title bar for the live url switch in onClick.
     */
    private int clickCount;
    /**
     * Comes from the intent with a default of 2; 2 stops onResume from reloading the page, and 111
     * hides the right button.
     */
    private int webRefreshFlag;

    private String url = null;
    private long lastClickTime;
    private boolean refreshOnResume = false;
    private RelativeLayout bottomView; //领取积分 和 领取礼物的View
    /**
     * Passed on to the web view only when the intent supplies a nonzero value.
     */
    private int duibaFrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_webview);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            webRefreshFlag = getIntent().getIntExtra("web_refresh_flag", 2);
            // Must be set before initViews, which reads webRefreshFlag, and before onResume, which
            // reads this field.
            refreshOnResume = webRefreshFlag == 2;
            Logger.logFor(this, "startNewWebActivity load url:" +url);
        }
        initViews();
        handleIntentFrom();

    }
    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRightDrawable(R.drawable.icon_home);

        if (webRefreshFlag == 111){
            titleBar.setRightVisibility(View.GONE);
        }

        // The plain click listener feeds the tap counter in onClick, separately from the left and
        // right button callbacks below.
        titleBar.setOnClickListener(this);

        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
               onBackPressed();
            }

            @Override
            public void onRightClick(int type) {
                // Only type 0 is handled; other right click types do nothing.
                if (type == 0) {
                    if (TextUtils.isEmpty(actionType) || TextUtils.isEmpty(actionValue)) {
                        ActivityNavigator.openHome(StartNewWebActivity.this);
                    } else {
                        //隐藏键盘
                        NetworkUtil.hideSoftInput(StartNewWebActivity.this, getCurrentFocus());

                        // "js" runs actionValue as script in the current page, "url" navigates to
                        // it, and any other type does nothing.
                        if ("js".equals(actionType)) {
                            webView.loadUrl("javascript:" + actionValue);
                        } else if ("url".equals(actionType)) {
                            webView.loadUrl(actionValue);
                        }
                    }
                }
            }
        });

        webView = (WebViewController) findViewById(R.id.web_view);

        duibaFrom = getIntent().getIntExtra("duiba_from", 0);
        if (duibaFrom != 0) {
            webView.setDuibaFrom(duibaFrom);
        }

        webView.setWebViewCallback(new WebViewCallback() {

            @Override
            public void onReceivedTitle(String title) {
                // Titles containing "cx" are ignored, so the bar keeps whatever title it showed
                // before.
                if (!TextUtils.isEmpty(title) && !title.contains("cx")) {
                    String finalTitle;
                    // These account and password page titles are shown as an empty title.
                    if ("绑定手机号码".equals(title) || "修改密码".equals(title) || "找回密码".equals(title) || "用户中心-登录".equals(title)) {
                        finalTitle = "";
                    } else if ("兑换记录".equals(title)){
                        finalTitle = "我的奖品";
                    }else {
                        if (!TextUtils.isEmpty(title)){
                            finalTitle = title.equals("免费电子书") ? "爱看书" : title;
                        }else {
                            finalTitle = title;
                        }
                    }
                    titleBar.setTitle(finalTitle);
                }
            }
            @Override
            public void onLoadUrl(String url) {
                // Swipe-back is enabled only for urls that UrlFilter says to intercept, and
                // disabled on every other load.
                if (UrlFilter.shouldInterceptUrl(url)) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public boolean onJsMessage(String data) {
                // Stays false unless a setTitleBtn message is handled, including for
                // recoverTitleBtn and for data that is not valid JSON.
                boolean result = false;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // Expected shape: {"fun": "setTitleBtn", "data": {"text": ...,
                        // "actionType": ..., "actionValue": ...}}.
                        JSONObject jsonObject = new JSONObject(data);
                        String fun = JsonUtils.getString(jsonObject, "fun");
                        if ("setTitleBtn".equals(fun)) {
                            JSONObject infoJsonObj = JsonUtils.getJSONObject(jsonObject, "data");
                            String text = JsonUtils.getString(infoJsonObj, "text");
                            titleBar.setRightText(text);
                            actionType = JsonUtils.getString(infoJsonObj, "actionType");
                            actionValue = JsonUtils.getString(infoJsonObj, "actionValue");
                            result = true;
                        } else if ("recoverTitleBtn".equals(fun)) {
                            // Restores the home icon and clears the action, so the next right
                            // click opens the home screen again.
                            titleBar.setRightDrawable(R.drawable.icon_home);
                            actionType = null;
                            actionValue = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
            @Override
            public void onBindSuccess() {
                ToastUtils.showShort("绑定成功");
                // Closes this page once the bind succeeds, after the toast.
                finish();
            }
        });

        if (!TextUtils.isEmpty(url)){
            // The placeholder is removed and the remaining url is passed to
            // UrlManager.getUrlForMoreParams before loading.
            if(url.contains("$parmurl")) {
                url = UrlManager.getUrlForMoreParams(url.replace("$parmurl", ""));
            }
            Logger.logFor(this, "reloadWeb:  urlString = "+ url);
            webView.loadUrl(url);
        }

        // Looked up after the first load starts; addIntegralViews only uses it later, from
        // onResume.
        bottomView = (RelativeLayout) findViewById(R.id.bottom_view);
    }

    @Override
    public String getPageId() {
        return null;
    }

    private  void addIntegralViews(){
        // Called from onResume, so this check runs on every resume; the bar is rebuilt, not added
        // again. The bottom bar is shown only for the score page URL.
        if (!TextUtils.isEmpty(url) && url.contains("cx/userscore/myscore")){
            View view = LayoutInflater.from(this).inflate(R.layout.get_integral_and_change_gift, null);
            bottomView.setVisibility(View.VISIBLE);
            bottomView.removeAllViews();
            bottomView.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));

            view.findViewById(R.id.get_integral).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //领取积分
                    trackEvent("2020", "1-1", "");
                    ActivityNavigator.openIntegralPage(StartNewWebActivity.this, null );
                }
            });

            view.findViewById(R.id.change_gift).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //兑换礼品
                    trackEvent("2020", "1-2", "");
                    ActivityNavigator.openGiftExchangePage(StartNewWebActivity.this);
                }
            });

        }
    }
    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page reloads on resume only when the intent's refresh flag was not 2, and only if a
        // url was supplied.
        if (!TextUtils.isEmpty(url) && !refreshOnResume){
            reloadWebView();
        }
        // Runs on every resume, so the bottom bar is rebuilt each time the score page comes back
        // to the foreground.
        addIntegralViews();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_bar_view:
                //开发者调试模式，用于快速切换直播地址
                if (clickCount == 10) {
                    // Cycles the live url through three fixed hosts in a loop; a current value
                    // that matches none of them is left unchanged.
                    if (UrlManager.getLiveUrl().equals("http://zb.live.example")){
                        UrlManager.setLiveUrl("http://hd.live.example");
                        ToastUtils.showShort("当前:http://hd.live.example");
                    }else  if(UrlManager.getLiveUrl().equals("http://app.live.example")){
                        UrlManager.setLiveUrl("http://zb.live.example");
                        ToastUtils.showShort("当前:http://zb.live.example");
                    }else if(UrlManager.getLiveUrl().equals("http://hd.live.example")){
                        UrlManager.setLiveUrl("http://app.live.example");
                        ToastUtils.showShort("当前:http://app.live.example");
                    }
                    clickCount = 0;
                }
                // A gap of 800 ms or more between taps restarts the count from 0.
                if (System.currentTimeMillis() - lastClickTime < 800) {
                    clickCount = clickCount + 1;
                } else {
                    clickCount = 0;
                }

                lastClickTime = System.currentTimeMillis();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            //积分记录、个人资料、获赠记录直接返回上一页, 否则先判断web是否可以返回，如果web不可以返回再返回上一页
            if ("积分记录".equals(titleBar.getTitle()) || "个人资料".equals(titleBar.getTitle()) || "获赠记录".equals(titleBar.getTitle()) ){
                super.onBackPressed();
            }else {
                // Otherwise the activity closes only when the web view is missing, not visible, or
                // goBack returns false.
                if (webView == null || webView.getVisibility() != View.VISIBLE || !webView.goBack()) {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= 21){
            // On API 21 and later, request 100 carries the file chooser result; parseResult turns
            // it into the array the web page waits for.
            if (requestCode == 100) {
                if (null == webView.uploadMessageArray)
                    return;
                webView.uploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                // Cleared after delivery so a later result with the same code returns early.
                webView.uploadMessageArray = null;
            }
        }else {
            // Below API 21, request 2 carries a single file Uri instead.
            if (requestCode == 2) {
                if (null == webView.uploadMessage)
                    return;
                // A cancelled or empty result is delivered as null so the page's pending upload
                // still finishes.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                webView.uploadMessage.onReceiveValue(result);
                webView.uploadMessage = null;
            }
        }

        if ("个人信息".equals(titleBar.getTitle())){
            // Reloads only when the title is 个人信息 and request 0x101 came back with RESULT_OK.
            if (requestCode == 0x101 && resultCode == RESULT_OK) {
                webView.reload();
            }
        }
        // Every result also reaches the share library, including file chooser ones.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 加载新的h5地址
     */
    public void loadUrl(String newUrl) {
        if (!TextUtils.isEmpty(newUrl)) {
            // The new address goes through UrlManager.getCommonUrl before loading.
            String commonUrl = UrlManager.getCommonUrl(newUrl);
            webView.loadUrl(commonUrl);
        }
    }

    /**
     * 刷新h5界面
     */
    public void refreshWebView() {
        if (webView != null) {
            // Unlike reloadWebView, which calls reload, this path uses reloadAsync.
            webView.reloadAsync();
        }
    }
    private void trackEvent(String eventId, String postion, String opt) {
        // The order of arguments changes here: logEvent takes opt first, then the event id and the
        // position.
        StatisticsManager.getInstance().logEvent(opt, eventId, postion);
    }
    /**
     * from统计   tocken暂时传空
     */
    private void handleIntentFrom() {
        String redPointJson = getIntent().getStringExtra("from");
        // Logs the shop entry event only when the "from" extra equals this exact path; any other
        // value logs nothing.
        if (!TextUtils.isEmpty(redPointJson) && "cx/intShop/duibashop".equals(redPointJson)){
            trackEvent("2503", "1-2", "");
        }
    }
}
