package com.rallevan.flashlight.events;

import com.rallevan.flashlight.control.FlashMode;

/**
 * Posted on the EventBus to FlashHelper.onMessage. The pattern is read for Execute only.
 */
public class FlashEvent {
    public final FlashAction action;
    public final FlashMode pattern;

    public FlashEvent(FlashAction action, FlashMode pattern) {
        this.action = action;
        this.pattern = pattern;
    }
}
