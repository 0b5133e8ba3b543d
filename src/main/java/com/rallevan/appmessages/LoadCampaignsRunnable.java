/*
 * Runs handler.loadCampaigns on the calling thread, then clears handler.appStartPassed while
 * holding that object's monitor, so code that synchronizes on it sees the change.
 */
package com.rallevan.appmessages;

class LoadCampaignsRunnable implements Runnable {
    final AppMessagesHandler handler;

    LoadCampaignsRunnable(AppMessagesHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.loadCampaigns();
        // Cleared only after loadCampaigns returns, so the flag stays set while loading runs.
        synchronized (handler.appStartPassed) {
            handler.appStartPassed.set(false);
        }
    }
}
