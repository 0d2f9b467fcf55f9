package com.ixneren.readerapi.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request for an ApiRequest. The answer goes to the listener as the raw text when T is
 * String, else parsed by Gson into T; a failure goes as (null, RequestDataException).
 */
public class ApiTask<T> extends Request<T> {
	private static final Gson GSON = new Gson();
	private final Class<T> clazz;
	private final ResponseListener<T> listener;
	private final ApiRequest request;

	public ApiTask(Class<T> clazz, final ResponseListener<T> listener, ApiRequest request) {
		super(request.getMethod(), request.getUrl(), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResponse(null, new RequestDataException(error));
			}
		});
		this.clazz = clazz;
		this.listener = listener;
		this.request = request;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return request.getFormParamsMap();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T result = clazz == String.class ? clazz.cast(body) : GSON.fromJson(body, clazz);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response, null);
	}
}
