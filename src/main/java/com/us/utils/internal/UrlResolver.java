package com.us.utils.internal;

import com.us.api.AdSdk;
import com.us.api.InternalAdError;
import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.webview.ParseResult;
import com.us.utils.AppUtils;
import com.us.utils.LogUtils;
import com.us.utils.NetworkLoader;
import com.us.utils.ThreadUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Requests a link and classifies where it leads.
 */
public final class UrlResolver {

	private String url;
	private MaterialCallback callback = null;
	private NetworkLoader.Request request;

	/**
	 * 实例化
	 * 
	 * @param url
	 *            链接URL
	 * @param callback
	 *            回调
	 */
	public UrlResolver(String url, MaterialCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	/**
	 * 解析URL
	 */
	public final void resolve() {
		// A null URL yields a result without any request.
		if (url == null) {
			new ParseResult(8, url);
			return;
		}

		// request is assigned only after load returns. A result handled before then sees null and
		// takes the final branch with the original url.
		request = NetworkLoader.load(url, new MaterialCallback() {

			@Override
			public final void onStreamData(int statusCode, InputStream is,
					String encoding, int contentLength) {

				// The body is read only for HTTP 200; other statuses pass null.
				String emptyPage = statusCode == HttpURLConnection.HTTP_OK ? NetworkLoader.readStream(is, encoding)
						: null;
				handleResult(statusCode, emptyPage);
			}

			@Override
			public final void onStreamError(int statusCode, InternalAdError error) {
				handleResult(statusCode, (String) null);
			}

			private void handleResult(final int statusCode, final String emptyPage) {
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public final void run() {
						if (request != null) {
							final String redirectUrl = request.getRedirectUrl();
							// A final redirect URL wins over any status code or page content.
							if (AppUtils.isFinalUrl(redirectUrl)) {
								LogUtils.debug("ParseUrlUtils", "Networking redirect url = " + redirectUrl);
								new ParseResult(0, redirectUrl);
								return;
							}
							if (statusCode == HttpURLConnection.HTTP_OK) {
								// The match is case-sensitive on the exact text "<html>".
								if (emptyPage != null
										&& emptyPage.contains("<html>")) {
									try {
										com.us.imp.webview.HtmlPageLoader helper = new com.us.imp.webview.HtmlPageLoader(AdSdk.getContext());
										helper.setCallback(new MaterialCallback() {
										});
										helper.load(emptyPage, "", "", "");
									} catch (Exception e) {
										new ParseResult(1, redirectUrl);
									}
								} else {
									new ParseResult(6, redirectUrl);
								}
							} else {
								// Other statuses are offset by 9000, so 404 becomes 9404.
								new ParseResult(statusCode + 9000, redirectUrl);
							}
						} else {
							new ParseResult(7, url);
						}
					}
				});
			}
		});
	}
}
