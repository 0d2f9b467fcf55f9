/*
 * A screen with no UI of its own that receives push launches, reports the open for pushes that
 * carry an id, picks a destination activity from the pushed URL, starts it and finishes itself.
 * Intents come from createIntent, whose extras onCreate reads back under the same keys. Routing
 * checks, in order, an empty URL, in-app class paths and live URLs, the monthly path, and then any
 * other URL resolved by UrlManager into a URI whose scheme and host select book detail, a web page
 * or an H5 book. If the app was in the background at dispatch time, class-path and resolved-URI
 * pushes go to FlashActivity with the target attached.
 */
package com.ixneren.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.live.LiveRouter;
import com.ixneren.push.jpush.JPushManager;
import com.ixneren.reader.monthly.MonthlyActivity;
import com.ixneren.reader.ui.FlashActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.common.libraries.log.Logger;

public class PushLandingActivity extends AppCompatActivity {

    private static final String TAG = "PushLandingActivity";

    /**
     * These keys are shared by createIntent and onCreate; changing only one side breaks the round
     * trip.
     */
    private static final String EXTRA_PUSH_ID = "push_id";
    private static final String EXTRA_PUSH_URL = "push_url";
    private static final String EXTRA_PUSH_PROVIDER = "push_provider";
    private static final String EXTRA_PUSH_TYPE = "push_type";
    private static final String EXTRA_PUSH_SPREAD = "push_spread";

