package com.us.utils.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.us.api.AdSdk;

import java.util.ArrayList;
import java.util.List;

public final class InstalledPackageCache {
	
	/**
	 * The cache lives 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes.
	 */
	private static final long CACHE_EXPIRED_PERIOD = 10 * 60 * 1000;
	private static InstalledPackageCache instance;
	private List<PackageInfo> packages;
	private long lastRefresh;
	private Object lock = new Object();
	private PackageManager packageManager;
	private Context appContext;
	
	public static synchronized InstalledPackageCache getInstance() {
		if (instance == null) {
			instance = new InstalledPackageCache();
		}
		return instance;
	}
	
	private InstalledPackageCache() {
		appContext = AdSdk.getContext();
		if (appContext != null) {
			packageManager = appContext.getPackageManager();
		}
	}
	
	/**
	 * Returns null when anything throws, and an empty list when no package manager can be
	 * obtained. Without system packages, a package counts only if it has neither FLAG_SYSTEM nor
	 * FLAG_UPDATED_SYSTEM_APP.
	 */
	public final List<String> getPackageNames(final boolean includeSystemPackages, Context context) {
		try {
			List<PackageInfo> allPackages = loadInstalledPackages(context);
			
			List<String> packageNames = null;
			synchronized (lock) {
				packageNames = new ArrayList<String>();
				if (allPackages != null && allPackages.size() > 0) {
					for (PackageInfo packageInfo : allPackages) {
						boolean userApp = false;
						if (!includeSystemPackages) {
							ApplicationInfo appInfo = packageInfo.applicationInfo;
							userApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
						}
						if (includeSystemPackages || userApp) {
							packageNames.add(packageInfo.packageName);
						}
					}
				}
			}
			
			return packageNames;
		} catch (Throwable e) {
		}
		return null;
	}
	
	/**
	 * Falls back to the caller's package manager only when the SDK context is absent. On error the
	 * last cached list, possibly null, is returned unchanged.
	 */
	private List<PackageInfo> loadInstalledPackages(Context context) {
		try {
			synchronized (lock) {
				if (appContext == null) {
					if (context == null) {
						return new ArrayList<PackageInfo>();
					} else if (packageManager == null) {
						packageManager = context.getPackageManager();
					}
				}
				
				if (packages == null || System.currentTimeMillis() - lastRefresh > CACHE_EXPIRED_PERIOD) {
					packages = packageManager.getInstalledPackages(0);
					lastRefresh = System.currentTimeMillis();
				}
			}
		} catch (Throwable e) {
		}
		
		return packages;
	}
	
	/**
	 * Edits the cached list in place without touching lastRefresh, so the next expiry still
	 * reloads everything.
	 */
	public final void removePackage(String packageName, Context context) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}
		
		if (appContext == null) {
			if (context == null) {
				return;
			} else if (packageManager == null) {
				packageManager = context.getPackageManager();
			}
		}
		
		synchronized (lock) {
			if (packages != null) {
				for (int i = 0; i < packages.size(); i++) {
					PackageInfo packageInfo = packages.get(i);
					if (packageInfo == null) {
						continue;
					}
					if (packageName.equals(packageInfo.packageName)) {
						packages.remove(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing until the cache has been loaded once.
	 */
	public final void updatePackage(String packageName, Context context) {
		if (TextUtils.isEmpty(packageName) || context == null) {
			return;
		}
		
		if (appContext == null) {
			if (context == null) {
				return;
			} else if (packageManager == null) {
				packageManager = context.getPackageManager();
			}
		}
		
		try {
			synchronized (lock) {
				if (packages != null) {
					// Fetched before the old entry is removed, so an unknown package leaves the
					// cache untouched. A package not yet cached is appended.
					PackageInfo newInfo = context.getPackageManager().getPackageInfo(packageName, 0);
					for (int i = 0; i < packages.size(); i++) {
						PackageInfo packageInfo = packages.get(i);
						if (packageInfo == null) {
							continue;
						}
						if (packageName.equals(packageInfo.packageName)) {
							packages.remove(i);
							break;
						}
					}
					packages.add(newInfo);
				}
			}
		} catch (Throwable e) {
		}
	}
}
