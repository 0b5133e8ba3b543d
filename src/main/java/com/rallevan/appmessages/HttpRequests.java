/*
 * Wraps the network calls: postRequest sends encrypted JSON to the configured server and returns
 * the decrypted reply, getRequest fetches a link as text, and sendRequest starts an
 * AdjustRequestThread. sendRequest passes the tail that saveAdjustTail stored in the
 * AdjustPromoHelper preferences under adjust_tail, or an empty string if none was saved.
 */
package com.rallevan.appmessages;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Base64InputStream;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequests {

    /**
     * Built once when the class loads, from the device's release, manufacturer, model and
     * os.version property.
     */
    private static final String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE +
            "; " + Build.MANUFACTURER + "; " + Build.MODEL +
            "; Build/" + System.getProperty("os.version") + ")";

    public static void saveAdjustTail(Context context, String tail) {
        SharedPreferences pref = context.getSharedPreferences("AdjustPromoHelper", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("adjust_tail", tail);
        // commit writes synchronously, so a following sendRequest reads the new tail.
        edit.commit();
    }

    public static void sendWithCallback(String link, AdSource adsType) {
        sendRequest(link, adsType.code);
    }

    public static void sendRequest(String link, String adsType) {
        AppMessagesManager instance = AppMessagesManager.getInstance();
        // Without a manager instance the request is dropped silently.
        if (instance != null) {
            startBackgroundRequest(instance, link, adsType,
                    instance.context.getSharedPreferences("AdjustPromoHelper", 0).getString("adjust_tail", ""));
        }
    }

    private static void startBackgroundRequest(AppMessagesManager inst, String link, String adsType, String adjustTail) {
        new AdjustRequestThread(inst, link, adjustTail, adsType).start();
    }

    /**
     * The body is the data encrypted with appSecret and sent as raw bytes; the reply is
     * Base64-decoded, then decrypted with the same secret. Network failures surface as IOException
     * to the caller.
     */
    static String postRequest(AppMessagesManager inst, String data) throws IOException {
        inst.log("Request: " + data);
        AppMessagesConfig config = inst.getConfig();
        byte[] encrypted = inst.encryptAes(data, config.appSecret);

        URL url = new URL(config.serverUrl);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("amApplicationCode", config.appKey);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setUseCaches(false);
        // Connecting may take up to 15 s, and each stalled read up to 12 s.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(12000);
        connection.setRequestProperty("Content-Length", String.valueOf(encrypted.length));
        DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
        stream.write(encrypted);
        stream.close();
        // The response body is Base64-encoded encrypted data
        Base64InputStream bstream = new Base64InputStream(connection.getInputStream(), Base64.DEFAULT);
        ByteArrayOutputStream outbstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = bstream.read(buffer)) != -1) {
                outbstream.write(buffer, 0, length);
            }
        } finally {
            // The stream is closed and the connection dropped even when reading fails.
            bstream.close();
            connection.disconnect();
        }
        data = inst.decryptAes(outbstream.toByteArray(), inst.getConfig().appSecret);
        inst.log("Result: " + data);
        return data;
    }

    static String getRequest(AppMessagesManager inst, String link, boolean cache) throws IOException {
        inst.log("Request: " + link);
        URL url = new URL(link);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Redirects are not followed automatically.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setUseCaches(false);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(12000);

        String result = readResponse(connection);

        inst.log("Result: " + result);

        // With cache true the connection is left open.
        if (!cache) {
            connection.disconnect();
        }
        return result;
    }

    /**
     * Returns null on any failure, including running out of memory. readLine strips line breaks
     * and lines are appended back to back, so the text comes back without them.
     */
    private static String readResponse(HttpURLConnection connection) {
        String respBuffer = null;
        BufferedInputStream httpConnectionStream = null;
        try {
            StringBuffer outBuf = new StringBuffer();

            httpConnectionStream = new BufferedInputStream(connection.getInputStream());

            BufferedReader in = new BufferedReader(new InputStreamReader(httpConnectionStream));
            String readLine = null;
            while ((readLine = in.readLine()) != null) {
                outBuf.append(readLine);
            }
            respBuffer = outBuf.toString();
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
        } finally {
            try {
                if (httpConnectionStream != null) {
                    httpConnectionStream.close();
                }
            } catch (IOException e) {

            }
        }
        return respBuffer;
    }
}
