/*
 * Keeps one shared instance that logs upload failures with their stack traces at error level.
 * getInstance ignores its argument and returns that same instance on every call.
 */
package com.norrenia.reportback.business;

import android.content.Context;
import android.util.Log;

public class UploadFailedHandler {
    private static final String TAG = "UploadFailedHandler";
    private static final UploadFailedHandler instance = new UploadFailedHandler();

    // Logging needs no context.
    public static UploadFailedHandler getInstance(Context context) {
        return instance;
    }

    public void handleException(Throwable throwable) {
        Log.e(TAG, "upload failed", throwable);
    }
}
