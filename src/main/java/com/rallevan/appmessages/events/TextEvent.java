/*
 * Event of kind 1 that carries one string.
 */
package com.rallevan.appmessages.events;

public class TextEvent extends BaseEvent {
    protected final String text;

    public TextEvent(String text) {
        super(1);
        this.text = text;
    }
}
