package com.ixneren.readerapi.network.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.ixneren.ads.bean.AdConfigBean;
import com.ixneren.reader.index.entity.BookRecommendBean;
import com.ixneren.reader.index.entity.SliderBean;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.readerapi.entity.TaskValidData;
import com.ixneren.readerapi.entity.VolumeUpdateBean;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.ConnectUtil;
import com.ixneren.readerapi.network.UrlManager.ApiEndpoint;
import com.ixneren.readerapi.utils.JsonUtils;
import com.ixneren.readerapi.utils.NetworkUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Owns the app's Volley queue and makes the typed requests; their query parameters are named
 * like the methods' parameters.
 */
public class RequestManager {
	private static RequestQueue queue;

	private static synchronized RequestQueue queue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(NetworkUtil.getContext());
		}
		return queue;
	}

	public static void enqueue(ApiTask task) {
		queue().add(task);
	}

	public static void cancelByTag(Object tag) {
		queue().cancelAll(tag);
	}

	/**
	 * A request of the endpoint with the parameters given as name, value pairs: in the query for
	 * a GET, in the form for a POST.
	 */
	public static ApiRequest request(final ApiEndpoint endpoint, final int method, String... params) {
		final Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return new ApiRequest(endpoint.getDomainName(), method) {
			@Override
			public String getPath() {
				return endpoint.getRequestAddress();
			}

			@Override
			public Map<String, String> getFormParamsMap() {
				return method == Request.Method.POST ? map : null;
			}

			@Override
			public Map<String, String> getQueryParamsMap() {
				return method == Request.Method.POST ? null : map;
			}
		};
	}

	private static ApiRequest get(ApiEndpoint endpoint, String... params) {
		return request(endpoint, Request.Method.GET, params);
	}

	public static void getTaskList(String uid, ResponseListener<TaskInfoBean> listener) {
		enqueue(new ApiTask<TaskInfoBean>(TaskInfoBean.class, listener, get(ApiEndpoint.getTaskList(), "uid", uid)));
	}

	public static void getSliderData(ResponseListener<SliderBean> listener) {
		enqueue(new ApiTask<SliderBean>(SliderBean.class, listener, get(ApiEndpoint.getSliderData())));
	}

	public static void requestValidTasks(ResponseListener<TaskValidData> listener) {
		enqueue(new ApiTask<TaskValidData>(TaskValidData.class, listener, get(ApiEndpoint.getValidTasks())));
	}

	public static void requestAdConfig(ResponseListener<AdConfigBean> listener) {
		enqueue(new ApiTask<AdConfigBean>(AdConfigBean.class, listener, get(ApiEndpoint.getAdConfig())));
	}

	public static void getBookEndRecommend(ResponseListener<BookRecommendBean> listener, String bookId) {
		enqueue(new ApiTask<BookRecommendBean>(BookRecommendBean.class, listener, get(ApiEndpoint.getBookEndRecommend(), "bookId", bookId)));
	}

	/** Asks, on the calling thread, whether the catalogue changed since updateTime; null on failure. */
	public static VolumeUpdateBean checkVolumeUpdate(String bookId, long updateTime) {
		String url = get(ApiEndpoint.getVolumeUpdate(), "bookId", bookId, "updateTime", String.valueOf(updateTime)).getUrl();
		try {
			return JsonUtils.fromJson(new ConnectUtil(NetworkUtil.getContext()).fetchText(url), VolumeUpdateBean.class);
		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
