/*
 * Holds the signed-in account for the whole process. onCreate reads it back as JSON from the
 * private "account" preferences, and setUserInfo replaces it in memory and writes it back.
 * getInstance returns null until onCreate has run. The token and id helpers read the in-memory
 * copy, so they see a new account as soon as setUserInfo is called.
 */
package com.norrenia.core;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norrenia.core.model.UserInfo;
import com.norrenia.procamera.R;

public class CoreApp extends Application {
    private static final String KEY_USER = "user_2";
    private static CoreApp instance;
    private UserInfo user;

    public static CoreApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // With nothing stored the string is null, and Gson then returns a null user, which
        // getCurrentToken and isSameId treat as signed out.
        user = new Gson().fromJson(preferences().getString(KEY_USER, null), UserInfo.class);
    }

    private SharedPreferences preferences() {
        return getSharedPreferences("account", MODE_PRIVATE);
    }

    public String getActivityCameraUrl() {
        return getString(R.string.activity_camera_url);
    }

    public String getCurrentToken() {
        return user == null ? null : user.getToken();
    }

    public boolean isSameId(long id) {
        return user != null && user.getUser() != null && user.getUser().getId() == id;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    /**
     * Called by whoever signs in or refreshes the token.
     */
    public void setUserInfo(UserInfo user) {
        this.user = user;
        // Passing null stores the JSON text "null", which Gson reads back as a null user on the
        // next start.
        preferences().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }
}
