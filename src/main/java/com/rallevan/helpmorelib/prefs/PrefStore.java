/*
 * Keeps the library's small persistent state in one private SharedPreferences file: per-locale
 * help-page ETags with the time each was saved, the house-ad config ETag with its save time and
 * filtered JSON, and a campaign string. One process-wide instance is reached through getInstance.
 * setContext must run before any getter or saver, because every access goes through the stored
 * context and a null context throws. Writes use apply, so each save is queued asynchronously as
 * its own commit.
 */
package com.rallevan.helpmorelib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

    private static final String PREFS_NAME = "com.rallevan.helpmorelib_preferences";
    /**
     * Prefix only; the locale is appended so each locale keeps its own ETag, e.g.
     * "pref_etag_zh_tw".
     */
    private static final String PREF_ETAG = "pref_etag_";
    private static final String PREF_TIMESTAMP_ETAG = "pref_help_timestamp_etag_";
    private static final String PREF_AD_CONFIG_ETAG = "pref_ad_config_etag";
    private static final String PREF_TIMESTAMP_AD_CONFIG = "pref_etag_ad_config_timestamp";
    private static final String PREF_AD_CONFIG = "pref_ad_config";
    private static final String KEY_ADJUST_CAMPAIGN = "key_adjust_campaign";

    /**
     * volatile so that a thread seeing a non-null reference in the double-checked locking below
     * also sees a fully constructed object.
     */
    private static volatile PrefStore instance = null;
    private Context context;

    private PrefStore() {
    }

    public static PrefStore getInstance() {
        // The volatile field is read once into a local, so the usual path costs one volatile read.
        // The second check inside the lock stops two threads that both saw null from creating two
        // instances.
        PrefStore pr = instance;
        if (pr == null) { // 1 thread
            synchronized (PrefStore.class) { //2 thread
                pr = instance;
                if (pr == null) {
                    instance = pr = new PrefStore();
                }
            }
        }
        return pr;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the caller's, so holding it in this static
        // singleton does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    protected SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    protected SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getEtag(String locale) {
        return getPreferences().getString(PREF_ETAG + locale, "");
    }

    public void saveEtag(String etag, String locale) {
        getEditor().putString(PREF_ETAG + locale, etag).apply();
        // The timestamp is written in a separate apply right after the ETag. CacheUtil compares it
        // with its update interval to decide whether to ask the server again.
        saveEtagTimestamp(System.currentTimeMillis(), locale);
    }

    public long getEtagTimestamp(String locale) {
        // Returns -1 when nothing was saved for the locale, so the elapsed time CacheUtil computes
        // always exceeds its interval and a server check follows.
        return getPreferences().getLong(PREF_TIMESTAMP_ETAG + locale, -1);
    }

    private void saveEtagTimestamp(long timestamp, String locale) {
        getEditor().putLong(PREF_TIMESTAMP_ETAG + locale, timestamp).apply();
    }

    public void saveAdConfigEtag(String etag) {
        getEditor().putString(PREF_AD_CONFIG_ETAG, etag).apply();
        saveAdConfigTimestamp(System.currentTimeMillis());
    }

    public String getAdConfigEtag() {
        return getPreferences().getString(PREF_AD_CONFIG_ETAG, "");
    }

    private void saveAdConfigTimestamp(long timestamp) {
        getEditor().putLong(PREF_TIMESTAMP_AD_CONFIG, timestamp).apply();
    }

    public void saveAdConfig(String adJson) {
        getEditor().putString(PREF_AD_CONFIG, adJson).apply();
    }

    public String getAdConfig() {
        return getPreferences().getString(PREF_AD_CONFIG, "");
    }

    public String getAdjustCampaign() {
        return getPreferences().getString(KEY_ADJUST_CAMPAIGN, "");
    }

    public void saveAdjustCampaign(String adjustCampaign) {
        getEditor().putString(KEY_ADJUST_CAMPAIGN, adjustCampaign).apply();
    }
}
