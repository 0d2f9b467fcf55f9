package com.fenvozo.ffmob.common.network;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * A response together with the request that it answers.
 */
public class HttpResponse2 {

	private final HttpResponse response;
	private final PlainRequest request;

	public HttpResponse2(HttpResponse response, PlainRequest request) {
		this.response = response;
		this.request = request;
	}

	public int getStatusCode() {
		return response.getStatusLine().getStatusCode();
	}

	public PlainRequest getRequest() {
		return request;
	}

	/**
	 * The body as UTF-8 text, "" without one.
	 */
	public String readBody() throws IOException {
		return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
