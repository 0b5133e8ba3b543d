/*
 * Downloads a message's landscape image through ImageCache on a worker thread and sets the shared
 * flag if the download fails, which keeps showCampaign from opening the activity;
 * message.landscapeImage must be non-null.
 */
package com.rallevan.appmessages;

import java.util.concurrent.atomic.AtomicBoolean;

class LandscapeImageTask implements Runnable {
    final CampainMessage message;
    final AtomicBoolean failed;
    final AppMessagesHandler handler;

    LandscapeImageTask(AppMessagesHandler handler, CampainMessage message, AtomicBoolean failed) {
        super();
        this.handler = handler;
        this.message = message;
        this.failed = failed;
    }

    @Override
    public void run() {
        Long startTime = System.currentTimeMillis();
        if (!ImageCache.getInstance().downloadImage(message.landscapeImage.imageUrl)) {
            failed.set(true);
        }
        handler.host.log("image time 1: " + (System.currentTimeMillis() - startTime));
    }
}
