package com.rallevan.helpmorelib.a;

/**
 * The ads app observerable
 */
public interface AdSource {
  void registerObserver(AdObserver ad);

  /**
   * Removes whichever observer is currently registered.
   */
  void removeObserver();
}
