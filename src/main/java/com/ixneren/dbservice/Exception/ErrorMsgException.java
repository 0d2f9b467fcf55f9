package com.ixneren.dbservice.Exception;

/**
 * A failure with a message for the user.
 */
public class ErrorMsgException extends Exception {

    public ErrorMsgException(String message) {
        super(message);
    }
}
