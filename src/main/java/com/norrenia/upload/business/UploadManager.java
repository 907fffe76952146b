package com.norrenia.upload.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends files to the uploader URL and records, per local path, the server path it got.
 */
public class UploadManager {
    /**
     * True until the upload is cancelled; uploads answer null while it is false.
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
        if (localPath != null) {
            records.edit().remove(localPath).apply();
        }
    }

    public void deleteAll() {
        records.edit().clear().apply();
    }

    /**
     * Blocking: returns the server path of the file, or null when cancelled. With keepRecord a
     * path recorded for localPath is returned without sending, and a new one is recorded.
     */
    public String upload(String localPath, boolean keepRecord, UIProgressRequestListener listener)
            throws ApiException {
        if (!isUpload) {
            return null;
        }
        String recorded = keepRecord && localPath != null ? records.getString(localPath, null) : null;
        if (!TextUtils.isEmpty(recorded)) {
            return recorded;
        }
        if (localPath == null || !new File(localPath).isFile() || TextUtils.isEmpty(mServerUrl)) {
            throw new ApiException("文件不存在或没有上传地址 " + localPath);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mServerUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            long total = new File(localPath).length();
            connection.setFixedLengthStreamingMode(total);
            if (!send(localPath, total, connection.getOutputStream(), listener)) {
                return null;
            }
            int status = connection.getResponseCode();
            String answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            String path = status / 100 == 2 ? new JSONObject(answer).optString("path", null) : null;
            if (TextUtils.isEmpty(path)) {
                throw new ApiException(answer.isEmpty() ? "上传失败 " + status : HttpUtil.errorOf(answer));
            }
            if (keepRecord && isUpload) {
                records.edit().putString(localPath, path).apply();
            }
            return isUpload ? path : null;
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException("上传失败 " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the file in chunks, reporting progress; false when cancelled on the way.
     */
    private boolean send(String localPath, long total, OutputStream out, UIProgressRequestListener listener)
            throws java.io.IOException {
        InputStream in = new FileInputStream(localPath);
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (!isUpload) {
                    return false;
                }
                out.write(buffer, 0, n);
                written += n;
                if (listener != null) {
                    listener.onRequestProgress(written, total, written == total);
                }
            }
            out.close();
            return true;
        } finally {
            in.close();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
