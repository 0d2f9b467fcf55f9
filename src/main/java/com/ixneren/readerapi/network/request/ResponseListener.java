package com.ixneren.readerapi.network.request;

/** Gets a request's answer, or null and the failure. */
public interface ResponseListener<T> {
	void onResponse(T response, RequestDataException exception);
}
