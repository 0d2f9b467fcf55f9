/*
 * Shows a share panel anchored to the bottom of the screen, with four platform buttons, and passes
 * the chosen content to the UMShareAPI share flow. onCreate renders a user card bitmap and reads
 * the share kind and a ContentValues payload from the intent. For "bookRead" it also starts a
 * book-info request that enriches that payload. applyIntentStyle then registers the dismiss
 * receiver and applies the intent's colours. A tap reports statistics, broadcasts result 0 to the
 * caller's callback action, and shares either the payload or built-in defaults: "pic" payloads go
 * out as the card image and the rest as a web link. The UMShareListener callbacks close the panel,
 * and onDestroy releases the share API, the receiver and the bitmap.
 */
package com.ixneren.reader.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.util.EarnMoneyReporter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.JsonUtils;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.common.libraries.utils.ViewBitmapUtils;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareActivity extends AnalyticsSupportedActivity implements View.OnClickListener, UMShareListener {

    /**
     * Intent action the dismiss receiver listens for; a broadcast carrying it finishes this
     * activity.
     */
    private static final String dismissAction = "com.iwanvi.wwlive.panel.dismiss";

    private TextView wechatButton, wechatCircleButton, qqButton, qzoneButton;
    private View dividerView;
    private TextView titleView;
    private View rootLayout;

    /**
     * Reused two-element buffer for rootLayout's on-screen position, refilled on each touch-down
     * to find the panel's top edge.
     */
    private int[] locationOnScreen;

    private ShareDismissReceiver dismissReceiver;
    private ShareAction shareAction;
    /**
     * Action taken from the "callback_action" extra; when present, sendShareResult broadcasts to
     * it with result 0 on a button tap and 1 on success.
     */
    private String callbackAction;
    /**
     * Payload to share. When null, the buttons fall back to built-in default values and the share
     * callbacks show toasts. For "bookRead" the book-info response writes into this same object.
     */
    private ContentValues shareContent;
    /**
     * Value of the "share" extra; reportShareClick uses it to pick which statistics page id, if
     * any, a tap is reported under.
     */
    private String shareType;
    /**
     * Card image for picture shares: built from onCreate, rebuilt by shareImage if still missing
     * or recycled, and recycled in onDestroy.
     */
    private Bitmap shareBitmap = null;
    /**
     * Set in onDestroy so an avatar load that finishes after teardown does not render a new card
     * bitmap.
     */
    private boolean destroyed = false;

    /**
     * Closes the panel on a dismissAction broadcast; registered in applyIntentStyle and
     * unregistered in onDestroy.
     */
    class ShareDismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (dismissAction.equals(intent.getAction())) {
                finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom edge; its width is set later in onWindowFocusChanged.
        getWindow().setGravity(Gravity.BOTTOM);
        // The card uses its own inflated layout, so it can be rendered before setContentView. With
        // an avatar URL it finishes asynchronously and may still be null when a button is tapped,
        // in which case shareImage builds the default card.
        prepareUserShareBitmap();   // 准备好分享使用的图片
        setContentView(R.layout.share_activity_ygzhang);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Outside taps are handled by onTouchEvent instead, which closes the panel only for
        // touches above it.
        setFinishOnTouchOutside(false);
        rootLayout = findViewById(R.id.share_activity_layout);
        locationOnScreen = new int[2];
        titleView = (TextView)findViewById(R.id.share_activity_title);
        dividerView = findViewById(R.id.derivative_videw);
        wechatButton = (TextView)findViewById(R.id.umeng_share_wechat);
        wechatCircleButton = (TextView)findViewById(R.id.umeng_share_wechat_wxcircle);
        qqButton = (TextView)findViewById(R.id.umeng_share_qq);
        qzoneButton =(TextView)findViewById(R.id.umeng_share_qzone);

        wechatButton.setOnClickListener(this);
        wechatCircleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);

        Intent intent = getIntent();
        shareType = intent.getStringExtra("share");

        if (!TextUtils.isEmpty(shareType)) {
            // Every branch stores the "content_value" extra the same way; only "bookRead" also
            // starts a request. applyIntentStyle reads that extra again, so shareContent ends up
            // as the intent's payload whatever the share kind.
            switch (shareType) {// 取得当前分享的内容
                case "QRCode":  // 二维码分享
                    ContentValues values = intent.getParcelableExtra("content_value");
                    if (values != null) {
                        shareContent = values;
                    }
                    break;
                case "bookRead": // 从阅读页分享
                    values = intent.getParcelableExtra("content_value");
                    if (values != null) {
                        shareContent = values;
                        // The request is asynchronous and its response mutates this same
                        // ContentValues object, so a button tapped before the reply shares the
                        // fields exactly as the intent passed them.
                        fetchBookShareInfo(values.getAsString("share_bookId"));
                    }
                    break;
                case "bookDetail": // 书籍详情页分享
                    ContentValues values_1 = intent.getParcelableExtra("content_value");
                    if (values_1 != null) {
                        shareContent = values_1;
                    }
                    break;
                case "h5Web": // 通用web分享
                    values = intent.getParcelableExtra("content_value");
                    if (values != null) {
                        shareContent = values;
                    }
                    break;
                case "jsWeb": // 通用Js分享
                    values = intent.getParcelableExtra("content_value");
                    if (values != null) {
                        shareContent = values;
                    }
                    break;
                default:
                    values_1 = intent.getParcelableExtra("content_value");
                    if (values_1 != null) {
                        shareContent = values_1;
                    }
                    break;
            }
        }

        qqButton.setVisibility(View.VISIBLE);
        qzoneButton.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        // Must run after the views are looked up, because it colours them and toggles the title.
        applyIntentStyle(intent);

        // Hands the saved state to UMShareAPI so it can deliver an authorization result after the
        // activity is recreated; the listener's callbacks do nothing here.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            }
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //设备大于6.0 动态权限分配
            final String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};

            ActivityCompat.requestPermissions(this, permissions, 123);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of fetchAuthResultWithBundle in onCreate: the share SDK writes its own state
        // into the same bundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time focus is gained: the width is the first value of
            // NetworkUtil.getScreenSize(), and the height wraps the panel.
            getWindow().setLayout(NetworkUtil.getScreenSize().first, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down whose raw Y lies above the panel's top closes it. For example, with the
        // panel top at y=1500, a tap at y=900 finishes the activity, while a tap at y=1600 does
        // not. Only touches that no child view consumes arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rootLayout.getLocationOnScreen(locationOnScreen);
            if (event.getRawY() < locationOnScreen[1]) {
                finish();
            }
        }
        return super.onTouchEvent(event);
    }

    private void applyIntentStyle(Intent intent) {
        // Registered exactly once per instance, since this method is called only from onCreate;
        // onDestroy's unregister depends on that.
        dismissReceiver = new ShareDismissReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(dismissAction);
        registerReceiver(dismissReceiver, filter);

        String bgColor = "";
        if (intent != null) {
            callbackAction = intent.getStringExtra("callback_action");
            ContentValues values_tmp = intent.getParcelableExtra("content_value");
            if (values_tmp != null) {
                shareContent = values_tmp;
            }
            bgColor = intent.getStringExtra("background_color");
            String textColor = intent.getStringExtra("text_color");
            if (!TextUtils.isEmpty(bgColor)) {
                // Color.parseColor throws IllegalArgumentException for a malformed string, so a
                // bad "background_color" extra makes onCreate fail.
                rootLayout.setBackgroundColor(Color.parseColor(bgColor));
            }
            if (!TextUtils.isEmpty(textColor)) {
                int textColorInt = Color.parseColor(textColor);
                wechatButton.setTextColor(textColorInt);
                wechatCircleButton.setTextColor(textColorInt);
                qqButton.setTextColor(textColorInt);
                qzoneButton.setTextColor(textColorInt);
                titleView.setTextColor(textColorInt);
                // Whenever a custom text colour is given, the divider gets a fixed dark grey
                // regardless of that colour.
                dividerView.setBackgroundColor(Color.parseColor("#FF555555"));
            }
            // The title stays visible when the "show_title" extra is absent.
            boolean showTitle = intent.getBooleanExtra("show_title", true);
            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }

        // On API 26 and above the window background matches the panel colour, white by default; on
        // older versions it is transparent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (TextUtils.isEmpty(bgColor)) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgColor)));
            }
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 通用分享，由接口或者，分享网址类型，进行分享  微信，微信朋友圈，QQ，QQ空间
     */
    public void shareWithValues(SHARE_MEDIA shareMedia, ContentValues values) {
        // A null payload is ignored. The payload's own "shareType" key (not the activity's
        // shareType field) picks the form: the exact value "pic" shares the card image, and
        // anything else, including a missing key, shares a web link.
        if (values == null) {
            return;
        }
        if (values.containsKey("shareType")
                && values.get("shareType").equals("pic")) {//	shareType：分享图片 类型 pic
            shareImage(shareMedia, values);
        } else {
            // Created on first use and reused on later taps, so each call sets the media, platform
            // and callback again before sharing.
            if (shareAction == null) {
                shareAction = new ShareAction(SocialShareActivity.this);
            }

            String shareTitle = values.getAsString("share_title");// 标题
            String shareDesc = values.getAsString("share_desc");// 描述
            String targetUrl = values.getAsString("share_targeturl");// 分享地址
            String shareContentUrl = values.getAsString("share_contenturl");// 分享的内容图片 url

            // Builds a link card. share_title is used both as the plain text and as the card
            // title, share_contenturl becomes the thumbnail, and share_targeturl is the link.
            // getAsString yields null for any missing key.
            shareAction.withText(shareTitle);
            UMWeb web =  new UMWeb(targetUrl);
            web.setTitle(shareTitle);
            web.setThumb(new UMImage(this, shareContentUrl));
            web.setDescription(shareDesc);
            shareAction.withMedia(web);
            shareAction.setPlatform(shareMedia).setCallback(this).share();
        }
    }

    public void shareImage(SHARE_MEDIA shareMedia, ContentValues values) {
        // The payload is not read here. If the user card is not ready, because the avatar is still
        // loading, or it was recycled, the default card with the placeholder avatar is rendered
        // synchronously before sharing.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            prepareDefaultShareBitmap();
        }
        UMImage image = new UMImage(this, shareBitmap);
        if (shareAction == null) {
            shareAction = new ShareAction(SocialShareActivity.this);
        }
        shareAction.withMedia(image);
        shareAction.setPlatform(shareMedia).setCallback(this).share();
    }

    private void reportStat(String first, String second, String third) {
        StatisticsManager.getInstance().report(third, first, second);
    }

    /**
     * Defaults for QQ and QZONE when no payload was passed. They have no "shareType" key, so
     * shareWithValues sends them as a web link to the QQ share page URL.
     */
    private ContentValues buildQqShareValues() {
        ContentValues values = new ContentValues();
        values.put("share_title", getString(R.string.app_name));
        values.put("share_desc", getString(R.string.social_content));
        values.put("share_contenturl", UrlManager.getShareImgUrl());
        values.put("share_targeturl", UrlManager.getShareContentUrl());
        return values;
    }

    /**
     * Same defaults as the QQ set, except that the link target comes from getWXShareContentUrl.
     */
    private ContentValues buildWechatShareValues() {
        ContentValues values = new ContentValues();
        values.put("share_title", getString(R.string.app_name));
        values.put("share_desc", getString(R.string.social_content));
        values.put("share_contenturl", UrlManager.getShareImgUrl());
        values.put("share_targeturl", UrlManager.getWXShareContentUrl());
        return values;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Success broadcasts result 1. Default shares also report an earning event and show a
        // toast. Result code 200 is returned to the caller before the panel closes.
        sendShareResult(share_media, 1);
        if (shareContent == null) {
            EarnMoneyReporter.report(-1, -1, 5, "");
            ToastUtils.showResourceShort(R.string.txt_share_success);
        }
        setResult(200);
        finish();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Logger.logFor(this, "socialutils onStart........");
    }

    private void sendShareResult(SHARE_MEDIA share_media, int result) {
        // Does nothing without a callback action or a platform. The broadcast carries the
        // platform's enum name under "share" and a code under "result": 0 when a button is tapped,
        // 1 on success.
        if (TextUtils.isEmpty(callbackAction) || share_media == null) {
            return;
        }
        Intent intent = new Intent(callbackAction);
        intent.putExtra("share", share_media.toString());
        intent.putExtra("result", result);
        sendBroadcast(intent);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // A failure sends no result broadcast; the toast appears only when the panel shared its
        // default values.
        if (shareContent == null) {
            ToastUtils.showResourceShort(R.string.txt_share_fail);
        }
        finish();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Cancelling also sends no broadcast; as with errors, the toast shows only for default
        // shares.
        if (shareContent == null) {
            ToastUtils.showResourceShort(R.string.txt_share_cancel);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the share SDK finish the round trip through the platform app, which is
        // what triggers onResult, onError or onCancel.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isCanSwipeBack() {
        // Returns false to the base class's swipe-back check, so the panel cannot be swiped away.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each button follows the same order: a statistics tag 1-1 to 1-4, a result-0 broadcast,
        // an install check, then a share of the payload or the defaults. Because the broadcast
        // comes before the install check, the caller hears of the tap even when the app is
        // missing.
        switch (view.getId()) {
            case R.id.umeng_share_wechat:
                reportShareClick("1-1");
                sendShareResult(SHARE_MEDIA.WEIXIN, 0);
                // Both WEIXIN buttons need the "com.tencent.mm" package; without it only a toast
                // is shown and nothing is shared.
                if (NetworkUtil.isPackageInstalled("com.tencent.mm")) {
                    ContentValues values = null;
                    if (shareContent == null) {
                        values = buildWechatShareValues();
                    } else {
                        values = shareContent;
                    }
                    if (values != null) {
                        shareWithValues(SHARE_MEDIA.WEIXIN, values);
                    }
                } else {
                    ToastUtils.showResourceShort(R.string.txt_install_weixin);
                }
                break;

            case R.id.umeng_share_wechat_wxcircle:
                reportShareClick("1-2");
                sendShareResult(SHARE_MEDIA.WEIXIN_CIRCLE, 0);
                if (NetworkUtil.isPackageInstalled("com.tencent.mm")) {
                    ContentValues values_2 = null;
                    if (shareContent == null) {
                        values_2 = buildWechatShareValues();
                    } else {
                        values_2 = shareContent;
                    }
                    if (values_2 != null) {
                        shareWithValues(SHARE_MEDIA.WEIXIN_CIRCLE, values_2);
                    }
                } else {
                    ToastUtils.showResourceShort(R.string.txt_install_weixin);
                }
                break;

            case R.id.umeng_share_qq:
                reportShareClick("1-3");
                sendShareResult(SHARE_MEDIA.QQ, 0);
                // QQ and QZONE both check the "com.tencent.mobileqq" package and both use the QQ
                // default values.
                if (NetworkUtil.isPackageInstalled("com.tencent.mobileqq")) {
                    ContentValues values_3 = null;
                    if (shareContent == null) {
                        values_3 = buildQqShareValues();
                    } else {
                        values_3 = shareContent;
                    }
                    if (values_3 != null) {
                        shareWithValues(SHARE_MEDIA.QQ, values_3);
                    }
                } else {
                    ToastUtils.showResourceShort(R.string.txt_install_qq);
                }
                break;
            case R.id.umeng_share_qzone:
                reportShareClick("1-4");
                sendShareResult(SHARE_MEDIA.QZONE, 0);
                if (NetworkUtil.isPackageInstalled("com.tencent.mobileqq")) {
                    ContentValues values_4 = null;
                    if (shareContent == null) {
                        values_4 = buildQqShareValues();
                    } else {
                        values_4 = shareContent;
                    }
                    if (values_4 != null) {
                        shareWithValues(SHARE_MEDIA.QZONE, values_4);
                    }
                } else {
                    ToastUtils.showResourceShort(R.string.txt_install_qq);
                }
                break;
        }
    }

    /**
     * 在需要统计的点击事件上用到的
     */
    private void reportShareClick(String specificElement) {
        // Reports only when both a share kind and a payload exist. Only three kinds report:
        // "bookRead" under 2150 and "bookDetail" under 2210, both with share_bookId, and "h5Web"
        // under 5110 with share_id. For "h5Web", a missing share_id makes getAsInteger return
        // null, so the id sent is the string "null".
        if (TextUtils.isEmpty(shareType) || shareContent == null) {
            return;
        }
        switch (shareType) {
            case "bookRead":
                if (shareContent != null) {
                    StatisticsManager.getInstance().report(shareContent.getAsString("share_bookId"), "2150", specificElement);
                }
                break;
            case "bookDetail":
                if (shareContent != null) {
                    StatisticsManager.getInstance().report(shareContent.getAsString("share_bookId"), "2210", specificElement);
                }
                break;
            case "h5Web":
                if (shareContent != null) {
                    StatisticsManager.getInstance().report(String.valueOf(shareContent.getAsInteger("share_id")), "5110", specificElement);
                }
                break;
        }
    }

    @Override
    protected void overridePendingTransition() {
        // Slides the panel in and out from the bottom edge.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK before this activity goes away; the receiver is unregistered
        // next, matching its single registration.
        UMShareAPI.get(this).release();
        unregisterReceiver(dismissReceiver);
        // Set before recycling, so an avatar callback that arrives later skips
        // createUserShareBitmap instead of rendering into a fresh bitmap.
        destroyed = true;
        recycleBitmap();
    }

    /**
     * 获取书籍信息之后再组装成分享内容
     *
     * @param bookId 书籍id
     */
    private void fetchBookShareInfo(String bookId) {
        // Offline or without a book id, nothing is fetched and the payload stays as the intent
        // passed it.
        if (!NetworkUtil.isNetworkAvailable() || TextUtils.isEmpty(bookId)) {
            return;
        }

        ApiRequest apiRequest = new ApiRequest(
                UrlManager.ApiEndpoint.getBookInfo().getDomainName(),
                0) {
            @Override
            public String getPath() {
                // The book id is appended to the path as the bookid query parameter, so both
                // parameter maps are null.
                return UrlManager.ApiEndpoint.getBookInfo().getRequestAddress() + "?bookid=" + bookId;
            }

            @Override
            public Map<String, String> getQueryParamsMap() {
                return null;
            }

            @Override
            public Map<String, String> getFormParamsMap() {
                return null;
            }
        };

        ApiTask task = new ApiTask(
                String.class, new ResponseListener() {
            @Override
            public void onResponse(Object object, RequestDataException e) {
                // The error argument is passed on but unused; only the response body decides what
                // happens.
                String response = (String) object;
                handleResponse(response, e);
            }

            public void handleResponse(String object, RequestDataException e) {
                // A reply that arrives while the panel is finishing is dropped.
                if (SocialShareActivity.this.isFinishing()) { // 不做任何处理
                    return;
                }

                if (TextUtils.isEmpty(object)) {
                    return;
                }

                try {
                    JSONObject data = new JSONObject(object);
                    String code = JsonUtils.getString(data, "code");

                    // Expected shape:
                    // {"code":"SUCCESS","data":{"bookVo":{"introduction":…,"bookImg":…}}}. On
                    // success the introduction and cover URL overwrite share_desc and
                    // share_contenturl; optString gives "" for missing fields. Other codes or
                    // malformed JSON leave the payload untouched.
                    if ("SUCCESS".equals(code)) {
                        JSONObject object1 = JsonUtils.getJSONObject(data, "data");
                        JSONObject object2 = JsonUtils.getJSONObject(object1, "bookVo");
                        // 组装分享内容
                        if (object2 != null) {
                            shareContent.put("share_desc", object2.optString("introduction"));
                            shareContent.put("share_contenturl", object2.optString("bookImg"));
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, apiRequest);
        RequestManager.enqueue(task);
    }

    public void prepareUserShareBitmap() {
        // With no current user no card is built, and shareImage later falls back to the default
        // card.
        final AccountData user = GlobalApp.getInstance().getCurrentUser();
        // Any earlier card is recycled first, so this always builds from scratch.
        recycleBitmap();
        if (user != null) {
            final RelativeLayout shareLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.share_pic_view, null, false);
            final ImageView iv_logo = (ImageView) shareLayout.findViewById(R.id.iv_logo);
            final TextView tv_name = (TextView) shareLayout.findViewById(R.id.tv_name);
            final TextView tv_tip = (TextView) shareLayout.findViewById(R.id.tv_copywriting);
            tv_tip.setText(R.string.copywritting);
            if (!TextUtils.isEmpty(user.getName())) {
                tv_name.setText(user.getName());
            }
            if (!TextUtils.isEmpty(user.getLogo())) {
                // The card is rendered from the loader callback once the avatar resolves; on
                // failure the placeholder head is shown first. A cancelled load renders nothing.
                ImageLoader.getInstance().displayImage(user.getLogo(),
                        iv_logo,
                        GlobalApp.getInstance().getDisplayOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                if (view != null && view instanceof ImageView) {
                                    ((ImageView) view).setImageResource(R.drawable.icon_dft_user_head);
                                }
                                createUserShareBitmap(shareLayout);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                createUserShareBitmap(shareLayout);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            } else {
                if (iv_logo != null) {
                    iv_logo.setImageResource(R.drawable.icon_dft_user_head);
                }
                // Without a logo URL the placeholder is set and the card is rendered immediately
                // on this thread.
                shareBitmap = ViewBitmapUtils.createBitmap(shareLayout, Bitmap.Config.RGB_565);
            }
        }
    }

    /**
     * Builds the user card from a finished avatar load, unless the activity is destroyed or a
     * usable card already exists.
     */
    private void createUserShareBitmap(RelativeLayout shareLayout) {
        // The non-recycled check keeps a default card that shareImage already built from being
        // replaced by a late avatar load.
        if (destroyed || (shareBitmap != null && !shareBitmap.isRecycled())) {
            return;
        }
        shareBitmap = ViewBitmapUtils.createBitmap(shareLayout, Bitmap.Config.RGB_565);
    }

    /**
     * 准备一个默认的分享图片
     */
    public void prepareDefaultShareBitmap() {
        // Unlike the user card, this always uses the placeholder avatar and renders synchronously.
        // The name is the current user's, or empty. RGB_565 stores 2 bytes per pixel and has no
        // alpha channel.
        recycleBitmap();
        RelativeLayout shareLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.share_pic_view, null, false);
        ImageView iv_logo = (ImageView) shareLayout.findViewById(R.id.iv_logo);
        TextView tv_name = (TextView) shareLayout.findViewById(R.id.tv_name);
        TextView tv_tip = (TextView) shareLayout.findViewById(R.id.tv_copywriting);
        tv_tip.setText(R.string.copywritting);
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        tv_name.setText("");
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            tv_name.setText(user.getName());
        }
        iv_logo.setImageResource(R.drawable.icon_dft_user_head);
        shareBitmap = ViewBitmapUtils.createBitmap(shareLayout, Bitmap.Config.RGB_565);
    }

    /**
     * 设置分享用的bitmap
     *
     * @param bitmap bitmap
     */
    public void setShareBitmap(Bitmap bitmap) {
        // The previous bitmap is replaced without being recycled; the new one is recycled later by
        // recycleBitmap, for example from onDestroy.
        shareBitmap = bitmap;
    }

    /**
     * 回收分享的 bitmap
     */
    private void recycleBitmap() {
        // Nulls the field after recycling so later checks treat the card as absent. A bitmap that
        // is already recycled is left referenced, which is why the other checks also test
        // isRecycled.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }
}
