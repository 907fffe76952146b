/*
 * Renews the access token off the main thread. It posts the current token to the CMS token
 * endpoint, writes the returned token into the stored account through CoreApp, and hands it to the
 * listener on the main thread.
 */
package com.norrenia.logonproject.busniness;

import android.os.Handler;
import android.os.Looper;

import com.norrenia.core.CoreApp;
import com.norrenia.core.model.UserInfo;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.TokenListener;
import com.norrenia.reportback.config.ReportConfig;

import org.json.JSONObject;

public class TokenHelper {

    /**
     * Trades the current token for a new one, saved in the signed-in account; the listener gets
     * it, or null on failure, on the main thread.
     */
    public void getTokenAsync(final TokenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    // With no signed-in user the next line throws a NullPointerException, which
                    // the catch takes, so the listener gets null.
                    UserInfo user = CoreApp.getInstance().getUserInfo();
                    String data = HttpUtil.execute(ReportConfig.getInstance().getCmsUrl() + "/public/users/current/token",
                            new HttpParameters(new JSONObject().put("token", user.getToken())), user.getToken());
                    // getString throws when the answer has no "token" field, for example an error
                    // body; the old token then stays saved and null is reported.
                    user.setToken(new JSONObject(data).getString("token"));
                    CoreApp.getInstance().setUserInfo(user);
                    token = user.getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy for the inner Runnable; it stays null after any failure above.
                final String newToken = token;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.tokenCallback(newToken);
                    }
                });
            }
        }).start();
    }
}
