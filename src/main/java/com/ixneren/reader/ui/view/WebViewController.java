/*
 * Wraps a WebView in a pull-to-refresh layout and routes navigation, loading progress, load
 * errors, JavaScript dialogs, file picking and downloads through one view. Construction inflates
 * the layout, configures the WebView settings and attaches a WebViewClient, a WebChromeClient, a
 * DownloadListener and a JavaScript bridge exposed to pages as "stub". Page events reach the host
 * through a single WebViewCallback, while loads and reloads are posted to the UI thread. A
 * main-looper Handler drives a stepped progress-bar animation. A small URL stack, filled as pages
 * finish, is consulted by goBack before the WebView's own back list. onDetachedFromWindow destroys
 * the handler, bridge and WebView and clears the callback and activity, after which calls that
 * check these fields for null do nothing.
 */
package com.ixneren.reader.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.util.H5Android;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout acts as its own refresh listener, so a pull gesture lands in onRefresh.
 */
public class WebViewController extends SwipeRefreshLayout implements SwipeRefreshLayout
        .OnRefreshListener {
    private static final String TAG = WebViewController.class.getSimpleName();
    private WebView webView;
    private EmptyView errorView;
    private ProgressBar progressBar;
    private Activity activity;
    private H5Android jsBridge;
    /**
     * Bound to the main looper and set to null on detach, which is why the posting methods check
     * it first.
     */
    public Handler handler;
    private WebViewCallback callback;
    /**
     * Latest real progress from the chrome client, used by progressRunnable as the ceiling once
     * the bar passes 80.
     */
    private int progressValue;
    /**
     * Set by onReceivedError and cleared at the next page start only when the network is up; while
     * set, page titles are not passed to the callback.
     */
    private boolean hasError;
    private static final String CACHE_DIR_NAME = "/webcache";
    /**
     * Size of the back-forward list at the previous page finish; growth past it marks a new
     * navigation for recordUrl.
     */
    private int lastBackListSize = 0;
    private boolean progressEnabled = true;
    private UrlHistory urlHistory;
    private int duibaFrom = 0;
    /**
     * Pending file-chooser callbacks, public so code outside this class can complete them once a
     * result for REQUEST_FILE_PICK or REQUEST_FILE_CHOOSER reaches the activity.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;
    public static final int REQUEST_FILE_CHOOSER = 100;
    public static final int REQUEST_FILE_PICK = 2;

    public enum JumpedName{
        WEIXIN,
        SMS,
        UNKNOWN
    }
    /**
     * Passed to the callback through dispatchJsFun.
     */
    public enum JsFun {
        CLOSE_DIALOG
    }

    public WebViewController(Context context) {
        super(context);
        init(context);
    }

    public WebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public WebViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context);
    }

    //兑吧统计专用字段
    public void setDuibaFrom(int duibaFrom) {
        // Zero, the default, turns off the page-finish event logged in onPageFinished.
        this.duibaFrom = duibaFrom;
    }

    /**
     * The activity must be found before setupWebView, which needs it for the files directory and
     * the JavaScript bridge. Inflation must come before any findViewById lookup.
     */
    private void init(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            Context ctx = ((ContextThemeWrapper) context).getBaseContext();
            if (ctx instanceof Activity) activity = (Activity) ctx;
        }
        // Any context that is neither an Activity nor wraps one fails here with a
        // ClassCastException.
        if (activity == null) {
            activity = (Activity) context;
        }
        urlHistory = new UrlHistory();
        LayoutInflater.from(context).inflate(R.layout.webview_layout, this, true);
        setOnRefreshListener(this);
        handler = new Handler(Looper.getMainLooper());
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        errorView = (EmptyView) findViewById(R.id.error_view);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                // Only the two network error types retry the page; any other type the view reports
                // is ignored.
                switch (type) {
                    case NO_NET:
                    case NET_ERR:
                        hideEmptyView();
                        reload();
                        break;
                }
            }
        });
        webView = (WebView) findViewById(R.id.inner_web_view);
        setupWebView();
        requestLayout();
    }

    private void hideEmptyView() {
        errorView.setVisibility(View.GONE);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        // Returning true consumes the long press, which suppresses the WebView's own long-press
        // handling on page content; returning false for editable fields keeps it for inputs.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (webView != null) {
                    WebView.HitTestResult mHitTestResult = webView.getHitTestResult();
                    if (mHitTestResult != null) {
                        if (mHitTestResult.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {//输入框 保留长按
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);  //是否支持缩放
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); //加载的优先级
        settings.setSavePassword(false); //是否开启密码保存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The database and the app cache share one directory under the app's internal files
        // directory.
        String cacheDirPath = activity.getFilesDir().getAbsolutePath() + CACHE_DIR_NAME;
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);  //开启缓存
        // The mixed-content setting exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        // The bridge receives this controller so that page script calling window.stub can reach
        // methods here.
        jsBridge = new H5Android(activity, this);
        webView.addJavascriptInterface(jsBridge, "stub");
    }

    public void setProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
    }

    /**
     * A plain substring test, so the marker anywhere in the URL matches.
     */
    private boolean isPaySuccessUrl(String url) {
        return (url.contains("pay!success.xhtml"));
    }

    /**
     * The error view is hidden first so the reloaded page is visible beneath it.
     */
    public void reload() {
        hideEmptyView();
        webView.reload();
    }

    public void loadUrl(String url) {
        loadUrlAsync(url);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                if (ActivityNavigator.handleUrl(activity, url)) {
                    return true;
                } else if (UrlManager.isMyVipUrl(url)) {
                    ActivityNavigator.openMyVip(activity);
                    return true;
                }
                if (callback != null) {
                    callback.onLoadUrl(url);
                }
                // The default shouldOverrideUrlLoading returns false, so the WebView loads this
                // host itself without the hit-test logic below.
                if (url.startsWith("https://xui.ptlogin2.qq.com")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                WebView.HitTestResult result = view.getHitTestResult();
                // The URL is loaded into this same view and reported as handled, so no intent is
                // sent.
                if (!TextUtils.isEmpty(url) && null == result) {
                    view.loadUrl(url);
                    return true;
                } else {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    boolean isSpecUrl = false;
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        isSpecUrl = true;
                    }
                    if (isSpecUrl) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // With no app for the scheme the exception is only logged, and true is
                            // still returned so the WebView does not try to load the link itself.
                            activity.startActivity(intent); //打不开则有可能抛出异常
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }
            // An empty URL returns false and is left to the WebView.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // When offline, hasError stays set, so titles remain suppressed while the error view
            // shows.
            if (NetworkUtil.isNetworkAvailable()) {
                hasError = false;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            // Logs only when the URL contains both "duiba" and "id=248" and duibaFrom is non-zero;
            // with duibaFrom 5 the call is logEvent("5", "2043", "2-1").
            if (!TextUtils.isEmpty(s) && s.contains("duiba")) {
                if (s.contains("id=248") && duibaFrom != 0) {//兑吧统计
                    StatisticsManager.getInstance().logEvent(duibaFrom + "", "2043", "2-1");
                }
            }
            // After detach webView is null, and the title, refresh and history steps are skipped.
            if (webView != null) {
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && callback != null && !hasError) {
                    callback.onReceivedTitle(title);
                }
                // The spinner stops first; recordUrl then compares the back list size against the
                // previous finish.
                stopRefresh();
                recordUrl(s);
                super.onPageFinished(view, s);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasError = true;
            if (NetworkUtil.isNetworkAvailable()) {
                errorView.show(EmptyView.EmptyViewType.NET_ERR);
            } else {
                errorView.show(EmptyView.EmptyViewType.NO_NET);
            }
            webView.loadUrl("javascript:document.body.innerHTML=' '");
            if (callback != null) {
                callback.onReceivedTitle(" ");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null) {
                handler.cancel();
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(android.webkit.WebView webView, int i) {
            if (progressEnabled) {
                setProgressBar(i);
            }
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!hasError && !TextUtils.isEmpty(title) && callback != null) {
                callback.onReceivedTitle(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Alert");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Confirm");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        // Not an override of the shown WebChromeClient methods; all three openFileChooser
        // overloads store the single-file callback and open an image chooser under
        // REQUEST_FILE_PICK.
        @SuppressWarnings("unused")
        protected void openFileChooser(ValueCallback uploadMsg,
                                       String acceptType) throws FileNotFoundException {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    REQUEST_FILE_PICK);

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }

            uploadMessageArray = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
                return true;
            } catch (ActivityNotFoundException e) {
                uploadMessageArray= null;
                ToastUtils.showShort("Cannot Open File Chooser");
                return false;
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                       String acceptType, String capture) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    REQUEST_FILE_PICK);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg)
                throws FileNotFoundException {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    REQUEST_FILE_PICK);
        }
    };

    /**
     * Every download, whatever its type or size, is handed by URL to AdvertisementService under
     * the "Down_App_Action" extra. If starting the service throws, the toast and the callback are
     * skipped and the error is only logged.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent(activity, AdvertisementService.class);
                intent.putExtra("Down_App_Action", url);
                activity.startService(intent);
                ToastUtils.showResourceShort(R.string.txt_app_downing);
                if (callback != null) {
                    callback.onDownloadStart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onRefresh() {
        hideEmptyView();
        if (!TextUtils.isEmpty(getUrl())) {
            String countId = null;
            if (getUrl().contains("/cx/index")) {
                countId = "1-2";
            } else if (getUrl().contains("/pages/flindex.jsp")) {
                countId = "1-3";
            } else if (getUrl().contains("/cx/phindex")) {
                countId = "1-4";
            }
            if (countId != null) {
                StatisticsManager.getInstance().logCount("2012", countId);
            }
            reloadAsync();
        } else {
            setRefreshing(false);
        }
    }

    /**
     * SwipeRefreshLayout asks this before starting a pull; answering from the WebView's own scroll
     * offset lets a refresh begin only when the page is at its top.
     */
    @Override
    public boolean canChildScrollUp() {
        // The page, not the frame around it, has content above when scrolled down.
        return webView != null && webView.getScrollY() > 0;
    }

    /**
     * Posted to the main handler; after detach the handler is null and the call does nothing. Null
     * HTML loads as an empty page, and the callback gets the HTML text itself as its onLoadUrl
     * argument.
     */
    public void loadData(final String html) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideEmptyView();
                        webView.loadData((html == null) ? "" : html, "text/html", "UTF-8");
                        if (callback != null) {
                            callback.onLoadUrl(html);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Stores the target and starts the animation 300 ms later; the bar approaches the value in
     * steps rather than jumping to it.
     */
    public void setProgressBar(int value) {
        if (webView != null && handler != null) {
            progressValue = value;
            handler.postDelayed(progressRunnable, 300);
        }
    }

    /**
     * Steps the bar by 10 every 300 ms, freely up to 80 and beyond that only while the step stays
     * at or under progressValue. At 100 the bar hides and resets to 20 for the next load. Example:
     * bar 70, progressValue 30 gives 80; next 90 exceeds both 80 and 30, so it waits for a new
     * setProgressBar call.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            int progress = progressBar.getProgress();
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(20);
                handler.removeCallbacks(progressRunnable);
            } else if (progress + 10 <= 80 || progress + 10 <= progressValue) {
                progressBar.setProgress(progress += 10);
                handler.postDelayed(progressRunnable, 300);
            }
        }
    };


    public int getContentHeight() {
        if (webView != null) {
            // Content height in CSS pixels times the zoom scale gives screen pixels, for example
            // 1000 times 1.5 gives 1500.
            return (int) (webView.getContentHeight() * webView.getScale());
        } else {
            return 0;
        }
    }


    public void stopRefresh() {
        setRefreshing(false);
    }

    /**
     * View.post runs the load on the UI thread. webView is checked again inside because the view
     * may be detached between posting and running; empty URLs are ignored.
     */
    public void loadUrlAsync(final String url) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !TextUtils.isEmpty(url)) {
                        hideEmptyView();
                        webView.loadUrl(url);
                        if (callback != null) {
                            callback.onLoadUrl(url);
                        }
                    }
                }
            });
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as loadUrlAsync: posted to the UI thread, and skipped if the WebView was
     * destroyed before the runnable ran.
     */
    public void reloadAsync() {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        reload();
                    }
                }
            });
        }
    }

    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * 设置父容器是否拦截触摸事件。
     *
     * @param judge "down": 父容器不拦截；其他值: 父容器拦截
     */

    public void requestDisallowIntercept(String judge) {
        // Only "down" keeps the parent from intercepting; "up" and any other value, null included,
        // release it. getParent() is used without a null check, so the view must be attached.
        if ("down".equals(judge)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if ("up".equals(judge)) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Failures, including a call after detach when webView is null, are only logged.
     */
    public void clearHistory() {
        try {
            webView.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onPageFinished. A URL is pushed only when history is active, the URL is
     * non-empty, it is not a pay-success page, and the back list grew since the last finish.
     * Example: size 3 to 4 after a link pushes; a reload or back navigation leaves the size
     * unchanged and pushes nothing.
     */
    private void recordUrl(String currentPageUrl) {
        //记录url
        try {
            WebBackForwardList currentHistory = webView.copyBackForwardList();
            if (urlHistory != null && urlHistory.isActive() && !TextUtils
                    .isEmpty(currentPageUrl) && !isPaySuccessUrl(currentPageUrl)) {
                if (currentHistory.getSize() > lastBackListSize) {
                    Logger.debug(TAG, "addStoreUrls url: " + currentPageUrl);
                    urlHistory.push(currentPageUrl);
                }
            }
            // Updated on every finish, even while history is inactive, so later growth is measured
            // from the current size.
            lastBackListSize = currentHistory.getSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when a back step was started. The recorded URL stack is tried first; with
     * exactly one entry it returns false without touching the WebView's own list.
     */
    public boolean goBack() {
        boolean flag = false;
        if (urlHistory != null && urlHistory.isActive()) {
            if (urlHistory.size() == 1) {
                return flag;
            }
            String pnUrl = null;
            String historyUrl = null;
            // Removes the last entry plus any identical entries before it, then loads the first
            // differing URL, which stays on the stack. Example: [A, B, C, C] removes both C, loads
            // B and leaves [A, B]. If the whole stack is removed, history turns inactive and the
            // last removed URL is still loaded.
            while (urlHistory.size() != 0) {
                int i = urlHistory.size() - 1;
                historyUrl = urlHistory.urlAt(i);
                if (pnUrl == null || historyUrl.equals(pnUrl)) {
                    urlHistory.removeAt(i);
                    pnUrl = historyUrl;
                } else {
                    break;
                }
            }
            if (urlHistory.size() == 0) {
                urlHistory.setActive(false);
            }
            if (!TextUtils.isEmpty(historyUrl)) {
                loadUrl(historyUrl);
                flag = true;
                return flag;
            }
        }

        // Walks back from the current entry past neighbours with the same URL and jumps to the
        // first different one. Example: entries [A, B, B] at index 2 stop at index 0, so
        // goBackOrForward(-2). If every earlier entry has the same URL, i ends at -1 and nothing
        // happens.
        if (webView.canGoBack()) {
            WebBackForwardList currentHistory = webView.copyBackForwardList();
            int currentIndex = currentHistory.getCurrentIndex();
            if (currentHistory != null && currentIndex > 0) {
                String pageUrl = null;
                String currentPageUrl = null;
                int i = currentIndex;
                //这个循环的意思是：如果后一个页面的url跟前一个相同，则需要跳转两次才实现返回功能
                for (; i >= 0; i--) {
                    currentPageUrl = currentHistory.getItemAtIndex(i).getUrl();
                    if (pageUrl == null || currentPageUrl.equals(pageUrl)) {
                        pageUrl = currentPageUrl;
                    } else {
                        break;
                    }
                }
                if (i < 0) {
                    return flag;
                }
                flag = true;
                hideEmptyView();
                webView.goBackOrForward(i - currentIndex);
                if (callback != null) {
                    // Null tells the callback that a back navigation happened rather than a new
                    // URL.
                    callback.onLoadUrl(null);
                }
            }
        }
        return flag;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (jsBridge != null) {
            jsBridge.destroy();
            jsBridge = null;
        }
        if (webView != null) {
            ViewGroup parentView = (ViewGroup) webView.getParent();
            parentView.removeView(webView);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeJavascriptInterface("stub");
            webView.clearFormData();
            webView.setTag(null);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        callback = null;
        activity = null;
        setOnRefreshListener(null);
        AdReportUtils.clearWebCache(this);
    }

    /**
     * Posted to the main handler; disabling the layout stops the pull gesture while leaving the
     * WebView usable.
     */
    public void setDisablePullRefresh(final boolean disabled) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (disabled) {
                            setEnabled(false);
                        } else {
                            setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //web_view 回调
    public void setWebViewCallback(WebViewCallback callback) {
        // A single listener; setting a new one replaces the old one, and null turns notifications
        // off.
        this.callback = callback;
    }

    public WebViewCallback getWebViewCallback() {
        return callback;
    }

    public boolean dispatchJsFun(JsFun fun, String value) {
        // Returns false when no callback is set, meaning the function was not handled.
        if (callback != null) {
            return callback.onJsFun(fun, value);
        }
        return false;
    }

    public boolean handleCustomUrl(String url) {
        // As with dispatchJsFun, false without a callback means the URL was not handled.
        if (callback != null) {
            return callback.onCustomUrl(url);
        }
        return false;
    }

    public void notifyPageEvent(String url) {
        if (callback != null) {
            callback.onPageEvent(url);
        }
    }

    public void notifyBack() {
        // Requires a callback: it is called without the null check the neighbouring methods use.
        callback.onBack();
    }

    //历史记录
    class UrlHistory {
        /**
         * Created on first push and set to null by clear, so size, urlAt and removeAt treat null
         * as an empty list.
         */
        private List<String> urls;
        /**
         * Starts false; goBack turns it off again when it empties the stack, and while false
         * nothing is pushed or popped.
         */
        private boolean active = false;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * Skips a URL equal to the current last entry, so pushing A, A, B stores [A, B]. url must
         * be non-null since equals is called on it.
         */
        public void push(String url) {
            if (urls == null) {
                urls = new ArrayList<String>();
            }
            String ol = urls.isEmpty() ? null : urls.get(urls.size() - 1);
            boolean eq = url.equals(ol);
            if (!eq) {
                urls.add(url);
            }
        }

        public String urlAt(int index) {
            // Out-of-range or missing entries give null instead of throwing.
            if (urls == null || index < 0 || urls.size() <= index) {
                return null;
            }
            return urls.get(index);
        }

        public void removeAt(int index) {
            // Out-of-range indexes are ignored.
            if (urls == null || index < 0 || urls.size() <= index) {
                return;
            }
            urls.remove(index);
        }

        public void clear() {
            // The list itself is dropped, so the next push creates a fresh one.
            if (urls != null) {
                urls.clear();
                urls = null;
            }
        }

        public int size() {
            return urls == null ? 0 : urls.size();
        }
    }
}
