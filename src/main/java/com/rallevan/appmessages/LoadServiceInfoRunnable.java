/*
 * Keeps the handler and flag given at construction unchanged; every run makes a single
 * loadServiceInfo call with that same AtomicBoolean, on the thread that runs it.
 */
package com.rallevan.appmessages;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Defers handler.loadServiceInfo to whatever runs this runnable, passing the shared flag through.
 */
class LoadServiceInfoRunnable implements Runnable {
    final AppMessagesHandler handler;
    final AtomicBoolean flag;

    LoadServiceInfoRunnable(AppMessagesHandler handler, final AtomicBoolean flag) {
        this.handler = handler;
        this.flag = flag;
    }

    @Override
    public void run() {
        handler.loadServiceInfo(flag);
    }
}
