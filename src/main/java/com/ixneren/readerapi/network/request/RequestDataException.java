package com.ixneren.readerapi.network.request;

/** A request failed: no answer, an HTTP error, or an answer that is not the expected JSON. */
public class RequestDataException extends Exception {
	public RequestDataException(Throwable cause) {
		super(cause);
	}
}
