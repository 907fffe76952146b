/*
 * Two helpers: one loads a thumbnail into an ImageView with Glide, the other formats a time given
 * in seconds.
 */
package com.norrenia.core.common.Util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.norrenia.procamera.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    /**
     * The same placeholder drawable shows while loading and on failure; the listener may be null,
     * as PagerActivity passes.
     */
    public static void LoadThumebImage(ImageView imageView, String url, RequestListener<String, GlideDrawable> listener) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder).listener(listener).into(imageView);
    }

    public static String getTimeString(String pattern, long seconds) {
        // Multiplies by 1000 because Date takes milliseconds, so 60 becomes 60000, one minute
        // after the epoch; formatting uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
