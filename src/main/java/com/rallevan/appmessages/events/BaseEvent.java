/*
 * Base for events; each stamps its creation time in milliseconds and keeps a kind code passed by
 * its subclass.
 */
package com.rallevan.appmessages.events;

public abstract class BaseEvent {
    protected final long createdAt = System.currentTimeMillis();
    protected final int kind;

    BaseEvent(int kind) {
        this.kind = kind;
    }
}
