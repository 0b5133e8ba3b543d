package com.rallevan.flashlight.events;

/**
 * What a FlashEvent asks FlashHelper to do: run a mode's pattern or switch the light off.
 */
public enum FlashAction {
    Execute,
    Disable
}
