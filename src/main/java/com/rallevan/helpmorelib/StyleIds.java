/*
 * Holds the fallback theme used when the activity theme sets none.
 */
package com.rallevan.helpmorelib;

public final class StyleIds {
  public static final int BannerWallDefaultTheme = 0x7f0a0093;
}
