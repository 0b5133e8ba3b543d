/*
 * Retries recording an impression for the campaign and message parcelled in the bundle, calling
 * handler.addImpression with their two ids until it reports success; unlike the click retry, it
 * passes no promotion key.
 */
package com.rallevan.appmessages;

import android.os.Bundle;

class AddImpressionRunnable implements Runnable {
    final AppMessagesHandler handler;
    final DeviceInfo deviceInfo;
    final Bundle bundle;

    AddImpressionRunnable(
        final AppMessagesHandler handler,
        final DeviceInfo info,
        final Bundle b) {
        this.handler = handler;
        this.deviceInfo = info;
        bundle = b;
    }

    @Override
    public void run() {
        // Repeats until addImpression reports success, or until an interrupt arrives during the
        // sleep.
        boolean wait = true;
        while (wait) {
            if (deviceInfo.isNetworkAvailable()) {
                // The holder and message are unparcelled again on every networked pass, under the
                // same keys AppMessagesActivity reads from its intent.
                CampainHolder ch = bundle.getParcelable("CampainHolder");
                CampainMessage cm = bundle.getParcelable("CampainMessage");
                wait = !handler.addImpression(ch.id, cm.id);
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
