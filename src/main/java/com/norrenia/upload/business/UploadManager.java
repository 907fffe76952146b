/*
 * Streams a local file as the raw body of an HTTP request to the uploader URL given through
 * setmServerUrl, then reads the server path from the JSON answer. It can remember that path in
 * shared preferences under the local path. A remembered path is returned without network use, so a
 * file is sent only once while its record lasts; deleteInfo and deleteAll forget records. Clearing
 * isUpload from another thread stops the copy loop and makes upload return null.
 */
package com.norrenia.upload.business;

import android.content.Context;
import android.content.SharedPreferences;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends files to the uploader and records, per local path, the server path it got.
 */
public class UploadManager {
    /**
     * True until the upload is cancelled.
     */
    public volatile boolean isUpload = true;
    private final SharedPreferences records;
    private String mServerUrl;

    public UploadManager(Context context) {
        records = context.getSharedPreferences("upload_records", Context.MODE_PRIVATE);
    }

    public void setmServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public void deleteInfo(String localPath) {
        records.edit().remove(localPath).apply();
    }

    public void deleteAll() {
        records.edit().clear().apply();
    }

    /**
     * Blocking: the server path of the file, a recorded one without sending it again, or null
     * when cancelled.
     */
    public String upload(String localPath, boolean keepRecord, UIProgressRequestListener listener) throws ApiException {
        String path = records.getString(localPath, null);
        // setmServerUrl must be called first, because new URL(null) throws and that surfaces as an
        // ApiException. A cancellation made before this point sends nothing and returns null.
        if (path == null && isUpload) {
            try {
                File file = new File(localPath);
                HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
                connection.setDoOutput(true);
                // Fixed-length mode declares the file size up front. Stopping early leaves the
                // body short, and the exception that follows is caught below and turned into null.
                connection.setFixedLengthStreamingMode(file.length());
                OutputStream out = connection.getOutputStream();
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                long written = 0;
                for (int n; (n = in.read(buffer)) > 0 && isUpload; ) {
                    out.write(buffer, 0, n);
                    written += n;
                    // Reports bytes sent so far against the file size, done once they match. A
                    // 20000-byte file reports 8192, 16384, then 20000 with done true.
                    listener.onRequestProgress(written, file.length(), written == file.length());
                }
                in.close();
                out.close();
                String[] answer = HttpUtil.answer(connection);
                // An answer without a path, such as an error JSON, becomes an ApiException
                // carrying both parts that HttpUtil.answer returned.
                path = new JSONObject(answer[1]).optString("path", null);
                if (path == null) {
                    throw new ApiException(answer[0] + " " + HttpUtil.errorOf(answer[1]));
                }
            } catch (Exception e) {
                // A failure after cancellation counts as cancellation rather than as an error.
                if (!isUpload) {
                    return null;
                }
                throw e instanceof ApiException ? (ApiException) e : new ApiException("上传失败 " + e.getMessage());
            }
            // A record is written only after success and only when asked, so a failed file is sent
            // again on the next call.
            if (keepRecord) {
                records.edit().putString(localPath, path).apply();
            }
        }
        // A cancellation that arrives after the transfer still returns null, even though a record
        // may already be saved.
        return isUpload ? path : null;
    }
}
