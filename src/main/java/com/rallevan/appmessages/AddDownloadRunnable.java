/*
 * Retries recording a download for a campaign until handler.addDownload reports success, reading
 * the campaign and instance ids, the promotion key and the promoList string from the bundle on
 * every networked pass.
 */
package com.rallevan.appmessages;

import android.os.Bundle;

class AddDownloadRunnable implements Runnable {
    final AppMessagesHandler handler;
    final DeviceInfo deviceInfo;
    final Bundle bundle;

    AddDownloadRunnable(
        final AppMessagesHandler handler,
        final DeviceInfo info,
        final Bundle b) {
        this.handler = handler;
        this.deviceInfo = info;
        bundle = b;
    }

    @Override
    public void run() {
        // Repeats addDownload until it succeeds; the keys, including compaignID, must match what
        // the caller stored.
        boolean wait = true;
        while (wait) {
            if (deviceInfo.isNetworkAvailable()) {
                // For a missing key getInt gives 0 and getString gives null, so a bundle that
                // lacks a value still reaches addDownload with those defaults.
                wait = !handler.addDownload(
                    bundle.getInt("compaignID"),
                    bundle.getInt("instanceID"),
                    bundle.getString("promotion_app_sdk_key"),
                    bundle.getString("promoList"));
                if (wait) {
                    try {
                        // Waits 3 * 60 * 1000 = 180000 ms, three minutes, between failed attempts.
                        Thread.sleep(3 * 60 * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop without recording the download.
                        return;
                    }
                }
            }
        }
    }
}
