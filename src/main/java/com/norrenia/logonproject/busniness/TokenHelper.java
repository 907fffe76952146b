package com.norrenia.logonproject.busniness;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norrenia.core.CoreApp;
import com.norrenia.core.model.UserInfo;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.datarequest.TokenListener;
import com.norrenia.reportback.config.ReportConfig;
import com.norrenia.reportback.utils.Uitls;

import org.json.JSONObject;

public class TokenHelper {
    private static final String TAG = "TokenHelper";

    /**
     * Trades the current token for a new one and saves it into the signed-in account. The
     * listener gets it, or null on any failure, on the main thread.
     */
    public void getTokenAsync(final TokenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String token = refresh();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.tokenCallback(token);
                        }
                    }
                });
            }
        }).start();
    }

    private String refresh() {
        try {
            String current = CoreApp.getInstance().getCurrentToken();
            JSONObject body = new JSONObject().put("token", current);
            String data = HttpUtil.execute(ReportConfig.getInstance().getCmsUrl() + "/public/users/current/token",
                    new HttpParameters(body), current);
            Uitls.checkHttpResponseError(data);
            String token = new JSONObject(data).optString("token", null);
            UserInfo user = CoreApp.getInstance().getUser_2();
            if (TextUtils.isEmpty(token) || user == null) {
                return null;
            }
            user.setToken(token);
            CoreApp.getInstance().setUser_2(user);
            return token;
        } catch (Exception e) {
            Log.e(TAG, "token refresh failed", e);
            return null;
        }
    }
}
