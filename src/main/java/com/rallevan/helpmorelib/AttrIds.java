/*
 * Integer constants naming theme and RecyclerView attributes, passed to Android calls that take an
 * attribute id.
 */
package com.rallevan.helpmorelib;

public final class AttrIds {
  public static final int bw_action_button_background = 0x7f010000;
  public static final int bw_action_button_normal_color = 0x7f010001;
  public static final int bw_action_button_pressed_color = 0x7f010002;
  public static final int bw_action_button_text_color = 0x7f010003;
  public static final int bw_background = 0x7f010004;
  public static final int bw_item_background = 0x7f010005;
  public static final int bw_item_text_color = 0x7f010006;
  /**
   * BannerWallFragment resolves this attribute on the activity theme to pick the style for its
   * inflated views.
   */
  public static final int bw_theme = 0x7f010007;
  public static final int layoutManager = 0x7f0100eb;
  public static final int reverseLayout = 0x7f0100ed;
  public static final int spanCount = 0x7f0100ec;
  public static final int stackFromEnd = 0x7f0100ee;
}
