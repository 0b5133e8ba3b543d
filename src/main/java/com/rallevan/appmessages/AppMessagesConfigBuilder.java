/*
 * Collects app messages settings through chained setters, each returning this; build() copies the
 * current values into a new AppMessagesConfig, and any field not set keeps the default below.
 */
package com.rallevan.appmessages;

public final class AppMessagesConfigBuilder {
    boolean debug = false;
    String appKey = null;
    String appSecret = null;
    String serverUrl = "http://127.0.0.1";
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes; no setter changes it, so every built config gets
     * this value.
     */
    long timeoutMs = 5L * 60L * 1000L;
    int flags = 0b00000011;

    public AppMessagesConfigBuilder setAppKey(String s) {
        appKey = s;
        return this;
    }

    public AppMessagesConfigBuilder setAppSecret(String s) {
        appSecret = s;
        return this;
    }

    public AppMessagesConfigBuilder setDebug(boolean b) {
        debug = b;
        return this;
    }

    public AppMessagesConfigBuilder setFlags(int f) {
        flags = f;
        return this;
    }

    public AppMessagesConfig build() {
        return new AppMessagesConfig(this);
    }
}
