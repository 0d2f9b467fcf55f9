package com.ixneren.readerapi.network;

/** The request did not reach the server. */
public class NetErrorException extends ErrorMsgException {
	public NetErrorException(String message) {
		super(message);
	}
}
