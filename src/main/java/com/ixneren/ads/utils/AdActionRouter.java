package com.ixneren.ads.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixneren.ads.AdApkDownLoadDialog;
import com.ixneren.ads.AdvertisementService;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdCallback;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.live.LiveRouter;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.WebViewActivity;
import com.ixneren.reader.ui.util.EarnMoneyReporter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.util.EarnMoneyUtil.ApkDownloadCache;
import com.ixneren.reader.util.EarnMoneyUtil.EarnMoneyHost;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.entity.ZTAdApkDwonBean;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.io.File;

import org.json.JSONObject;

public class AdActionRouter {


    /**
     * Only URL type 0 downloads and type 2 opens a live room; every other type notifies callback,
     * which may be null, before routing the link. Any exception thrown while routing is caught at
     * the end and shown as a server data error toast instead of being propagated.
     */
    public static void handleAdClick(final Activity mActivity, final AdvertData advertData, AdCallback callback) {

        boolean netCanUse = NetworkUtil.isNetworkAvailable();
        String quoteUrl = advertData.getQuoteUrl();
        final int adUrlType = advertData.getAdUrlType();

        // 是否可以advertData apk安装
        boolean bol = tryInstallCachedApk(mActivity, quoteUrl, adUrlType);
        // The cache attempt runs before the network check, so a finished download can still be
        // installed offline; returning here skips the download and every other route.
        if (bol) {
            return;
        }

        if (!netCanUse) {
            ToastUtils.showResourceShort(R.string.txt_network_exception);
            return;
        }

        if (mActivity == null || TextUtils.isEmpty(quoteUrl)) {
            ToastUtils.showResourceShort(R.string.txt_server_data_error);
            return;
        }

        try {
            // Placeholders are resolved before branching, so the download service, the live router
            // and the web view all receive the resolved link.
            quoteUrl = resolveImeiPlaceholders(quoteUrl);

            // 直接跳转下载应用
            if (adUrlType == 0) {
                // On Wi-Fi the download starts at once; on other networks a dialog asks first, and
                // cancelling it does nothing.
                if (NetworkUtil.isWifi()) {
                    Intent intent = new Intent(mActivity, AdvertisementService.class);
                    intent.putExtra("Down_App_Action", quoteUrl);
                    mActivity.startService(intent);
                    ToastUtils.showResourceShort(R.string.txt_app_downing);
                } else {
                    // The anonymous callback can only capture an effectively final variable, and
                    // quoteUrl was reassigned above, so a copy is taken.
                    String finalQuoteUrl = quoteUrl;
                    AdApkDownLoadDialog.newInstance(new AdApkDownLoadDialog.ApkDownloadCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(mActivity, AdvertisementService.class);
                            intent.putExtra("Down_App_Action", finalQuoteUrl);
                            mActivity.startService(intent);
                            ToastUtils.showResourceShort(R.string.txt_app_downing);
                        }
                    }).showIn(mActivity);
                }
            } else if (adUrlType == 2) {
                LiveRouter.open(mActivity, quoteUrl);
            } else {

                if (callback != null) {
                    callback.onAdClicked();

                }
                if (!TextUtils.isEmpty(quoteUrl)) {
                    // Live links are checked before the EarnIntegral prefix and the navigator, so
                    // they never reach a web view.
                    if (LiveRouter.isLiveUrl(quoteUrl)) {
                        LiveRouter.open(mActivity, quoteUrl);
                    } else if (quoteUrl.startsWith("FREEBOOK/EarnIntegral/")) {
                        Class targetClass = null;
                        // The class name is the text after the last slash, e.g.
                        // "FREEBOOK/EarnIntegral/com.example.PointsActivity" gives
                        // "com.example.PointsActivity"; an unknown class leaves targetClass null.
                        String className = quoteUrl.startsWith("FREEBOOK/EarnIntegral/")
                                ? quoteUrl.substring(quoteUrl.lastIndexOf("/") + 1)
                                : quoteUrl;
                        try {
                            targetClass = Class.forName(className);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        // A name containing "FrameActivity" is launched through FrameActivity with
                        // the name in the "other_activity" extra, even when reflection found no
                        // class; otherwise the class is started only if it was found, and nothing
                        // opens when it was not.
                        if (!TextUtils.isEmpty(className) && className.contains("FrameActivity")) {
                            Intent intent = new Intent(mActivity, FrameActivity.class);
                            intent.putExtra("other_activity", className);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        } else if (targetClass != null) {
                            Intent intent = new Intent(mActivity, targetClass);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        }

                    } else {
                        // handleUrl returning true means the navigator already opened a screen;
                        // only links it did not handle fall through to the VIP page or the web
                        // view.
                        if (!ActivityNavigator.handleUrl(mActivity, quoteUrl)) {
                            if (UrlManager.isMyVipUrl(quoteUrl)) {
                                ActivityNavigator.openMyVip(mActivity);
                            } else {
                                String mQuoteUrl = resolveImeiPlaceholders(quoteUrl);
                                // Links containing "dbredirect" get extra parameters from
                                // UrlManager before loading, and the ad id extra ties the web page
                                // to this ad.
                                if (mQuoteUrl.contains("dbredirect")) {
                                    mQuoteUrl = UrlManager.getUrlForMoreParams(mQuoteUrl);
                                }
                                Intent intent = new Intent(mActivity, WebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("url", mQuoteUrl);
                                intent.putExtra("ad_adid", advertData.getAdId());
                                mActivity.startActivity(intent);
                            }
                        }

                    }


                }
            }

        } catch (Exception e) {
            // This catches reflection, intent and dialog failures alike, and the callback may
            // already have been notified by then.
            ToastUtils.showResourceShort(R.string.txt_server_data_error);
        }
    }

