package com.rallevan.appmessages;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Defers handler.loadServiceInfo to whatever runs this runnable, passing the shared flag through.
 */
class StartRunnable implements Runnable {
    final AppMessagesHandler handler;
    final AtomicBoolean flag;

    StartRunnable(AppMessagesHandler handler, final AtomicBoolean flag) {
        this.handler = handler;
        this.flag = flag;
    }

    @Override
    public void run() {
        handler.loadServiceInfo(flag);
    }
}
