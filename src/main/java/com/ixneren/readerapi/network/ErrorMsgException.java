package com.ixneren.readerapi.network;

/** A failure with a message for the user (the server's error message, or what went wrong). */
public class ErrorMsgException extends Exception {
	public ErrorMsgException(String message) {
		super(message);
	}
}
