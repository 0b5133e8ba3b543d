/*
 * Wraps one HouseAdItem; AdAdapter keys items by its position field.
 */
package com.rallevan.helpmorelib.a;

import com.rallevan.helpmorelib.util.HouseAdItem;

public class AdItem {
  private HouseAdItem ad;

  public HouseAdItem getAd() {
    return ad;
  }
}
