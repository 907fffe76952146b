package com.norrenia.reportback.utils;

import android.text.TextUtils;

import com.norrenia.core.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class Uitls {

    /**
     * Throws when the answer is empty or is a JSON object carrying an "error" key. Any other
     * answer, JSON or not, passes.
     */
    public static void checkHttpResponseError(String data) throws ApiException {
        if (data == null || data.trim().isEmpty()) {
            throw new ApiException("服务器无响应");
        }
        String text = data.trim();
        if (!text.startsWith("{")) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        if (json.has("error")) {
            throw new ApiException(json.optString("error"));
        }
    }

    /**
     * The "url" of an uploader answer {"url":"..."}.
     */
    public static String checkUrl(String data) throws ApiException {
        String url = null;
        if (data != null) {
            try {
                url = new JSONObject(data.trim()).optString("url", null);
            } catch (JSONException e) {
                url = null;
            }
        }
        if (TextUtils.isEmpty(url)) {
            throw new ApiException("获取上传地址失败");
        }
        return url;
    }
}
