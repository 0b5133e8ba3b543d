/*
 * Keeps activity time in static state and tells one registered listener the session expired when a
 * check finds more than 3000 ms idle while not paused.
 */
package com.rallevan.flashlight.ad;

import android.os.Handler;
import android.os.Message;

/**
 * Utility class to track session state.
 */

public class SessionUtil {
    private static double lastActiveTime;
    private static SessionListener listener;
    private static boolean paused = false;

    public static void recordActivityTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    public static void checkSessionTimeout() {
        final long NOW = System.currentTimeMillis();
        // Math.abs makes a clock moving backward count too, and since lastActiveTime starts at 0,
        // an unpaused check before any record expires. Example: recorded at 10000, checked at
        // 13500, gap 3500 exceeds 3000, so it expires.
        if(!paused && Math.abs(NOW - lastActiveTime) > 3000.0 && listener != null) {
            listener.onSessionExpired();
        }
    }

    public static void pauseSession() {
        paused = true;
    }

    public static void resumeSession() {
        paused = false;
    }

    public static void setListener(SessionListener l) {
        listener = l;
    }

    private static class Timer extends Handler {
        private Timer() {
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
