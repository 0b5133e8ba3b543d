/*
 * Decides where the help page comes from, and reads text streams. refreshCache tells the callback
 * to use the cached page if the current locale's ETag was checked within the interval. Otherwise
 * it starts EtagCheckTask on a new thread, and the task's result code comes back through a
 * main-thread Handler to loadWeb, loadCache or loadResources. readStream turns an asset stream
 * into the HTML string HelpFragment shows.
 */
package com.rallevan.helpmorelib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import com.rallevan.helpmorelib.HelpMore;
import com.rallevan.helpmorelib.prefs.PrefStore;

public class CacheUtil {
    /**
     * 900000 ms is 15 minutes between server checks per locale.
     */
    private static final long UPDATE_INTERVAL = 900000L;

    public static void refreshCache(final PageLoadCallback callback) {
        final PrefStore prefStore = PrefStore.getInstance();
        final String locale = LocaleUtil.getCurrentLocale();
        // With no feedback URL no callback method is called at all, so whatever page the caller
        // already shows stays.
        if (HelpMore.getOptions().getFeedbackUrl() != null) {
            if (System.currentTimeMillis() - prefStore.getEtagTimestamp(locale) > UPDATE_INTERVAL) {
                Logger.logDebug("# timestamp > update interval");
                // 1: load from web, 2: load from cache, anything else: load from resources
                Handler etagHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Logger.logDebug("# handleMessage: " + msg.what);
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            Logger.logDebug("# what == WEB");
                            callback.loadWeb();
                        } else if (msg.what == 2) {
                            Logger.logDebug("# what == CACHE");
                            callback.loadCache();
                        } else {
                            Logger.logDebug("# what == RES");
                            // Passing null makes loadResources fall back to the current locale.
                            callback.loadResources(null);
                        }
                    }
                };
                String oldEtag = prefStore.getEtag(locale);
                // The stored ETag is read here on the calling thread and handed to the task, which
                // passes it to HttpUtil.openEtagConnection.
                Thread etagCheck = new Thread(new EtagCheckTask(oldEtag, etagHandler, prefStore, locale));
                etagCheck.start();
            } else {
                Logger.logDebug("# timestamp < update interval");
                callback.loadCache();
            }
        }
    }

    public static String readStream(InputStream is) throws IOException {
        Logger.logDebug("readFromInputStream ");
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            // Each line is appended with "\n", so "a\r\nb" becomes "a\nb\n", and an empty stream
            // gives "".
            String read = br.readLine();

            while (read != null) {
                sb.append(read).append("\n");
                read = br.readLine();
            }

        } finally {
            // Closing the BufferedReader also closes the wrapped reader and stream. A close
            // failure is only logged, while a read failure still propagates after the close.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logError("readFromInputStream -> IOException:  " + Arrays.toString(e.getStackTrace()));
            }
        }
        return sb.toString();
    }
}
