package com.ixneren.readerapi.comment;

import android.os.RemoteException;

import com.android.volley.Request;
import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.ixneren.dbservice.entity.comment.CommentItem;
import com.ixneren.reader.util.CommentParser;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager.ApiEndpoint;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads and posts comments of a topic ("book_<bookId>", "chapter_<bookId>_<chapterId>") and tells
 * the registered listeners. Answers: {"code":0, "message", "count", "data":{"showStatus"},
 * "list":[..]} for a listing, {"code":0, "message", "data":{comment}} for a post.
 */
public class CommentManager {
	private static final CommentManager INSTANCE = new CommentManager();
	private final List<CommentListener> listeners = new ArrayList<CommentListener>();

	public interface CommentListener {
		void doGotComments(boolean success, int count, List<CommentBean> comments);

		void doThumbupOrNoComment(boolean success, int operateFunction, String message);

		void doWriteComment(boolean success, int code, String message);

		void doPosted(boolean success, String topCommentId, String message, String commentLabel, String uid);

		/** The whole listing as parsed; for listeners that show it as one item. */
		default void onCommentsLoaded(boolean success, CommentItem commentItem) {
		}
	}

	public static CommentManager getInstance() {
		return INSTANCE;
	}

	public synchronized void register(CommentListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(CommentListener listener) {
		listeners.remove(listener);
	}

	private synchronized List<CommentListener> listeners() {
		return new ArrayList<CommentListener>(listeners);
	}

	public void loadComments(int funType, String topicId, String userId, int page, int pageSize, int sortType) {
		loadComments(funType, topicId, userId, page, pageSize, sortType, 0);
	}

	/** With saveToCache 1 the page also goes into the chapter comment cache (DBManager). */
	public void loadComments(int funType, final String topicId, String userId, final int page, int pageSize,
			int sortType, final int saveToCache) {
		loadComments(funType, topicId, userId, page, pageSize, sortType, saveToCache, null);
	}

	/** As above; with an asker, the answer goes to it alone instead of every registered listener. */
	public void loadComments(int funType, final String topicId, String userId, final int page, int pageSize,
			int sortType, final int saveToCache, final CommentListener asker) {
		RequestManager.enqueue(new ApiTask<String>(String.class, new ResponseListener<String>() {
			@Override
			public void onResponse(String response, RequestDataException e) {
				CommentItem item = CommentParser.parseCommentItem(response);
				boolean success = item != null;
				if (success && saveToCache == 1) {
					saveToCache(response, topicId, page);
				}
				for (CommentListener listener : asker != null ? Collections.singletonList(asker) : listeners()) {
					listener.onCommentsLoaded(success, item);
					listener.doGotComments(success, item == null ? 0 : item.getCount(), item == null ? null : item.getData());
				}
			}
		}, RequestManager.request(ApiEndpoint.getComments(), Request.Method.GET, "funType", String.valueOf(funType),
				"topicId", topicId, "userId", userId, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize),
				"sortType", String.valueOf(sortType))));
	}

	private static void saveToCache(String response, String topicId, int page) {
		CommentBeanForDB comments = CommentParser.parseCommentBeanForDb(response, topicId);
		if (comments != null) {
			comments.setPageNum(page);
			comments.setDay(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
			try {
				DBManager.peekInstance().saveChapterComment(AidlServiceHelper.toJson(comments));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** Posts a comment (text and rating) on the target topic; listeners get doWriteComment. */
	public void postComment(int funType, int sortType, String targetId, String userId, String replyId, String text,
			String rating) {
		RequestManager.enqueue(new ApiTask<String>(String.class, new ResponseListener<String>() {
			@Override
			public void onResponse(String response, RequestDataException e) {
				int code = -1;
				String message = "";
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						code = json.optInt("code", -1);
						message = json.optString("message");
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
				for (CommentListener listener : listeners()) {
					listener.doWriteComment(code == 0, code, message);
				}
			}
		}, RequestManager.request(ApiEndpoint.getPostComment(), Request.Method.POST, "funType", String.valueOf(funType),
				"sortType", String.valueOf(sortType), "targetId", targetId, "userId", userId, "replyId", replyId,
				"text", text, "rating", rating)));
	}
}
