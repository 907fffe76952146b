/*
 * Treats the user as signed in when CoreApp holds a token; otherwise it shows a short toast asking
 * the user to sign in first and returns false.
 */
package com.norrenia.lzcms.liveroom.util;

import android.content.Context;
import android.widget.Toast;

import com.norrenia.core.CoreApp;

public class IsLoginCheck {
    private final Context context;

    public IsLoginCheck(Context context) {
        this.context = context;
    }

    public boolean checkLogin() {
        if (CoreApp.getInstance().getCurrentToken() != null) {
            return true;
        }
        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        return false;
    }
}
