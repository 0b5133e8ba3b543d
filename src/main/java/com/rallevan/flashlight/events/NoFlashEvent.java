package com.rallevan.flashlight.events;

/**
 * Posted by FlashHelper.checkFlashAvailable when the permission is granted but no flash is found.
 */
public class NoFlashEvent {
}
