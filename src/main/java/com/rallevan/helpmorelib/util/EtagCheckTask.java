/*
 * Runs off the main thread to ask the server whether one locale's help page changed, sending the
 * stored ETag, and reports the outcome to CacheUtil's Handler as a message code. A 304 keeps the
 * cached page. A 200 stores the new ETag and its timestamp, then tells the UI to load from the
 * web. Any other status or an IOException falls back to bundled resources, and the connection is
 * disconnected in finally.
 */
package com.rallevan.helpmorelib.util;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import com.rallevan.helpmorelib.HelpMore;
import com.rallevan.helpmorelib.prefs.PrefStore;

final class EtagCheckTask implements Runnable {
    final String oldEtag;

    final Handler handler;
    final PrefStore prefStore;
    final String locale;

    EtagCheckTask(String oldEtag, Handler handler, PrefStore prefStore, String locale) {
        this.oldEtag = oldEtag;
        this.handler = handler;
        this.prefStore = prefStore;
        this.locale = locale;
    }

    @Override
    public void run() {
        Logger.logDebug("# start new thread. Checking ETag. Old: " + oldEtag);
        // The URL is the feedback URL plus the current locale plus ".html", the same one
        // HelpFragment's loadWeb and loadCache open, so the check and the later load refer to the
        // same page.
        HttpURLConnection conn = HttpUtil.openEtagConnection(LocaleUtil.getLocalizedFileName(HelpMore.getOptions().getFeedbackUrl()), oldEtag);

        try {
            // message codes: 1 = load from web, 2 = load from cache, 3 = load from resources
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Logger.logDebug("# 304 NOT_MODIFIED");
                // The timestamp is not refreshed on 304, so the next refresh checks the server
                // again whatever the interval.
                handler.obtainMessage(2).sendToTarget();
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String etag = conn.getHeaderField("ETag");
                // Saved before the message is sent, so another refresh within 15 minutes goes
                // straight to the cache.
                prefStore.saveEtag(etag, locale);
                Logger.logDebug("#ETag: " + etag);
                handler.obtainMessage(1).sendToTarget();
            } else {
                // Every status other than 304 and 200 ends here, not only 404.
                Logger.logDebug("# 404 NOT_FOUND");
                handler.obtainMessage(3).sendToTarget();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
            handler.obtainMessage(3).sendToTarget();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
