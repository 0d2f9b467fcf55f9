package com.ixneren.readerapi.network;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixneren.dbservice.common.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Requests whose reply comes back to a Handler: message what 200, obj the URL, the reply's text
 * in the data (getResponseBody).
 */
public class ResponseHelper {
	public static final int MSG_RESPONSE = 200;
	private static final String KEY_BODY = "body";

	/**
	 * Sends the request on a worker thread: a GET, or a POST of postData when it is given, with
	 * the headers given. A failed request is reported (null body) only when replyOnFailure; no
	 * reply goes to an activity that is finishing.
	 */
	public static void request(final Activity activity, final Handler handler, final String url,
			final String postData, final Map<String, String> headers, final boolean replyOnFailure) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				DefaultHttpClient client = ConnectUtil.newHttpClient(url);
				try {
					HttpUriRequest request;
					if (postData == null) {
						request = new HttpGet(url);
					} else {
						HttpPost post = new HttpPost(url);
						post.setEntity(new StringEntity(postData, "UTF-8"));
						request = post;
					}
					if (headers != null) {
						for (Map.Entry<String, String> e : headers.entrySet()) {
							request.addHeader(e.getKey(), e.getValue());
						}
					}
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
						body = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				if ((body != null || replyOnFailure) && (activity == null || !activity.isFinishing())) {
					Message msg = handler.obtainMessage(MSG_RESPONSE, url);
					Bundle data = new Bundle();
					data.putString(KEY_BODY, body);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/** The reply's text carried by a request's message, or null. */
	public static String getResponseBody(Message msg) {
		return msg.getData().getString(KEY_BODY);
	}

	/** Downloads the file into the image folder under its own name; true when saved. */
	public static boolean downloadFile(String url) {
		File file = new File(Constants.IMG_DIR, url.substring(url.lastIndexOf('/') + 1));
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		DefaultHttpClient client = ConnectUtil.newHttpClient(url);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
				return false;
			}
			out = new FileOutputStream(file);
			response.getEntity().writeTo(out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}
	}
}
