/*
 * Holds one app install's ad id, package name and notification id, set through the nested Builder.
 * The notification builder for the task is created lazily on first use.
 */
package com.fenvozo.ffmob.common.adservices.downloader;

import android.content.Context;

/**
 * 应用安装包
 */
public class AppInstallTask {

    private FFTNotificationBuilder notificationBuilder;

    final int notificationId;

    final String adId;

    final String packageName;

    /**
     * Created on the first call and then reused, so every caller edits the same notification
     * builder for this task.
     */
    public FFTNotificationBuilder getNotificationBuilder(Context context) {
        if (notificationBuilder == null) {
            this.notificationBuilder = FFTNotificationBuilder.builderBySupportV4(context);
        }
        return notificationBuilder;
    }

    public static Builder builder() {
        return new Builder();
    }

    private AppInstallTask(String adId, String packageName, int notificationId) {
        this.notificationId = notificationId;
        this.adId = adId;
        this.packageName = packageName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getAdId() {
        return adId;
    }

    public String getPackageName() {
        return packageName;
    }

    public static final class Builder {
        private int notificationId;
        private String adId;
        private String packageName;

        public Builder() {
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Fields left unset stay null or 0. A notification id of 0 makes FFTAPKInstaller skip the
         * installed notification, because it requires an id above zero.
         */
        public AppInstallTask build() {
            AppInstallTask appAppInstallTask = new AppInstallTask(adId, packageName, notificationId);
            return appAppInstallTask;
        }
    }

}
