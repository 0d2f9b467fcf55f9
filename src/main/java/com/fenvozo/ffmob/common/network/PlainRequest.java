/*
 * Sends raw HTTP responses to a caller-supplied Listener, each wrapped in an HttpResponse2 built
 * from the response and this request; exceptions go to the same listener. With a null listener,
 * responses are dropped and exceptions are only logged with the request URL.
 */
package com.fenvozo.ffmob.common.network;

import com.fenvozo.ffmob.common.Logger;

import org.apache.http.HttpResponse;

public class PlainRequest extends NetRequest {
	private static final String TAG = "PlainRequest";
	
	public interface Listener {
		void onResponse(PlainRequest request, HttpResponse2 response);
		
		void onException(Exception exception);
	}
	
	private final Listener listener;
	
	/**
	 * listener may be null; handleResponse and handleException both check it before use.
	 */
	public PlainRequest(String url, Method method, byte[] data,
			Listener listener) {
		super(url, method, data);
		this.listener = listener;
	}

	@Override
	public void handleResponse(HttpResponse response) {
	    if (null != listener) {
	        listener.onResponse(this, new HttpResponse2(response, this));
	    }
	}
	
	@Override
	public void handleException(Exception exception) {
		if (null != listener) {
			listener.onException(exception);
		} else {
		    Logger.error(TAG, "Exception for plain Request to url:" + getUrl(), exception);
		}
	}

}
