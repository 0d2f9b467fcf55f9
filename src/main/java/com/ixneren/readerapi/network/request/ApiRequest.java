package com.ixneren.readerapi.network.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * What a JSON request asks: the server (domain name), the method (Volley Request.Method: 0 GET,
 * 1 POST), the path, and the query and form parameters (null when none).
 */
public abstract class ApiRequest<T> {
	private final String domainName;
	private final int method;

	public ApiRequest(String domainName, int method) {
		this.domainName = domainName;
		this.method = method;
	}

	public abstract String getPath();

	public abstract Map<String, String> getFormParamsMap();

	public abstract Map<String, String> getQueryParamsMap();

	public int getMethod() {
		return method;
	}

	/** domain + path, then the query parameters. */
	public String getUrl() {
		StringBuilder url = new StringBuilder(domainName).append(getPath());
		Map<String, String> query = getQueryParamsMap();
		if (query != null) {
			for (Map.Entry<String, String> e : query.entrySet()) {
				url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(encode(e.getValue()));
			}
		}
		return url.toString();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
