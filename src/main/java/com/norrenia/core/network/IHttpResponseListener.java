/*
 * Receives the outcome of HttpUtil's asynchronous calls on the main thread; the tag is the request
 * URL.
 */
package com.norrenia.core.network;

import com.norrenia.core.exception.ApiException;

public interface IHttpResponseListener {
    void onComplete(Object tag, String response);

    void onError(Object tag, ApiException e);
}
