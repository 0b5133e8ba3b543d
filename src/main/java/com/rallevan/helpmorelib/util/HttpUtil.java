package com.rallevan.helpmorelib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.rallevan.helpmorelib.HelpMore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final int TIMEOUT_MS = 15000;

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) HelpMore.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A GET of the help page that asks for it only when it differs from the stored etag. Returns
     * null when the URL can't be opened.
     */
    public static HttpURLConnection openEtagConnection(String url, String etag) {
        try {
            return openConfigConnection(url, etag);
        } catch (IOException e) {
            Logger.logError("openEtagConnection -> " + e);
            return null;
        }
    }

    /**
     * A GET with If-None-Match when an etag is stored, so an unchanged file answers 304.
     */
    public static HttpURLConnection openConfigConnection(String url, String etag) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        if (!TextUtils.isEmpty(etag)) {
            conn.setRequestProperty("If-None-Match", etag);
        }
        return conn;
    }

    public static String readResponse(HttpURLConnection conn) throws IOException {
        return CacheUtil.readStream(conn.getInputStream());
    }
}
