package com.ixneren.readerapi.comment;

import com.android.volley.Request;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager.ApiEndpoint;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives or takes back a user's thumbs-up on a comment. The screen shows the change at once; the
 * listeners hear operateFunction 1 when the server took it, 0 with its message when not (the
 * screen then reloads the comments).
 */
public class CommentThumbupManager {
	private static final CommentThumbupManager INSTANCE = new CommentThumbupManager();
	private final List<ThumbupListener> listeners = new ArrayList<ThumbupListener>();

	public interface ThumbupListener {
		void doThumbupOrNoComment(boolean success, int operateFunction, String message);
	}

	public static CommentThumbupManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addListener(ThumbupListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(ThumbupListener listener) {
		listeners.remove(listener);
	}

	public void thumbUp(boolean increase, String commentId, String userId, String commentKey) {
		RequestManager.enqueue(new ApiTask<String>(String.class, new ResponseListener<String>() {
			@Override
			public void onResponse(String response, RequestDataException e) {
				boolean success = false;
				String message = "";
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						success = json.optInt("code", -1) == 0;
						message = json.optString("message");
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
				List<ThumbupListener> copy;
				synchronized (CommentThumbupManager.this) {
					copy = new ArrayList<ThumbupListener>(listeners);
				}
				for (ThumbupListener listener : copy) {
					listener.doThumbupOrNoComment(success, success ? 1 : 0, message);
				}
			}
		}, RequestManager.request(ApiEndpoint.getThumbUp(), Request.Method.POST, "increase", String.valueOf(increase),
				"commentId", commentId, "userId", userId, "commentKey", commentKey)));
	}
}
