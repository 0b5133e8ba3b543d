package com.rallevan.helpmorelib.a;

/**
 * BannerWallFragment implements this interface and ignores a null item in onAdAvailable.
 */
public interface AdObserver {
  /**
   * Called when an ad becomes available.
   */
  void onAdAvailable(AdItem ad);
}
