package com.us.imp;

import android.content.Context;

import com.us.imp.internal.loader.AdInfo;
import com.us.imp.internal.loader.LoaderSettings;
import com.us.utils.NetworkLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed VAST inline ad (VastParser): its linear creative's media files, duration, skip
 * offset, click-through and tracking URLs, plus a companion resource. It is kept in the disk
 * cache, so it is Serializable.
 */
public class VastModel implements Serializable {

    /**
     * A cached model is reused for an hour after it was stored.
     */
    private static final long EXPIRY = 3600 * 1000L;

    public static class Tracking implements Serializable {
        private final String event;
        private final String offset;
        private final List<String> urls = new ArrayList<String>();

        Tracking(String event, String offset) {
            this.event = event;
            this.offset = offset;
        }

        public String getEvent() {
            return event;
        }

        public String getOffset() {
            return offset;
        }

        public List<String> getUrls() {
            return urls;
        }
    }

    static class MediaFile implements Serializable {
        String url;
        String type;
        int width;
        int height;
    }

    public static class VideoSize {
        private final int width;
        private final int height;

        VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    String title;
    String clickUrl;
    String buttonText;
    String skipOffset;
    String resourceUrl;
    long duration;
    final List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
    final List<Tracking> trackings = new ArrayList<Tracking>();
    final List<String> impressions = new ArrayList<String>();
    final List<String> errorUrls = new ArrayList<String>();
    private AdInfo adInfo;
    private boolean fromCache;

    Tracking tracking(String event, String offset) {
        for (Tracking t : trackings) {
            if (t.event.equals(event) && (offset == null ? t.offset == null : offset.equals(t.offset))) {
                return t;
            }
        }
        Tracking t = new Tracking(event, offset);
        trackings.add(t);
        return t;
    }

    public static boolean isExpired(String key) {
        return System.currentTimeMillis() - LoaderSettings.getCacheTime(VastHandler.md5(key)) > EXPIRY;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * The landing type of the ad the model belongs to (8: an app to install).
     */
    public int getAdType() {
        return adInfo != null ? adInfo.getLandingType() : 0;
    }

    /**
     * The first MP4 video, else the first image, else the first media file.
     */
    private MediaFile media() {
        MediaFile image = null;
        for (MediaFile m : mediaFiles) {
            if ("video/mp4".equals(m.type)) {
                return m;
            }
            if (image == null && m.type != null && m.type.startsWith("image/")) {
                image = m;
            }
        }
        return image != null ? image : (mediaFiles.isEmpty() ? null : mediaFiles.get(0));
    }

    public String getMediaUrl(Context context) {
        MediaFile m = media();
        return m == null ? null : m.url;
    }

    public boolean isValidMediaType() {
        MediaFile m = media();
        return m != null && m.type != null && ("video/mp4".equals(m.type) || m.type.startsWith("image/"));
    }

    public VideoSize getVideoSize(Context context) {
        MediaFile m = media();
        return m == null || m.width <= 0 || m.height <= 0 ? null : new VideoSize(m.width, m.height);
    }

    /**
     * The trackings whose URLs are fetched with the media at load: none, since each tracking's
     * URLs are called at its event only (VastTracker).
     */
    public List<Tracking> getTrackings() {
        return new ArrayList<Tracking>();
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * In milliseconds; -1 when the ad can't be skipped.
     */
    public int getSkipOffsetInt() {
        return skipOffset == null ? -1 : (int) VastHandler.parseDuration(duration, skipOffset);
    }

    public void reportImpression() {
        for (String url : impressions) {
            NetworkLoader.send(url, null, null);
        }
    }

    List<String> getErrorUrls() {
        return errorUrls;
    }
}
