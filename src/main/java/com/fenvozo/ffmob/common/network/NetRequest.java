package com.fenvozo.ffmob.common.network;

import android.net.Uri;

import org.apache.http.HttpResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request for NetClient. Parameters go into the URL's query; data, when given, is the
 * body of a POST.
 */
public abstract class NetRequest {

	public enum Method {
		GET, POST
	}

	private final String url;
	private final Method method;
	private final byte[] data;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public NetRequest(String url, Method method, byte[] data) {
		this.url = url;
		this.method = method;
		this.data = data;
	}

	/**
	 * A null value is left out.
	 */
	public NetRequest addParam(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
		return this;
	}

	public String getUrl() {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}

	public Method getMethod() {
		return method;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Runs on NetClient's thread, before the response's connection is released.
	 */
	public abstract void handleResponse(HttpResponse response);

	public abstract void handleException(Exception exception);
}
