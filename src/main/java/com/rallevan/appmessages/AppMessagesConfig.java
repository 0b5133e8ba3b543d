/*
 * Immutable settings for the app messages code, copied field by field from an
 * AppMessagesConfigBuilder, whose build() is the way to make one; flags is read as a bit set in
 * which bit 0 turns portrait on and bit 1 turns landscape on.
 */
package com.rallevan.appmessages;

public final class AppMessagesConfig {
    protected final String serverUrl;
    protected final long timeoutMs;
    protected final String appKey;
    protected final String appSecret;
    protected final boolean debug;
    protected final int flags;

    AppMessagesConfig(AppMessagesConfigBuilder b) {
        this.serverUrl = b.serverUrl;
        this.timeoutMs = b.timeoutMs;
        this.appKey = b.appKey;
        this.appSecret = b.appSecret;
        this.debug = b.debug;
        this.flags = b.flags;
    }

    boolean isPortraitEnabled() {
        // Tests bit 0; with the builder default 0b11, this and isLandscapeEnabled are both true.
        return (flags & 0b00000001) == 1;
    }

    boolean isLandscapeEnabled() {
        // Bit 1 has the value 2, so a config built with setFlags(1) returns false here while
        // isPortraitEnabled still returns true.
        return (flags & 0b00000010) == 2;
    }
}
