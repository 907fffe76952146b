/*
 * Callback pair for an upload's outcome: the resulting path or id, or an error message.
 */
package com.norrenia.upload.listener;

public interface UploadListener {
    void UploadSuccess(String path);

    void UploadFailed(String errorMessage);
}
