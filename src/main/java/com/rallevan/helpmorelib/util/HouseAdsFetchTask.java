/*
 * Background job that fetches the house-ad config with a conditional request, takes either the
 * fresh body or the stored copy, re-filters it through HouseAdsConfig and saves the result. On 304
 * the already filtered saved config is filtered again, so ads for apps installed since then
 * disappear. An ad removed earlier comes back only after a 200 response. Any other status, a null
 * connection or an exception leaves the stored config untouched.
 */
package com.rallevan.helpmorelib.util;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import com.rallevan.helpmorelib.HelpMore;
import com.rallevan.helpmorelib.prefs.PrefStore;

final class HouseAdsFetchTask implements Runnable {
    final String oldEtag;
    final PrefStore prefStore;
    final Context context;

    HouseAdsFetchTask(String oldEtag, PrefStore prefStore, Context context) {
        this.oldEtag = oldEtag;
        this.prefStore = prefStore;
        this.context = context;
    }

    @Override
    public void run() {
        Logger.logDebug("# start new thread. Checking ETag. Old: " + oldEtag);
        HttpURLConnection conn = null;
        String result = null;
        try {
            conn = HttpUtil.openConfigConnection(HelpMore.getOptions().getReportUrl(), oldEtag);

            if (conn != null) {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    Logger.logDebug("# 304 NOT_MODIFIED");
                    result = prefStore.getAdConfig();
                } else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String etag = conn.getHeaderField("ETag");
                    // The body is read before the new ETag is saved, so an IOException while
                    // reading keeps the old ETag and the next run asks for the full config again.
                    result = HttpUtil.readResponse(conn);
                    prefStore.saveAdConfigEtag(etag);
                    Logger.logDebug("#ETag: " + etag);
                }
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            Logger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Parsing runs after disconnect, since the body is already held as a string.
        if (result != null) {
            result = HouseAdsConfig.toJsonArray(HouseAdsConfig.parseConfig(context, result));
            prefStore.saveAdConfig(result);
        }
    }
}
