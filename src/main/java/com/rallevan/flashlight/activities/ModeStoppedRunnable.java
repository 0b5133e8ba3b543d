/*
 * Runs on the UI thread from MainActivity's flash state listener when a mode stops. When
 * FlashHelper reports the flash not ready, the window's brightness goes back to the system
 * setting, and the notification is refreshed either way.
 */
package com.rallevan.flashlight.activities;

import com.rallevan.flashlight.App;
import com.rallevan.flashlight.hardware.FlashHelper;

/**
 * Restores screen brightness for screen-light mode, then refreshes the ongoing notification.
 */
class ModeStoppedRunnable implements Runnable {
    final MainActivity activity;

    ModeStoppedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(!FlashHelper.isFlashReady()) {
            this.activity.restoreScreenBrightness();
        }

        App.createOrUpdateOnGoingNotification();
    }
}
