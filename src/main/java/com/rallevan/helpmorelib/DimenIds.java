/*
 * Integer ids of dimension resources, read through getResources().getDimensionPixelSize to get
 * sizes in pixels.
 */
package com.rallevan.helpmorelib;

public final class DimenIds {
  public static final int activity_horizontal_margin = 0x7f090019;
  public static final int activity_vertical_margin = 0x7f09004c;
  /**
   * BannerWallFragment reads this into maxIconSize when it builds its view.
   */
  public static final int ad_max_icon_size = 0x7f09004d;
  public static final int app_ad_icon_size = 0x7f09004e;
  public static final int app_process_icon_size = 0x7f09004f;
  public static final int button_border = 0x7f090050;
  public static final int card_margin = 0x7f090051;
  /**
   * Read as marginBig by BannerWallFragment; AdItemDecoration adds it below the cards of the last
   * row.
   */
  public static final int common_margin_big = 0x7f09006b;
  /**
   * Read as marginMid; AdItemDecoration uses it as the top offset and splits it in half for left
   * and right.
   */
  public static final int common_margin_mid = 0x7f09006c;
  public static final int common_margin_small = 0x7f09006d;
  public static final int common_margin_xbig = 0x7f09006e;
  public static final int icon_size = 0x7f090089;
  public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f09008a;
  public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f09008b;
  public static final int item_touch_helper_swipe_escape_velocity = 0x7f09008c;
  public static final int small_icon_size = 0x7f090090;
}
