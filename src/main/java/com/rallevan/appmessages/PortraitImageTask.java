package com.rallevan.appmessages;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads the portrait image into ImageCache. A failure sets the shared flag so the message is
 * not shown; success leaves it untouched.
 */
class PortraitImageTask implements Runnable {
    final CampainMessage message;
    final AtomicBoolean done;
    final AppMessagesHandler handler;

    PortraitImageTask(AppMessagesHandler handler, CampainMessage message, AtomicBoolean done) {
        super();
        this.handler = handler;
        this.message = message;
        this.done = done;
    }

    @Override
    public void run() {
        Long imgTime1 = System.currentTimeMillis();
        if (!ImageCache.getInstance().downloadImage(message.portraitImage.imageUrl)) {
            done.set(true);
        }
        handler.host.log("image time 1: " + (System.currentTimeMillis() - imgTime1));
    }
}
