/*
 * Layout resource ids; AdAdapter picks one of the two item layouts by view type.
 */
package com.rallevan.helpmorelib;

public final class LayoutIds {
  public static final int bannerwall_games = 0x7f04001e;
  public static final int help_fragment = 0x7f04002f;
  public static final int item_app_ad_recommended = 0x7f040030;
  public static final int item_app_ad_recommended_top = 0x7f040031;
}
