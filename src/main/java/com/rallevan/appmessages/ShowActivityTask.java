/*
 * Runs a queued message launch: showActivity stores it and showPendingTasks runs it, launching
 * against whichever activity is current at that moment.
 */
package com.rallevan.appmessages;

import android.content.Intent;

class ShowActivityTask implements Runnable {
    final AppMessagesManager outer;
    final Intent intent;

    ShowActivityTask(AppMessagesManager manager, Intent newIntent) {
        outer = manager;
        intent = newIntent;
    }

    @Override
    public void run() {
        outer.launchActivity(intent);
    }
}
