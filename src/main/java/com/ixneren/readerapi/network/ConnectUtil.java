package com.ixneren.readerapi.network;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Plain HTTP calls of the content client (Apache HttpClient): text GETs and uploads.
 * The uploads answer the reply's text, or null when the upload failed.
 */
public class ConnectUtil {
	private final Context context;

	public ConnectUtil(Context context) {
		this.context = context;
	}

	/** A client with the app's timeouts (10 s to connect, 30 s to read). */
	public static DefaultHttpClient newHttpClient(String url) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		return new DefaultHttpClient(params);
	}

	private static String execute(HttpUriRequest request) throws IOException {
		DefaultHttpClient client = newHttpClient(request.getURI().toString());
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			if (status != 200) {
				throw new IOException("HTTP " + status + " " + request.getURI());
			}
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** GET: the reply's text. */
	public String fetchText(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	private static String post(String url, HttpEntity entity, String keyId) {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		if (keyId != null) {
			post.addHeader("keyId", keyId);
		}
		try {
			return execute(post);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String postBytes(String url, byte[] data) {
		return post(url, new ByteArrayEntity(data), null);
	}

	/** Bytes encrypted with the public key keyId; the key's number goes in the keyId header. */
	public String postEncrypted(String url, byte[] data, int keyId) {
		return post(url, new ByteArrayEntity(data), String.valueOf(keyId));
	}

	public String postText(String url, String text) {
		return post(url, new StringEntity(text, "UTF-8"), null);
	}
}
