package com.norrenia.reportback.business;

import android.content.Context;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.reportback.utils.Uitls;
import com.norrenia.upload.business.UploadManager;
import com.norrenia.upload.listener.UploadListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUploadManager {
    private final String token;
    private final String baseUrl;
    private final UploadManager uploadManager;

    public ReportUploadManager(Context context, String token, String baseUrl) {
        this.token = token;
        this.baseUrl = baseUrl;
        uploadManager = new UploadManager(context);
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    /**
     * Blocking. Type 0 (cover) answers the uploaded path; type 2 (video) and other types
     * (picture) register the path as a contribution and answer its id. Null when cancelled, ""
     * on failure. The title is not sent.
     */
    public String upload(int type, String title, String localPath, boolean keepRecord,
                         UIProgressRequestListener listener, UploadListener uploadListener) {
        String result;
        String error = null;
        try {
            result = uploadManager.upload(localPath, keepRecord, listener);
            if (result != null && type != 0) {
                result = register(type == 2 ? "videos" : "pictures", result);
            }
            if (result == null || !uploadManager.isUpload) {
                return null;
            }
        } catch (Exception e) {
            result = "";
            error = e instanceof ApiException && e.getMessage() != null ? e.getMessage() : "服务器错误,解析数据失败";
        }
        // Called outside the try: the callers report a failure by throwing from the listener.
        if (uploadListener != null) {
            if (error == null) {
                uploadListener.UploadSuccess(result);
            } else {
                uploadListener.UploadFailed(error);
            }
        }
        return result;
    }

    private String register(String kind, String path) throws Exception {
        JSONObject item = new JSONObject().put("paths", new JSONArray().put(path));
        JSONObject body = new JSONObject().put(kind, new JSONArray().put(item));
        String data = HttpUtil.execute(baseUrl + "/public/users/current/contribute/" + kind,
                new HttpParameters(body), token);
        Uitls.checkHttpResponseError(data);
        return String.valueOf(new JSONArray(data.trim()).getLong(0));
    }
}
