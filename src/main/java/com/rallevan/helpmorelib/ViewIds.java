/*
 * Ids of views inside the inflated layouts; AdViewHolder looks up the description, install button
 * and banner by these.
 */
package com.rallevan.helpmorelib;

public final class ViewIds {
  public static final int btn_install = 0x7f0d00a7;
  public static final int container = 0x7f0d00a4;
  public static final int item_touch_helper_previous_elevation = 0x7f0d0005;
  public static final int iv_ad_banner = 0x7f0d00a5;
  public static final int recycler_view = 0x7f0d008d;
  public static final int tv_description = 0x7f0d00a6;
  public static final int web_view = 0x7f0d00a3;
}
