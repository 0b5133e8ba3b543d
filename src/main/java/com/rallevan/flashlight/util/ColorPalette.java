/*
 * Holds app colors in static fields so any code can read them without a Context. Every field is 0
 * until loadColors has run.
 */
package com.rallevan.flashlight.util;

import android.content.Context;

import com.rallevan.flashlight.R;

public class ColorPalette {
  public static int colorTransparent;
  public static int colorSos;
  public static int colorZeroBg;
  public static int colorNumber;
  public static int colorActivated;
  public static int colorWhite;
  public static int colorDarkBg;

  /**
   * Reads each color resource again on every call and overwrites the previous values.
   */
  public static void loadColors(Context context) {
    colorTransparent = context.getResources().getColor(R.color.transparent);
    colorZeroBg = context.getResources().getColor(R.color.zeroBgColor);
    colorSos = context.getResources().getColor(R.color.sosColor);
    colorNumber = context.getResources().getColor(R.color.numberColor);
    colorActivated = context.getResources().getColor(R.color.activatedColor);
    colorWhite = context.getResources().getColor(R.color.white);
    colorDarkBg = context.getResources().getColor(R.color.darkBg);
  }
}
