package com.fenvozo.ffmob.common.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs NetRequests off the calling thread and hands each its response or exception. High
 * priority requests run at once on their own threads; low priority ones wait in one queue.
 */
public class NetClient {

	public enum Priority {
		High, Low
	}

	private final ExecutorService highExecutor = Executors.newCachedThreadPool();
	private final ExecutorService lowExecutor = Executors.newSingleThreadExecutor();

	public static NetClient getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private NetClient() {
	}

	public void submit(final NetRequest request, Priority priority) {
		(priority == Priority.High ? highExecutor : lowExecutor).execute(new Runnable() {
			@Override
			public void run() {
				execute(request);
			}
		});
	}

	private void execute(NetRequest request) {
		HttpResponse response;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpUriRequest httpRequest;
			if (request.getMethod() == NetRequest.Method.POST) {
				HttpPost post = new HttpPost(request.getUrl());
				if (request.getData() != null) {
					post.setEntity(new ByteArrayEntity(request.getData()));
				}
				httpRequest = post;
			} else {
				httpRequest = new HttpGet(request.getUrl());
			}
			// A client a request: one DefaultHttpClient holds a single connection.
			response = client.execute(httpRequest);
		} catch (Exception e) {
			client.getConnectionManager().shutdown();
			request.handleException(e);
			return;
		}
		try {
			request.handleResponse(response);
		} finally {
			try {
				EntityUtils.consume(response.getEntity());
			} catch (Exception ignored) {
			}
			client.getConnectionManager().shutdown();
		}
	}

	private static final class InstanceHolder {
		private static final NetClient INSTANCE = new NetClient();
	}
}
