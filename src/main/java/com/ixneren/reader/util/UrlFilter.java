/*
 * Decides whether a URL should be intercepted. A URL passes when its host ends with an allowed
 * suffix or its path ends with an allowed path. Any other URL is intercepted, and so is one that
 * is empty or fails to parse.
 */
package com.ixneren.reader.util;

import android.net.Uri;
import android.text.TextUtils;

import com.ixneren.readerapi.network.UrlManager;

import java.util.ArrayList;
import java.util.List;

public class UrlFilter {
	private static List<String> allowedHosts = new ArrayList<String>();
	private static List<String> allowedPaths = new ArrayList<String>();

	static {
		// The leading dot means only subdomains match, so a bare "qq.com" host does not match.
		allowedHosts.add(".qq.com");
		allowedHosts.add(".duiba.com.cn");
		allowedPaths.add(UrlManager.getIntegralShopUrl());
	}

	private UrlFilter() {

	}

	public static boolean shouldInterceptUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				boolean shouldIntercept = true;
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				if (!TextUtils.isEmpty(host)) {
					for (String allowedHost : allowedHosts) {
						if (host.endsWith(allowedHost)) {
							shouldIntercept = false;
							break;
						}
					}
				}
				if (shouldIntercept) {
					String path = uri.getPath();
					if (!TextUtils.isEmpty(path)) {
						for (String allowedPath : allowedPaths) {
							if (path.endsWith(allowedPath)) {
								shouldIntercept = false;
								break;
							}
						}
					}
				}

				return shouldIntercept;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return true;
	}
}
