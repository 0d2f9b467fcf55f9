/*
 * Drives the second half of material loading and hosts shared helpers. As a MaterialCallback, it
 * takes a parsed VastModel from VastStreamCallback and rejects it when the app is already
 * installed or the media type is invalid. Otherwise it downloads the media file through
 * CacheLoader, records its path in the shared path map, then downloads tracking URLs and the
 * resource URL one by one before posting onMapReady to the UI thread. Errors reach the wrapped
 * callback through MaterialLoader.notifyFailed. The static helpers cover base64 decoding, volume,
 * media metadata, VAST offset parsing, event reporting, file and stream handling, and a layered
 * check of whether an ad view is visibly on screen.
 */
package com.us.imp;

import static com.us.imp.MaterialLoader.TAG;
import static com.us.imp.MaterialLoader.downloadSequentially;
import static com.us.imp.MaterialLoader.downloadStartTime;
import static com.us.imp.MaterialLoader.notifyComplete;
import static com.us.imp.MaterialLoader.notifyFailed;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.us.api.AdSdk;
import com.us.api.BrandAdController;
import com.us.api.Const;
import com.us.api.InternalAdError;
import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.cache.CacheLoader;
import com.us.imp.internal.loader.AttachParams;
import com.us.imp.internal.loader.LoaderEvents;
import com.us.imp.internal.loader.LoaderSettings;
import com.us.utils.AppUtils;
import com.us.utils.LogUtils;
import com.us.utils.NetworkLoader;
import com.us.utils.NetworkUtils;
import com.us.utils.ThreadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Vast callback on handling vast tag parsing and file downloading.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class VastHandler implements MaterialCallback {

    /**
     * Used to track download start, success and failure events and to read the auto-play setting.
     */
    final BrandAdController brandAd;
    final Context context;
    /**
     * Supplies the package name for the installed check and the vast tag that keys the path map.
     */
    final com.us.imp.internal.loader.AdInfo adInfo;
    /**
     * The caller's callback from loadMaterial; it receives onMapReady or onFailed.
     */
    final MaterialCallback callback;
    /**
     * Map created in loadMaterial; the media path is stored in it and the whole map is delivered
     * together with the model.
     */
    final HashMap pathMap;

    VastHandler(Context context, com.us.imp.internal.loader.AdInfo adInfo, MaterialCallback callback, BrandAdController brandAd, HashMap pathMap) {
        this.context = context;
        this.adInfo = adInfo;
        this.callback = callback;
        this.brandAd = brandAd;
        this.pathMap = pathMap;
    }

    /**
     * Entry point after parsing or cache reuse. A null model, or an ad type 8 model whose package
     * is already installed, fails with APP_EXISTED_ERROR before any download.
     */
    @Override
    public void onModelParsed(final VastModel model) {
        Log.d(TAG, "onSuccess: vast tag parsed successfully");
        if (model == null || (model.getAdType() == 8 &&
                AppUtils.isAppInstalled(context, adInfo.getPkgName()))) {
            Log.e(TAG, "onSuccess: app already installed");
            notifyFailed(callback, InternalAdError.APP_EXISTED_ERROR);
            return;
        }
        final String url = model.getMediaUrl(context);
        // An unsupported media type stops the load with MEDIA_TYPE_ERROR, so nothing is
        // downloaded.
        if (!model.isValidMediaType()) {
            Log.e(TAG, "onSuccess: invalid media type");
            notifyFailed(callback, InternalAdError.MEDIA_TYPE_ERROR);
            return;
        }
        // Stored in the static field so the completion and failure handlers below can compute the
        // download time.
        downloadStartTime = System.currentTimeMillis();
        brandAd.trackEvent(Const.Event.DOWNLOAD_START, 0, 0);
        Log.d(TAG, "onSuccess: start to download video, url = " + url);
        // The third argument is true only when auto-play is on and the device is not on Wi-Fi.
        CacheLoader.fetch(
                context,
                url,
                brandAd.isAutoPlayEnabled() && !NetworkUtils.isWifi(context),
                new MaterialCallback() {
                    @Override
                    public void onDownloadComplete(String url, String path, boolean cached) {
                        Log.d(TAG, "onComplete: vast video downloaded");
                        // Keyed by the encoded tag from AdInfo, not by the decoded tag used for
                        // the cache key.
                        pathMap.put(adInfo.getVastTag(), path);
                        long fileSize = 0;
                        // A missing file is reported with size 0 instead of failing the load.
                        File file = new File(path);
                        if (file.exists()) {
                            fileSize = file.length();
                        }
                        // A cache hit reports zero download time; otherwise it is the time since
                        // downloadStartTime, for example 1500 ms if the fetch started at 1000 and
                        // finished at 2500.
                        long downloadTime = cached ? 0 : (System.currentTimeMillis() - downloadStartTime);
                        brandAd.trackVideoEvent(Const.Event.DOWNLOAD_SUCCESS, 0, downloadTime, fileSize, url);
                        // Delivery is deferred until the extra downloads finish; onFinish then
                        // posts CallbackNotifier so onMapReady runs on the UI thread.
                        MaterialCallback notifier = new MaterialCallback() {
                            @Override
                            public void onFinish() {
                                ThreadUtils.postOnUiThread(new CallbackNotifier(callback, pathMap, model));
                            }
                        };
                        if (model == null) {
                            // Callback only if model is null.
                            notifyComplete(notifier);
                        } else {
                            // Download other resources.
                            ArrayList<String> others = new ArrayList<String>();
                            // Every URL of every tracking entry with a non-null list is queued, so
                            // downloadSequentially fetches them in list order.
                            List<VastModel.Tracking> trackings = model.getTrackings();
                            if (trackings != null && trackings.size() > 0) {
                                for (VastModel.Tracking tracking : trackings) {
                                    if (tracking.getUrls() != null && tracking.getUrls().size() >= 0) {
                                        others.addAll(tracking.getUrls());
                                    }
                                }
                            }
                            // Added after all tracking URLs, so it is fetched last.
                            others.add(model.getResourceUrl());
                            // Failures among these extras do not stop delivery, since
                            // downloadSequentially moves on after either outcome.
                            downloadSequentially(context, others, notifier);
                        }
                    }

                    @Override
                    public void onDownloadFailed(String key, InternalAdError error) {
                        Log.e(TAG, "onFailed: vast video download failed");
                        // Failure of the main media download ends the load; the tracked error code
                        // falls back to -1 when the error is null.
                        notifyFailed(callback, error);
                        brandAd.trackVideoEvent(Const.Event.DOWNLOAD_FAIL, error != null ? error.getErrorCode() : -1,
                                System.currentTimeMillis() - downloadStartTime, 0, key);
                    }
                }
        );
    }

    /**
     * Called by VastStreamCallback when parsing fails or Wi-Fi is required; the error is logged
     * and forwarded through the UI-thread post.
     */
    @Override
    public void onFailed(InternalAdError error) {
        Log.e(TAG, "onFailed: vast tag parse failed. error = " + error.getErrorMessage());
        notifyFailed(callback, error);
    }

    /**
     * Returns an empty string for null or empty input; otherwise decodes with default flags and
     * builds the string in the platform charset. Malformed base64 throws, which loadMaterial turns
     * into EXCEPTION_ERROR.
     */
    public static String decodeBase64(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        return new String(Base64.decode(src.getBytes(), 0));
    }

    /**
     * Current music stream volume as a float, or 0 when the audio service is unavailable.
     */
    public static float getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float volume = 0f;
        if (audioManager != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return volume;
    }

    /**
     * Maximum music stream volume as a float, or 0 when the audio service is unavailable.
     */
    public static float getMaxVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float max = 0f;
        if (audioManager != null) {
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return max;
    }

    /**
     * Deserializes one object and closes both streams; any failure, including a class mismatch, is
     * logged and yields null, which VastStreamCallback treats as a cache miss.
     */
    public static Object readObject(InputStream is) {
        ObjectInputStream ois = null;
        Object result = null;
        try {
            ois = new ObjectInputStream(is);
            result = ois.readObject();
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {

            }
        }
        return result;
    }

    /**
     * True for non-empty text that contains VAST and does not start with http, so inline XML
     * passes while a string beginning with http is rejected even if it contains VAST.
     */
    public static boolean isVastTag(String xml) {
        return !TextUtils.isEmpty(xml) && xml.contains("VAST") && !xml.startsWith("http");
    }

    /**
     * Reads the frame at time 0 and falls back to the retriever's default frame when that is null;
     * any failure returns null.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        FileInputStream inputStream = null;
        try {
            retriever = new MediaMetadataRetriever();
            // The retriever is fed a file descriptor, and the stream is closed as soon as the
            // source is set.
            inputStream = new FileInputStream(videoPath);
            retriever.setDataSource(inputStream.getFD());
            inputStream.close();
            bitmap = retriever.getFrameAtTime(0);
            if (bitmap == null) {
                bitmap = retriever.getFrameAtTime();
            }
            retriever.release();
        } catch (Exception e) {
            bitmap = null;
        } finally {
            // Close and release are repeated quietly here so they also happen when an earlier step
            // throws.
            closeQuietly(inputStream);
            releaseQuietly(retriever);
        }
        return bitmap;
    }

    /**
     * Returns whole seconds, truncated: a metadata duration of 15500 ms gives 15.
     */
    public static int getVideoDuration(String videoPath) {
        int duration = 0;
        MediaMetadataRetriever retriever = null;
        FileInputStream inputStream = null;
        try {
            retriever = new MediaMetadataRetriever();
            inputStream = new FileInputStream(videoPath);
            retriever.setDataSource(inputStream.getFD());
            inputStream.close();
            // A missing duration makes parseLong throw, which leaves the result at 0.
            String streamDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            duration = Math.round(Long.parseLong(streamDuration) / 1000);
        } catch (Exception e) {
            duration = 0;
        } finally {
            closeQuietly(inputStream);
            releaseQuietly(retriever);
        }
        return duration;
    }

    /**
     * Width in pixels from the metadata, or 0 when the file or the value cannot be read.
     */
    public static int getVideoWidth(String videoPath) {
        int width = 0;
        MediaMetadataRetriever retriever = null;
        FileInputStream inputStream = null;
        try {
            retriever = new MediaMetadataRetriever();
            inputStream = new FileInputStream(videoPath);
            retriever.setDataSource(inputStream.getFD());
            inputStream.close();
            String streamWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            retriever.release();
            width = Integer.parseInt(streamWidth);
        } catch (Exception e) {
            width = 0;
        } finally {
            closeQuietly(inputStream);
            releaseQuietly(retriever);
        }
        return width;
    }

    /**
     * Height in pixels from the metadata, or 0 on any failure.
     */
    public static int getVideoHeight(String videoPath) {
        int height = 0;
        MediaMetadataRetriever retriever = null;
        FileInputStream inputStream = null;
        try {
            retriever = new MediaMetadataRetriever();
            inputStream = new FileInputStream(videoPath);
            retriever.setDataSource(inputStream.getFD());
            inputStream.close();
            String streamHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            retriever.release();
            height = Integer.parseInt(streamHeight);
        } catch (Exception e) {
            height = 0;
        } finally {
            closeQuietly(inputStream);
            releaseQuietly(retriever);
        }
        return height;
    }

    /**
     * nextInt(99999999) + 10000000 yields 10000000 to 109999998, so the id has 8 or 9 digits. US
     * formatting adds commas that are then removed: 12345678 formats to 12,345,678 and is returned
     * as 12345678.
     */
    public static String generateRandomId() {
        try {
            Random random = new Random();
            int randomNumber = random.nextInt(99999999) + 10000000;
            NumberFormat formatter = NumberFormat.getInstance(Locale.US);
            String nbrWithSeperator = formatter.format(randomNumber);
            String thousandSeparatorWeWant = ",";
            String modified = nbrWithSeperator.replace(thousandSeparatorWeWant, "");
            return modified;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a VAST offset into a position. A percentage is scaled against duration and capped
     * at it: 25% of 20000 gives 5000, and 150% gives 20000. An hh:mm:ss value becomes
     * milliseconds: 00:01:30.500 gives 90000. Blank or unrecognised text, a null offset, or a
     * parse error gives -1.
     */
    public static long parseDuration(long duration, String offset) {
        try {
            long seconds = -1;
            if (!TextUtils.isEmpty(offset.trim())) {
                if (offset.endsWith("%")) {
                    double scale = Double.parseDouble(offset.substring(0, offset.indexOf("%")));
                    // The percent value is divided by 100 before scaling, so fractional
                    // percentages such as 12.5% also work.
                    seconds = (long) (scale / 100 * duration);
                    if (seconds >= duration) {
                        seconds = duration;
                    }
                } else {
                    // The fraction after the first dot is discarded, not rounded.
                    if (offset.contains(".")) {
                        offset = offset.substring(0, offset.indexOf("."));
                    }
                    String[] splits = offset.split(":");
                    // Only exactly three fields are accepted; a value like 01:30 leaves the result
                    // at -1.
                    if (splits.length == 3) {
                        seconds = (Integer.parseInt(splits[0]) * 3600 + Integer.parseInt(splits[1]) * 60 + Integer.parseInt(splits[2])) * 1000;
                    }
                }
            }
            return seconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Writes to the error log under a fixed tag.
     */
    public static void logError(String msg) {
        android.util.Log.e("ApkDownCtrlActivity", msg);
    }

    /**
     * Cancels the notification with this id; any exception, such as a missing service, is
     * swallowed.
     */
    public static void clearNotification(Context context, int id) {
        logError("clearCommonNotification::context::id");
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        } catch (Exception e) {

        }
    }

    /**
     * Sends nothing when reporting is disabled for pos or the check throws. errorcode is added
     * only when non-zero, and the ad fields only when info is non-null. Values are appended
     * as they are; NetworkLoader.send encodes the query. extraParams must be non-null.
     */
    public static void reportEvent(Const.Event name, com.us.imp.internal.loader.AdInfo info, String pos, int errorCode, long downloadTime, Map<String, String> extraParams) {
        try {
            if (!LoaderSettings.isReportEnabled(pos)) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // The query always starts with sdk=1 and carries device, carrier, network and SDK fields
        // before the event-specific ones.
        StringBuffer queryBuilder = new StringBuffer();
        Context context = AdSdk.getContext();
        String mcc = AppUtils.getMcc(context);
        String mnc = AppUtils.getMnc(context);
        String spn = AppUtils.getSpn(context);
        String language = AppUtils.getLanguage(AdSdk.getContext());
        String country = AppUtils.getCountry(AdSdk.getContext());
        // nt is 1 on Wi-Fi and 2 otherwise; lan joins language and country with an underscore, for
        // example en_US; brand and model fall back to unknow when the system property is missing.
        queryBuilder.append("sdk=1")
                .append("&mcc=" + (TextUtils.isEmpty(mcc) ? "" : mcc))
                .append("&mnc=" + (TextUtils.isEmpty(mnc) ? "" : mnc))
                .append("&spn=" + (TextUtils.isEmpty(spn) ? "" : spn))
                .append("&brand=" + AppUtils.getSystemProperty("ro.product.brand", "unknow"))
                .append("&model=" + AppUtils.getSystemProperty("ro.product.model", "unknow"))
                .append("&at=" + System.currentTimeMillis())
                .append("&pos=" + pos)
                .append("&mid=" + AdSdk.getPublisherId())
                .append("&aid=" + LoaderEvents.getAndroidId())
                .append("&gaid=" + LoaderEvents.getGaid())
                .append("&v=25")
                .append("&lv=" + Const.SDK_VERSION)
                .append("&nt=" + (NetworkUtils.isWifi(context) ? 1 : 2))
                .append("&osl=" + Build.VERSION.SDK_INT)
                .append("&lan=" + String.format("%s_%s", language, country))
                .append("&pl=2")
                .append("&event=" + name.name())
                .append("&loadtime=" + downloadTime)
                .append("&per=" + LoaderEvents.getPer())
                .append("&eu=" + LoaderEvents.getEu());

        if (errorCode != 0) {
            queryBuilder.append("&errorcode=" + errorCode);
        }
        if (info != null) {
            queryBuilder.append("&adset_id=" + info.getAdsetId())
                    .append("&aps=" + info.getAppShowType())
                    .append("&src=" + info.getSource());
        }
        // Extra keys follow the fixed fields in the map's iteration order.
        if (!extraParams.isEmpty()) {
            for (String key : extraParams.keySet()) {
                String value = extraParams.get(key);
                if (!TextUtils.isEmpty(value)) {
                    queryBuilder.append("&").append(key).append("=").append(value);
                }
            }
        }
        // The attach value is wrapped in square brackets and appended after the whole query.
        AttachParams params = new AttachParams("", 131, "", 0, 0);
        String query = queryBuilder.toString();
        String attach = "&attach=[" + params.format() + "]";
        if (!TextUtils.isEmpty(query)) {
            // Sent to the URL from LoaderSettings with a null callback, so the outcome is not
            // observed here.
            NetworkLoader.send(LoaderSettings.getReportUrl(), query + attach, null);
        }

    }

    /**
     * Display density scale taken from the context's resources.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Formats height first, then width, for example 1920*1080 on a 1080-pixel-wide portrait
     * screen; returns an empty string on failure.
     */
    public static String getScreenSize(Context context) {
        String screenSize = "";
        try {
            screenSize = String.format(Locale.US, "%d*%d",
                    context.getResources().getDisplayMetrics().heightPixels,
                    context.getResources().getDisplayMetrics().widthPixels);
        } catch (Exception e) {

        }
        return screenSize;
    }

    /**
     * Deletes direct entries of the directory last modified more than 7 days ago (7 * 24 * 3600 *
     * 1000 = 604800000 ms). A missing directory or a plain file path does nothing, and
     * subdirectories are not descended into.
     */
    public static void deleteOldFiles(File mTargetDir) {
        if (!mTargetDir.exists() || mTargetDir.isFile()) return;

        File[] cachedFiles = mTargetDir.listFiles();
        if (cachedFiles != null) {
            for (File file : cachedFiles) {
                long time = System.currentTimeMillis() - file.lastModified();
                if (time > 7L * 24 * 3600 * 1000) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Free bytes available to the app, computed as block size times available blocks, for example
     * 4096 * 1000 = 4096000; returns 0 if StatFs fails.
     */
    public static long getAvailableSpace(File dir) {
        long availableSpace = 0;
        try {
            StatFs statfs = new StatFs(dir.getAbsolutePath());
            long blockSize;
            long availableBlocks;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    blockSize = statfs.getBlockSizeLong();
                    availableBlocks = statfs.getAvailableBlocksLong();
                } catch (java.lang.NoSuchMethodError err) {
                    blockSize = statfs.getBlockSize();
                    availableBlocks = statfs.getAvailableBlocks();
                }
            } else {
                blockSize = statfs.getBlockSize();
                availableBlocks = statfs.getAvailableBlocks();
            }

            availableSpace = blockSize * availableBlocks;
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return availableSpace;
    }

    /**
     * True only for an existing path that is not a directory; null or empty paths give false.
     */
    public static boolean fileExists(String path) {
        boolean exist = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            exist = file.exists() && !file.isDirectory();
        }
        return exist;
    }

    /**
     * Returns the lowercase hex of the UTF-8 MD5 digest, 32 characters, because each of the 16
     * bytes prints as two digits and negative bytes print unsigned (-1 as ff). Any failure,
     * including null input, returns an empty string.
     */
    public static String md5(String in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
            if (messageDigest != null && messageDigest.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte aMessageDigest : messageDigest) {
                    sb.append(String.format("%02x", aMessageDigest));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return "";
    }

    /**
     * Copies until end of stream in 16 KiB chunks and flushes the output; neither stream is
     * closed, so the caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        if (is == null || os == null) {
            throw new IOException("Unable to copy from or to a null stream.");
        }
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
        os.flush();
    }

    /**
     * Closes the stream and ignores IOException; null is a no-op.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException ex) {
            // Ignore.
        }
    }

    /**
     * Release may already have happened in the try block; any exception here is ignored.
     */
    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (Exception ex) {
            // Ignore.
        }
    }

    /**
     * Runs checks in order and returns false at the first failure: view present, attached, window
     * and view visible, measured size positive, alpha at least 0.9, not covered by a later-drawn
     * view, on screen, enough area on screen, and finally the screen on. minPercentage is a 0 to
     * 100 share of the view's area. Any exception yields false.
     */
    public static boolean isAdViewVisible(Context context, View adView, int minPercentage) {
        boolean isViewVisible;
        try {
            if (adView == null) {
                LogUtils.debug("adView is null.");
                return false;
            }
            if ((adView.getParent() == null)) {
                LogUtils.debug("adView has no parent.");
                return false;
            }
            if (adView.getWindowVisibility() != View.VISIBLE) {
                LogUtils.debug("adView window is not set to VISIBLE.");
                return false;
            }
            if (adView.getVisibility() != View.VISIBLE) {
                LogUtils.debug("adView is not set to VISIBLE.");
                return false;
            }
            int width = adView.getMeasuredWidth();
            int height = adView.getMeasuredHeight();
            if (width <= 0 || height <= 0) {
                LogUtils.debug("adView has invisible dimensions (w=" +
                        adView.getMeasuredWidth() + ", h=" + adView.getMeasuredHeight());
                return false;
            }
            // Alpha below 0.9 counts as not visible; this test is skipped before Honeycomb.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && adView.getAlpha() < 0.9f) {
                LogUtils.debug("adView is too transparent.");
                return false;
            }
            Rect currentViewRect = new Rect();
            // The global visible rect is the clipped on-screen part; it feeds both the obstruction
            // check and the final on-screen area test.
            adView.getGlobalVisibleRect(currentViewRect);
            if (isObscuredByParent(currentViewRect, adView, minPercentage)) {
                LogUtils.debug("adView is obscured by another view.");
                return false;
            }
            // The unclipped layout size replaces the measured size for the area math below.
            width = adView.getWidth();
            height = adView.getHeight();
            int[] location = new int[2];
            try {
                // A failure to read the location counts as not visible.
                adView.getLocationOnScreen(location);
            } catch (Exception e) {
                LogUtils.debug("Cannot get location on screen.");
                return false;
            }

            DisplayMetrics display = context.getResources().getDisplayMetrics();
            final Rect screenRect = new Rect(0, 0, display.widthPixels, display.heightPixels);
            Rect adViewRect = new Rect(
                    location[0],
                    location[1],
                    location[0] + width,
                    location[1] + height);

            // Rejects a view lying wholly left of, above, right of or below the screen.
            if (location[0] + width <= 0 || location[1] + height <= 0 || screenRect.right <= location[0] || screenRect.bottom <= location[1]) {
                return false;
            }

            // Portion of the ad view bounds that lies on screen
            int visibleArea = getOverlapArea(screenRect, adViewRect);
            // Example: a 100 x 200 view with minPercentage 50 needs at least 10000 of its 20000
            // pixels on screen.
            int totalArea = width * height;
            if (visibleArea < ((double) totalArea * minPercentage / 100)) {
                return false;
            }

            // Portion of the global visible rect that lies on screen
            if (!(currentViewRect.left < screenRect.right && currentViewRect.right > screenRect.left &&
                    currentViewRect.top < screenRect.bottom && currentViewRect.bottom > screenRect.top)
                    || getOverlapArea(screenRect, currentViewRect) < ((double) totalArea * minPercentage / 100)) {
                LogUtils.debug("adView is not fully on screen horizontally.");
                return false;
            }

            // All geometry checks passed, so the answer now depends only on the screen being on.
            isViewVisible = isScreenOn(context);
        } catch (Exception e) {
            return false;
        }

        return isViewVisible;
    }

    /**
     * Checks the siblings drawn after the view, those with a higher child index in the same
     * parent, then repeats with the parent as the view, climbing until a parent is not a
     * ViewGroup. Siblings drawn earlier are never checked.
     */
    private static boolean isObscuredByParent(final Rect currentViewRect, View adView, int minPercentage) {
        if (currentViewRect == null || adView == null || adView.getParent() == null || !(adView.getParent() instanceof ViewGroup)) {
            return false;
        }

        final View parentView = (View) adView.getParent();
        ViewGroup parentViewGroup = (ViewGroup) parentView;
        // indexOfChild + 1 starts at the first sibling drawn on top of the current view.
        for (int i = parentViewGroup.indexOfChild(adView) + 1; i < parentViewGroup.getChildCount(); i++) {
            final View childView = parentViewGroup.getChildAt(i);
            if (isObscuredByChild(currentViewRect, childView, minPercentage)) {
                return true;
            }
        }

        return isObscuredByParent(currentViewRect, parentView, minPercentage);
    }

    /**
     * A sibling counts as obscuring if it, or any descendant at any depth, passes the standalone
     * check; hidden and fully transparent views are skipped along with their children.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean isObscuredByChild(final Rect currentViewRect, final View siblingChildView,
                                             int minPercentage) {
        if (currentViewRect == null || siblingChildView == null) {
            return false;
        }
        if (!siblingChildView.isShown()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && siblingChildView.getAlpha() <= 0.0f) {
            return false;
        }
        // Only a VISIBLE view is tested itself, but a ViewGroup's children are still searched
        // below.
        if (siblingChildView.getVisibility() == View.VISIBLE) {
            if (obscuringViewStandaloneCheck(currentViewRect, siblingChildView, minPercentage)) {
                return true;
            }
        }
        if (siblingChildView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) siblingChildView;
            for (int j = 0; j < group.getChildCount(); j++) {
                final View childViewGroupChild = group.getChildAt(j);
                if (isObscuredByChild(currentViewRect, childViewGroupChild, minPercentage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the obstruction overlaps the ad's visible rect, is on screen, covers
     * enough of the ad, and has an opaque enough background.
     */
    private static boolean obscuringViewStandaloneCheck(final Rect currentViewRect, final View
            obstructionView, int minPercentage) {
        if (currentViewRect == null || obstructionView == null) {
            return false;
        }
        Rect obstructionRect;
        obstructionRect = new Rect();
        obstructionView.getGlobalVisibleRect(obstructionRect);
        // The comparisons are strict, so rects that only share an edge do not overlap.
        if (!(currentViewRect.left < obstructionRect.right
                && currentViewRect.right > obstructionRect.left
                && currentViewRect.top < obstructionRect.bottom
                && currentViewRect.bottom > obstructionRect.top)) {
            return false;
        }
        int obstructionWidth, obstructionHeight;
        obstructionWidth = obstructionView.getWidth();
        obstructionHeight = obstructionView.getHeight();
        int[] location = new int[2];
        obstructionView.getLocationOnScreen(location);
        if (location[0] + obstructionWidth <= 0 || location[1] + obstructionHeight <= 0
                || currentViewRect.right <= location[0] || currentViewRect.bottom <= location[1]) {
            return false;
        }
        // If the part of the ad not covered by this view still exceeds minPercentage, the view
        // does not count as obscuring.
        if (isMostlyHidden(obstructionRect, currentViewRect, minPercentage)) {
            return false;
        }

        // A null background never obscures. Above KitKat the background alpha must exceed 229.5
        // out of 255. From Honeycomb to KitKat a ColorDrawable must have its color's top byte
        // (color >>> 24) above 229.5, while other drawables pass. Below Honeycomb any non-null
        // background passes.
        return obstructionView.getBackground() != null && (!(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) ||
                !(obstructionView.getBackground().getAlpha() <= 229.5f))
                && (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                || !(obstructionView.getBackground() instanceof ColorDrawable) ||
                !(((ColorDrawable) obstructionView.getBackground()).getColor()
                        >>> 24 <= 229.5f));
    }

    /**
     * True when the area of rect2 outside rect1 exceeds minPercentage of rect2's area. Example:
     * rect2 is 100 x 100 = 10000, overlap 3000, minPercentage 50, so 7000 > 5000 gives true.
     */
    private static boolean isMostlyHidden(final Rect rect1, final Rect rect2, int minPercentage) {
        int intersectingArea = getOverlapArea(rect1, rect2);
        return (rect2.width() * rect2.height() - intersectingArea > (int) ((double) (rect2.width() *
                rect2.height()) * minPercentage / 100.0));
    }

    /**
     * Height is the absolute gap between the larger top and the smaller bottom; width is the
     * signed gap between the smaller right and the larger left. For (0,0,100,100) and
     * (50,50,150,150) that gives 50 * 50 = 2500. Callers check that the rects intersect before
     * relying on the result.
     */
    private static int getOverlapArea(Rect rect1, Rect rect2) {
        int overlapHeight = Math.abs(Math.max(rect1.top, rect2.top) - Math.min(rect1
                .bottom, rect2.bottom));
        int overlapWidth = Math.min(rect1.right, rect2.right) -
                Math.max(rect1.left, rect2.left);
        return overlapWidth * overlapHeight;
    }

    /**
     * Uses PowerManager.isScreenOn and returns false if the service lookup or the call throws.
     */
    public static boolean isScreenOn(Context context) {
        boolean isScreenOn = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn(); // true if screen on
        } catch (Exception e) {
            LogUtils.debug("adView exception:" + e.getMessage());
            e.printStackTrace();
        }

        return isScreenOn;

    }
}
