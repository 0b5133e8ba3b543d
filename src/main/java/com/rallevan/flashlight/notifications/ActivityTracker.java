package com.rallevan.flashlight.notifications;

import android.content.Context;

// Activity lifecycle tracking hooks; currently they do nothing.
public class ActivityTracker {

    /**
     * Keeps nothing from the context; every call returns at once.
     */
    public static void initialize(Context application) {
    }

    public static void logAppStart() {
    }

    public static void logAppStop() {
    }

    public static void logAppResume() {
    }

}
