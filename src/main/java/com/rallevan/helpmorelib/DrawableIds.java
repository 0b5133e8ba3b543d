/*
 * Integer ids of drawable resources; HelpMore.init sets stub_image_loader as the image shown while
 * ImageLoader fetches a picture.
 */
package com.rallevan.helpmorelib;

public final class DrawableIds {
  public static final int bg_ad_item = 0x7f020050;
  public static final int bw_ad_btn_normal_bg = 0x7f02005b;
  public static final int bw_ad_btn_pressed_bg = 0x7f02005c;
  public static final int bw_button_default = 0x7f02005d;
  public static final int ic_badge = 0x7f0200aa;
  public static final int stub_image_loader = 0x7f0200b8;
}
