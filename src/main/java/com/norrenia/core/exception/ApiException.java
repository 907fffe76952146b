/*
 * The checked error that the network code hands to listeners; its message is the text that
 * ToastUtils shows.
 */
package com.norrenia.core.exception;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
