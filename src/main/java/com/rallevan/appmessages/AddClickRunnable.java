/*
 * Retries recording a click for the campaign and message parcelled in the bundle under
 * "CampainHolder" and "CampainMessage", the same keys AppMessagesActivity reads from its intent,
 * until handler.addClick reports success.
 */
package com.rallevan.appmessages;

import android.os.Bundle;

class AddClickRunnable implements Runnable {
    final AppMessagesHandler handler;
    final DeviceInfo deviceInfo;
    final Bundle bundle;

    AddClickRunnable(
        final AppMessagesHandler handler,
        final DeviceInfo info,
        final Bundle b) {
        this.handler = handler;
        this.deviceInfo = info;
        bundle = b;
    }

    @Override
    public void run() {
        // Repeats addClick with the holder's promotion key until it succeeds or the sleep is
        // interrupted.
        boolean wait = true;
        while (wait) {
            // Each pass asks deviceInfo first; only with a network are the bundle values read and
            // addClick called.
            if (deviceInfo.isNetworkAvailable()) {
                CampainHolder ch = bundle.getParcelable("CampainHolder");
                CampainMessage cm = bundle.getParcelable("CampainMessage");
                // A true result from addClick ends the loop, and a false one keeps wait set and
                // leads to the pause.
                wait = !handler.addClick(ch.id, cm.id, ch.promotionAppSdkKey);
                if (wait) {
                    try {
                        // Pauses 3 * 60 * 1000 / 1000 = 180 ms after each failed attempt.
                        Thread.sleep(3 * 60 * 1000 / 1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