    public static Intent createIntent(Context context, PushHelper.PushProvider provider, PushHelper.PushType pushType, String id, String url, boolean spread) {
        Intent intent = new Intent(context, PushLandingActivity.class);
        intent.putExtra(EXTRA_PUSH_ID, id);
        intent.putExtra(EXTRA_PUSH_URL, url);
        intent.putExtra(EXTRA_PUSH_PROVIDER, provider.toString());
        intent.putExtra(EXTRA_PUSH_TYPE, pushType.toString());
        intent.putExtra(EXTRA_PUSH_SPREAD, spread);
        // NEW_TASK lets a non-activity context start this screen. CLEAR_TOP removes activities
        // above an existing instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String pushId = getIntent().getStringExtra(EXTRA_PUSH_ID);
        String url = getIntent().getStringExtra(EXTRA_PUSH_URL);
        String providerName = getIntent().getStringExtra(EXTRA_PUSH_PROVIDER);
        String typeName = getIntent().getStringExtra(EXTRA_PUSH_TYPE);
        // Defaults to false, so an intent without this extra routes as if the app were in the
        // foreground.
        boolean spreadAppWhenAppInBackground = getIntent().getBooleanExtra(EXTRA_PUSH_SPREAD,false);

        // Reporting needs a push id. Without one the push is still routed, but nothing is
        // reported.
        if (!TextUtils.isEmpty(pushId)) {
            boolean isJPush = PushHelper.PushProvider.JPush.toString().equals(providerName);
            // Only Message-type pushes from JPush are reported as opened here. Every JPush push
            // with an id also sends the statistics event "2025"; GeTui pushes report nothing.
            if (PushHelper.PushType.Message.toString().equals(typeName) && isJPush) {
                JPushManager.reportNotificationOpened(this, pushId);
            }
            if (isJPush) {
                StatisticsManager.getInstance().report(pushId,"2025", "");
            }
        }

        Intent landingIntent;

        if (TextUtils.isEmpty(url)) {
            landingIntent = new Intent(this, FlashActivity.class);
        } else {
            // Trimmed before any prefix test, so leading spaces do not defeat the startsWith
            // checks below.
            url = url.trim();
            Logger.log(TAG, url);

            if (url.startsWith("FREEBOOK/OriginPage/") || LiveRouter.isLiveUrl(url)) {
                // 通过反射启动activity
                if (url.startsWith("FREEBOOK/OriginPage/")) {
                    // Keeps only the text after the last slash; for example
                    // "FREEBOOK/OriginPage/a.b.SomeActivity" becomes "a.b.SomeActivity".
                    int idx = url.lastIndexOf("/");
                    url = url.substring(idx + 1);
                }

                // The background check comes before every other branch, so even a live URL is
                // handed to FlashActivity as the other_activity extra instead of being opened
                // directly.
                if (spreadAppWhenAppInBackground) {
                    // 如果user进入app时，app在background, 需要spread app再进入指定页面
                    landingIntent = new Intent(this, FlashActivity.class);
                    landingIntent.putExtra("other_activity", url);
                } else if (url.contains("FrameActivity")) {
                    landingIntent = new Intent(this, FrameActivity.class);
                    landingIntent.putExtra("other_activity", url);
                } else if (LiveRouter.isLiveUrl(url)) {
                    landingIntent = LiveRouter.createIntent((Context)this, url);
                } else {
                    Class<?> cls = null;
                    try {
                        // The remaining text is treated as a fully qualified class name. If no
                        // class by that name loads, FrameActivity opens with no extras.
                        cls = Class.forName(url);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (null != cls) { // url就是activity path
                        landingIntent = new Intent(this, cls);
                    } else {
                        landingIntent = new Intent(this, FrameActivity.class);
                    }
                }
            } else if (url.startsWith("myvip/user")){
                // 包月push
                landingIntent = new Intent(this, MonthlyActivity.class);
            } else {
                // Resolves the pushed path to a full URL. An empty result opens FrameActivity with
                // no extras.
                String largeUrl = UrlManager.getPushUrl(url);
                if(!TextUtils.isEmpty(largeUrl)) {
                    Uri uri = Uri.parse(largeUrl);
                    if (spreadAppWhenAppInBackground) {
                        // 如果user进入app时，app在background, 需要spread app再进入指定页面
                        landingIntent = new Intent(this, FlashActivity.class);
                        landingIntent.setData(uri);
                        landingIntent.setAction(Intent.ACTION_VIEW);
                    } else {
                        String scheme = uri.getScheme();
                        String host = uri.getHost();
                        String path = uri.getPath();
                        landingIntent = new Intent(this, FrameActivity.class);
                        if ("cread".equals(scheme) && GlobalApp.getInstance().getPackageName().equals(host)) {
                            if (!TextUtils.isEmpty(path) && path.equals("/bookdetail")) {
                                String bookId = uri.getQueryParameter("bookid");
                                if (!TextUtils.isEmpty(bookId)) {
                                    landingIntent.putExtra("bookId", bookId);
                                }
                            } else {
                                String startUrl = uri.getQueryParameter("url");
                                if (!TextUtils.isEmpty(startUrl)) {
                                    landingIntent = new Intent(this, StartNewWebActivity.class);
                                    landingIntent.putExtra("url", startUrl);
                                }
                            }
                        } else if ("androidfreebookh5".equals(scheme) && "h5".equals(host)) {
                            // Missing query parameters become null fields on the ShelfBook passed
                            // to FrameActivity, and the last-read time is stamped as now.
                            String bookId = uri.getQueryParameter("bookid");
                            String bookName = uri.getQueryParameter("bookname");
                            String bookAuthor = uri.getQueryParameter("authorname");
                            ShelfBook shelfBook = new ShelfBook();
                            shelfBook.setBookId(bookId);
                            shelfBook.setBookName(bookName);
                            shelfBook.setAuthorName(bookAuthor);
                            shelfBook.setLastReadTime(System.currentTimeMillis());
                            shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
                            landingIntent.putExtra("h5_post_activity", shelfBook);
                        } else {
                            // Any other scheme or host opens the full resolved URL in the web
                            // activity.
                            landingIntent = new Intent(this, StartNewWebActivity.class);
                            landingIntent.putExtra("url", largeUrl);
                        }
                    }
                }else{
                    landingIntent = new Intent(this, FrameActivity.class);
                }
            }
        }

        // Replaces every flag already on the chosen intent, including any set by
        // LiveRouter.createIntent, with NEW_TASK and CLEAR_TOP.
        landingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(landingIntent);

        // Finishing right away keeps this screen out of the back stack, so pressing Back at the
        // destination does not return here.
        finish();
    }

}
