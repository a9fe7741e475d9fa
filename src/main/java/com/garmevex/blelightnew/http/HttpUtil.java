/*
 * Builds, signs and posts form requests to the server and hands the reply back on the main thread.
 * Callers fill a parameter map, add "sign" from getSign over the entries already present, then
 * call SubmitToNet, which encodes the map on the calling thread, runs post on a new thread and
 * posts the result to the main looper. post returns the body only for HTTP 200 carrying a JSON
 * object, and null for anything else, so every callback must test for null.
 */
package com.garmevex.blelightnew.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to the cloud server. The base addresses come from the system properties
 * "blelight.server" and "blelight.lbs" (default: this machine); they can be set at run time too.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Read once when the class loads; both fields are public and non-final so they can be
     * reassigned, and LBS_URL falls back to the server address.
     */
    public static String URL = System.getProperty("blelight.server", "http://127.0.0.1:8080/");
    public static String LBS_URL = System.getProperty("blelight.lbs", URL);

    /**
     * Milliseconds: 10 s to connect, 15 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * MD5 (lower-case hex) of the parameters sorted by name and joined as key=value&key=value.
     */
    public static String getSign(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts by key, so the caller's map order does not matter: {uid=5, rtime=9} is
        // signed as "rtime=9&uid=5". Values are not URL-encoded here, unlike the posted body.
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e(TAG, "getSign: " + e.getMessage());
            // On failure the sign is an empty string, which callers still put into the map and
            // send.
            return "";
        }
    }

    /**
     * Posts the parameters form-encoded on a worker thread. The callback runs on the main thread
     * with the reply body, or with null when the request fails or the reply is not JSON.
     */
    public static void SubmitToNet(final String url, final Map<String, ?> params, final HttpRequestCallback callback) {
        // Encoded before the thread starts, so changes the caller makes to the map after this call
        // do not reach the request.
        final String body = encodeParams(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = post(url, body);
                // A Handler on the main looper makes the callback run on the UI thread whatever
                // thread called SubmitToNet.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result);
                    }
                });
            }
        }).start();
    }

    private static String encodeParams(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // On an encoding error the body keeps only the pairs built before it.
            Log.e(TAG, "encodeParams: " + e.getMessage());
        }
        return sb.toString();
    }

    private static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = body.getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count, so non-ASCII values are
            // sized right.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200 yields null without reading the error body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            String reply = new String(buffer.toByteArray(), "UTF-8");
            // A reply that is not a JSON object, such as a proxy's error page, counts as none.
            if (!JsonParser.parseString(reply).isJsonObject()) {
                return null;
            }
            return reply;
        } catch (Exception e) {
            Log.e(TAG, url + " failed: " + e.getMessage());
            return null;
        } finally {
            // In finally so the connection is released on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
