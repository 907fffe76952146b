/*
 * Stand-in for CoreProgress's UIProgressRequestListener, which no registry serves: the same
 * public shape, reduced to what this app uses. Progress reported from any thread reaches
 * onUIRequestProgress on the main thread.
 */
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

public abstract class UIProgressRequestListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onUIRequestProgress(long bytesWritten, long contentLength, boolean done);

    public void onRequestProgress(final long bytesWritten, final long contentLength, final boolean done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWritten, contentLength, done);
            }
        });
    }
}
