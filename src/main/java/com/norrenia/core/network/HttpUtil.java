/*
 * HTTP client on HttpURLConnection in which every call returns or delivers a status and a body.
 * request does the exchange and never throws; it turns a failure into status "0" with an error
 * JSON. execute and executeGet block the caller and keep only the body. doGet and doDel run
 * request on a new thread and post the outcome to the main thread, where a status starting with
 * "2" is a success and anything else becomes an ApiException built with errorOf.
 */
package com.norrenia.core.network;

import android.os.Handler;
import android.os.Looper;

import com.norrenia.core.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtil {
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread did
     * the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Blocking POST of the parameters' JSON; returns the body whatever the status.
     */
    public static String execute(String url, HttpParameters params, String token) {
        return request("POST", url, params, token)[1];
    }

    public static String executeGet(String url, HttpParameters params, String token) {
        return request("GET", url, params, token)[1];
    }

    public static void doGet(String url, String token, IHttpResponseListener listener) {
        async("GET", url, new HttpParameters(), token, listener);
    }

    public static void doDel(String url, HttpParameters params, String token, IHttpResponseListener listener) {
        async("DELETE", url, params, token, listener);
    }

    private static void async(final String method, final String url, final HttpParameters params, final String token, final IHttpResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] answer = request(method, url, params, token);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status "0" from a failed connection also takes the error branch; a 404
                        // with body {"error":"x"} becomes the message "404 x".
                        if (answer[0].startsWith("2")) {
                            listener.onComplete(url, answer[1]);
                        } else {
                            listener.onError(url, new ApiException(answer[0] + " " + errorOf(answer[1])));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The "error" text of an error body, or the body itself.
     */
    public static String errorOf(String body) {
        try {
            // optString also returns the fallback when the key is absent; a body that is not a
            // JSON object, including an empty one, throws and comes back unchanged.
            return new JSONObject(body).optString("error", body);
        } catch (Exception e) {
            return body;
        }
    }

    /**
     * {status, body} of a sent request.
     */
    public static String[] answer(HttpURLConnection connection) throws java.io.IOException {
        int status = connection.getResponseCode();
        // Responses with status 400 and up are read from the error stream, which can be null; the
        // loop then yields an empty body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        return new String[]{String.valueOf(status), body.toString("UTF-8")};
    }

    /**
     * Returns {status, body}; status "0" when the connection fails.
     */
    public static String[] request(String method, String url, HttpParameters params, String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // With a null token the request goes out without the X-Access-Token header.
            if (token != null) {
                connection.setRequestProperty("X-Access-Token", token);
            }
            // Only POST sends a body; for GET and DELETE the parameters are not written.
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(params.getJson().toString().getBytes("UTF-8"));
                out.close();
            }
            return answer(connection);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so the "error"
            // key always has a value.
            return new String[]{"0", new JSONObject(java.util.Collections.singletonMap("error", String.valueOf(e.getMessage()))).toString()};
        }
    }
}
