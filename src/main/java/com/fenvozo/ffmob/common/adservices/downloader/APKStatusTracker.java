/*
 * Keeps a per-package cache of download and install status and reports each change to a
 * StatusReporter as an old-to-new pair. getStatus fills the cache lazily: it asks the system
 * whether the package is installed, and otherwise whether a parseable downloaded archive exists.
 * The mark methods overwrite the cached value as downloads and installs progress. clearStatus
 * drops an entry so the next getStatus resolves it from the device again.
 */
package com.fenvozo.ffmob.common.adservices.downloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class APKStatusTracker {

    /**
     * Keyed by package name. An entry stays until a mark method overwrites it or clearStatus
     * removes it.
     */
    private Map<String, APKManager.APKStatus> statuses = new ConcurrentHashMap<String, APKManager.APKStatus>();

    public APKStatusTracker(StatusReporter reporter) {
        this.reporter = reporter;
    }

    private final StatusReporter reporter;

    public APKManager.APKStatus getStatus(Context context, String pkgName) {
        // 先从缓存中取，有则直接返回
        APKManager.APKStatus old = statuses.get(pkgName);
        // A cache miss resolves the real status once, stores it and reports it as a change from
        // NONE, so an app found already installed reports NONE to INSTALLED.
        if(old == null) {
            APKManager.APKStatus reality = resolveStatus(context, pkgName);
            statuses.put(pkgName, reality);
            this.reporter.report(pkgName, APKManager.APKStatus.NONE, reality);
            reality = reality == null ? APKManager.APKStatus.NONE : reality;
            return reality;
        } else {
            return old;
        }
    }

    public void markDownloading(String pkgName) {
        APKManager.APKStatus old = statuses.get(pkgName);
        // A package never seen before counts as NONE, so the report always has a non-null previous
        // status. Every mark method defaults it the same way.
        old = old == null ? APKManager.APKStatus.NONE : old;
        statuses.put(pkgName, APKManager.APKStatus.DOWNLOADING);
        reporter.report(pkgName, old, APKManager.APKStatus.DOWNLOADING);
    }

    public void markDownloadFailed(String pkgName) {
        APKManager.APKStatus old = statuses.get(pkgName);
        old = old == null ? APKManager.APKStatus.NONE : old;
        statuses.put(pkgName, APKManager.APKStatus.DOWNFAILED);
        reporter.report(pkgName, old, APKManager.APKStatus.DOWNFAILED);
    }

    public void markDownloaded(String pkgName) {
        APKManager.APKStatus old = statuses.get(pkgName);
        old = old == null ? APKManager.APKStatus.NONE : old;
        statuses.put(pkgName, APKManager.APKStatus.DOWNLOADED);
        reporter.report(pkgName, old, APKManager.APKStatus.DOWNLOADED);
    }

    public void markInstalled(String pkgName) {
        APKManager.APKStatus old = statuses.get(pkgName);
        old = old == null ? APKManager.APKStatus.NONE : old;
        statuses.put(pkgName, APKManager.APKStatus.INSTALLED);
        reporter.report(pkgName, old, APKManager.APKStatus.INSTALLED);
    }

    private APKManager.APKStatus resolveStatus(Context context, String pkgName) {
        // Installed takes precedence over downloaded: an app that is installed and whose archive
        // is still on disk reports INSTALLED.
        if(isInstalled(context, pkgName)) {
            return APKManager.APKStatus.INSTALLED;
        } else if(hasDownloadedArchive(context, pkgName)) {
            return APKManager.APKStatus.DOWNLOADED;
        } else {
            return APKManager.APKStatus.NONE;
        }
    }

    /**
     * context 是否安装pkgName所描述的应用
     */
    boolean isInstalled(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        try {
            // For a package that is not installed, getPackageInfo throws NameNotFoundException,
            // which the catch below turns into false.
            PackageInfo packageInfo = manager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            if(packageInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 查看是否存在可解析的已下载apk文件
     */
    private boolean hasDownloadedArchive(Context context, String pkgName) {
        File file = APKFileResolver.resolve(context, pkgName);
        // The file must exist and also parse as a package archive; a partial or corrupt download
        // makes getPackageArchiveInfo return null and counts as not downloaded.
        if(file != null && file.exists()) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if(info != null) {
                return true;
            }
        }
        return false;
    }

    public void clearStatus(String pkgName) {
        statuses.remove(pkgName);
    }
}
