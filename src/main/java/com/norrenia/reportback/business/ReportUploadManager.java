/*
 * Uploads one local file through UploadManager. For pictures and videos it then registers the
 * returned server path with the contribution endpoint to obtain an id. The outcome is reported
 * both by the return value and through the UploadListener: success with the path or id, failure
 * with the exception's message. The token and base URL fixed at construction are used for every
 * registration.
 */
package com.norrenia.reportback.business;

import android.content.Context;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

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
     * Blocking. Type 0 (cover) answers the uploaded path, type 1 (picture) and 2 (video) the id
     * it is registered under; null when cancelled, "" on failure.
     */
    public String upload(int type, String title, String localPath, boolean keepRecord,
                         UIProgressRequestListener listener, UploadListener uploadListener) {
        String result;
        try {
            result = uploadManager.upload(localPath, keepRecord, listener);
            // A null result means the upload was cancelled; it skips registration and finishes
            // without any listener call.
            if (result != null && type != 0) {
                String kind = type == 2 ? "videos" : "pictures";
                // Body shape: {"videos":[{"paths":[path]}]}, or the same under "pictures".
                JSONObject body = new JSONObject().put(kind, new JSONArray().put(new JSONObject().put("paths", new JSONArray().put(result))));
                String data = HttpUtil.execute(baseUrl + "/public/users/current/contribute/" + kind, new HttpParameters(body), token);
                Uitls.checkHttpResponseError(data);
                // The answer is a JSON array whose first element is the new id, so [42] gives
                // "42".
                result = String.valueOf(new JSONArray(data).getLong(0));
            }
        } catch (Exception e) {
            // Any failure ends here, including an error answer raised by checkHttpResponseError
            // and a non-array answer; the message passed on may be null.
            uploadListener.UploadFailed(e.getMessage());
            return "";
        }
        if (result != null) {
            uploadListener.UploadSuccess(result);
        }
        return result;
    }
}
