/*
 * Exposes a debug flag that turns on ImageLoader debug logs in HelpMore.init.
 */
package com.rallevan.helpmorelib;

public final class DebugConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
