package com.rallevan.flashlight.ad;

/**
 * Interface to provide session event tracking functionality.
 */

public interface SessionListener {
    void onSessionExpired();
}
