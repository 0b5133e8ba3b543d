package com.rallevan.helpmorelib.util;

/**
 * Where CacheUtil.refreshCache sends its answer: the help page from the web, from the WebView's
 * cache, or from the assets.
 */
public interface PageLoadCallback {
    void loadWeb();

    void loadCache();

    /**
     * A null or empty locale means the current one.
     */
    void loadResources(String locale);
}
