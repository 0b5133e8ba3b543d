package com.rallevan.appmessages;

class ClearPendingRunnable implements Runnable {
    final AppMessagesHandler handler;

    ClearPendingRunnable(AppMessagesHandler handler) {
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
