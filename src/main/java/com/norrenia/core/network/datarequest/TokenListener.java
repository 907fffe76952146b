/*
 * Receives the token from TokenHelper on the main thread, or null when the renewal failed.
 */
package com.norrenia.core.network.datarequest;

public interface TokenListener {
    void tokenCallback(String token);
}
