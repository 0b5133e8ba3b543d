/*
 * Keeps the handler and flag given at construction; each run makes one loadData call with that
 * same AtomicBoolean, on whatever thread runs it.
 */
package com.rallevan.appmessages;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Defers handler.loadData to whatever runs this runnable, passing the shared flag through.
 */
class LoadDataRunnable implements Runnable {
    final AppMessagesHandler handler;
    final AtomicBoolean flag;

    LoadDataRunnable(AppMessagesHandler handler, final AtomicBoolean flag) {
        this.handler = handler;
        this.flag = flag;
    }

    @Override
    public void run() {
        handler.loadData(flag);
    }
}
