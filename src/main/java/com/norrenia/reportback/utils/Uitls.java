package com.norrenia.reportback.utils;

import android.text.TextUtils;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;

import org.json.JSONObject;

public class Uitls {

    /**
     * Throws when the answer is empty or carries an "error".
     */
    public static void checkHttpResponseError(String data) throws ApiException {
        // Any quoted "error" anywhere in the text counts as an error, even inside content.
        if (TextUtils.isEmpty(data) || data.contains("\"error\"")) {
            throw new ApiException(TextUtils.isEmpty(data) ? "服务器无响应" : HttpUtil.errorOf(data));
        }
    }

    /**
     * The "url" of an uploader answer.
     */
    public static String checkUrl(String data) throws ApiException {
        // Any failure, including null data or a missing key, becomes the same ApiException.
        try {
            return new JSONObject(data).getString("url");
        } catch (Exception e) {
            throw new ApiException("获取上传地址失败");
        }
    }
}
