/*
 * Runs on the UI thread from MainActivity's flash state listener when a mode starts. When
 * FlashHelper reports the flash not ready, the window is forced to full brightness, and the
 * ongoing notification is refreshed either way.
 */
package com.rallevan.flashlight.activities;

import com.rallevan.flashlight.App;
import com.rallevan.flashlight.hardware.FlashHelper;

/**
 * Applies screen brightness for screen-light mode, then refreshes the ongoing notification.
 */
class ModeStartedRunnable implements Runnable {
    final MainActivity activity;

    ModeStartedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(!FlashHelper.isFlashReady()) {
            this.activity.updateScreenBrightness();
        }

        App.createOrUpdateOnGoingNotification();
    }
}
