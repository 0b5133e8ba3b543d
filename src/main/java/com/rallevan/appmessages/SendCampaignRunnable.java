/*
 * Runs one campaign step on the handler's host and handler: it records the campaign id as a text
 * event, saves the event app state for rate campaigns only, then posts a message with code 2
 * carrying the holder and the campaign message as parcelables.
 */
package com.rallevan.appmessages;

import android.os.Bundle;
import android.os.Message;

import com.rallevan.appmessages.events.TextEvent;

class SendCampaignRunnable implements Runnable {
    final AppMessagesHandler handler;
    final CampainHolder holder;
    final CampainMessage campaignMessage;

    SendCampaignRunnable(
        final AppMessagesHandler handler,
        final CampainHolder holder,
        final CampainMessage message) {
        this.handler = handler;
        this.holder = holder;
        campaignMessage = message;
    }

    @Override
    public void run() {
        handler.host.addActiveTask(new TextEvent(String.valueOf(holder.id)));
        if (holder.campaignType == CampaignType.RATE)
            handler.host.saveEventAppState();

        // Receivers find the payload under what 2 and the two keys below, spelled exactly as
        // written; getData creates the Bundle when the message has none.
        Message message = new Message();
        message.what = 2;
        Bundle bundle = message.getData();
        bundle.putParcelable("CampainHolder", holder);
        bundle.putParcelable("CampainMessage", campaignMessage);
        handler.sendMessage(message);
    }
}
