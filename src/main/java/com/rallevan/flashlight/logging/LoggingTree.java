package com.rallevan.flashlight.logging;

import timber.log.Timber;

/**
 * The Timber tree App plants: every log call goes to logcat, tagged with the calling class.
 */
public class LoggingTree extends Timber.DebugTree {
}