    /**
     * Installs an already downloaded apk when its size matches the cached download record.
     */
    private static boolean tryInstallCachedApk(Activity mActivity, String quoteUrl, int adUrlType) {
        // 直接跳转下载应用
        if (adUrlType == 0 && !TextUtils.isEmpty(quoteUrl)) {
            // The expected file is named by the link's String.hashCode, which can be negative,
            // e.g. APK_DIR + "-1234567.apk"; the same link always maps to the same name.
            String filePath = GlobalConstants.APK_DIR + quoteUrl.hashCode() + ".apk";
            File file = new File(filePath);
            if (file.exists()) {
                ZTAdApkDwonBean zb = ApkDownloadCache.getApkInfo(filePath);
                // A missing record, or a file length that differs from the recorded size such as a
                // partial download, returns false so the caller downloads again.
                if (zb != null && file.getAbsoluteFile().length() == zb.getApkSize()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri apkFile;
                    if (Build.VERSION.SDK_INT >= 24) {
                        apkFile = FileProvider.getUriForFile(mActivity, GlobalApp.getInstance().getPackageName() + ".fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        apkFile = Uri.fromFile(file);
                    }
                    intent.setDataAndType(apkFile, "application/vnd.android.package-archive");
                    mActivity.startActivity(intent);
                    return true;
                }
            }
        }
        // Also returned for any URL type other than 0 and for an empty link.
        return false;
    }


    /*****************************读者,即时通讯,h5***************************************/

    public static void openUrl(Activity mActivity, String link) {
        openLink(mActivity, link, -1, -1);
    }


    public static void openLink(Activity mActivity, String link, int sourceSign, int specificAdId) {

        boolean netCanUse = NetworkUtil.isNetworkAvailable();
        if (!netCanUse) {
            ToastUtils.showResourceShort(R.string.txt_network_exception);
            return;
        }

        if (mActivity == null || TextUtils.isEmpty(link)) {
            ToastUtils.showResourceShort(R.string.txt_server_data_error);
            return;
        }

        if (LiveRouter.isLiveUrl(link)) {
            // 即使通讯uri
            LiveRouter.open(mActivity, link);
        } else if (BookOpener.isReadUrl(link)) {
            // 读者uri
            String json = link.substring("read://".length());
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string when "fun" is missing, which matches no
                // constant, so nothing opens.
                String func = jsonObject.optString("fun");

                // 跳转到读者继续阅读
                if (FUN_RECENT_BOOK.equals(func)) {
                    BookOpener.openBook(mActivity, sourceSign, specificAdId);
                    // 打开某一本书
                } else if (FUN_SPECIFIC_BOOK.equals(func) || FUN_POST_COMMENT.equals(func)) {

                    // getJSONObject throws when "data" is absent, so that case ends in the catch
                    // below.
                    JSONObject data = jsonObject.getJSONObject("data");
                    ShelfBook ookInfo = new ShelfBook();
                    if (data != null) {
                        ookInfo.setBookId(data.optString("bookId"));
                        ookInfo.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                        ookInfo.setBookName(data.optString("bookName"));
                        ookInfo.setAuthorName(data.optString("authorName"));
                    }

                    // postComment always uses CODE_POST_COMMENT as the request code, while
                    // specificBook passes sourceSign through.
                    int requestCode = FUN_POST_COMMENT.equals(func) ? CODE_POST_COMMENT : sourceSign;
                    BookOpener.openBookAt(mActivity, ookInfo, "", requestCode, specificAdId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (link.startsWith("FREEBOOK/EarnIntegral/")) {
            Class targetClass = null;
            // Same class-name rule as in handleAdClick but without the FrameActivity case; an
            // unknown class opens nothing.
            String className = link.substring(link.lastIndexOf("/") + 1);
            try {
                targetClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (targetClass != null) {
                Intent intent = new Intent(mActivity, targetClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        } else if (link.contains("discover")) {
            // Matches "discover" anywhere in the link, and forwards sourceSign and specificAdId
            // under the EXTRA_ keys.
            Intent intent = new Intent(mActivity, StartNewWebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", link);
            intent.putExtra(EXTRA_SOURCE_SIGN_KEY, sourceSign);
            intent.putExtra(EXTRA_AD_SPECIFIC_ID, specificAdId);
            mActivity.startActivity(intent);
        } else {

            if (UrlManager.isMyVipUrl(link)) {
                ActivityNavigator.openMyVip(mActivity);
            } else {
                // h5
                String mQuoteUrl = resolveImeiPlaceholders(link);
                // Unlike the web route in handleAdClick, no "dbredirect" parameters and no ad id
                // extra are added here.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", mQuoteUrl);
                mActivity.startActivity(intent);
            }
        }

    }

    public static final String FUN_SPECIFIC_BOOK = "specificBook";
    public static final String FUN_RECENT_BOOK = "recentBook";
    public static final String FUN_POST_COMMENT = "postComment";

    /**
     * Compared with an EarnMoneyHost's activity flag in handleAdDisplayed.
     */
    public static final int CODE_EARN_ACTIVITY = 0x100;
    /**
     * Request code passed to BookOpener.openBookAt for postComment links.
     */
    public static final int CODE_POST_COMMENT = 0x101;

    /**
     * Intent extra keys used by the discover route.
     */
    public static final String EXTRA_SOURCE_SIGN_KEY = "EXTRA_SOURCE_SIGN";
    public static final String EXTRA_AD_SPECIFIC_ID = "EXTRA_AD_SPECIFIC_ID";


    /**
     * Returns silently for a null or finishing activity or null data. Click routing runs before
     * any reporting, so reports are sent even when routing only showed an error toast.
     */
    public static void handleAdDisplayed(final Activity mActivity, AdvertData advertData, AdCallback callback) {

        if (mActivity == null || mActivity.isFinishing() || advertData == null) {
            return;
        }

        handleAdClick(mActivity, advertData, callback);

        // isBookDetailUrl yields a book id, empty when the link is not a book detail page; only
        // slot "GG-1" with such a link is reported through StatisticsManager instead of
        // AdReportUtils.
        if (advertData.getAdvId().equals("GG-1") && !TextUtils.isEmpty(UrlManager.isBookDetailUrl(advertData.getQuoteUrl()))) {
            String bookId = UrlManager.isBookDetailUrl(advertData.getQuoteUrl());
            StatisticsManager.getInstance().report(bookId, "2042", "1-1");
        } else {
            AdReportUtils.reportAdClick(mActivity, advertData.getAdvId(), advertData);
        }

        // Hosts implementing EarnMoneyHost get an extra earn-money report, but only when their
        // flag equals CODE_EARN_ACTIVITY.
        if (mActivity instanceof EarnMoneyHost) {
            int avtivityFlag = ((EarnMoneyHost) mActivity).getActivityFlag();
            int actId = ((EarnMoneyHost) mActivity).getActivityId();

            if (avtivityFlag == AdActionRouter.CODE_EARN_ACTIVITY) {
                EarnMoneyReporter.report(actId, 0, 9, advertData.getImageUrl());
            }
        }

    }

    public static String resolveImeiPlaceholders(String quoteUrl) {
        if (quoteUrl.contains("${imei}")) {
            quoteUrl = quoteUrl.replace("${imei}", NetworkUtil.getImei());
        }
        return quoteUrl;
    }

}
