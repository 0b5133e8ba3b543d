/*
 * Process-wide singleton that keeps the latest ad list and hands back one AdSourceImpl created
 * with it, so every load returns the same source.
 */
package com.rallevan.helpmorelib.a;

import android.app.Activity;

import com.rallevan.helpmorelib.util.HouseAdItem;

import java.util.List;

public class AdLoader {
  private AdSourceImpl observable;
  private AdLoader() {
    this.observable = new AdSourceImpl(this);
  }

  private List<HouseAdItem> ads;

  /**
   * volatile lets the double-checked lock publish a fully built instance to other threads.
   */
  private static volatile AdLoader instance;
  public static AdLoader getInstance() {
    if(instance == null) {
      synchronized (AdLoader.class) {
        if(instance == null) {
          instance = new AdLoader();
        }
      }
    }
    return instance;
  }

  public AdSource load(Activity activity, List<HouseAdItem> items) {
    this.ads = items;
    for(HouseAdItem houseAd : this.ads) {

    }

    return observable;
  }
}
