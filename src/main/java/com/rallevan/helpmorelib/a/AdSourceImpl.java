/*
 * Holds at most one observer: registering replaces any earlier one and removing clears it, while
 * loader keeps the AdLoader that made this source.
 */
package com.rallevan.helpmorelib.a;

import com.rallevan.helpmorelib.util.Logger;

class AdSourceImpl implements AdSource {
  final AdLoader loader;
  AdObserver observer;

  AdSourceImpl(AdLoader loader) {
    super();
    this.loader = loader;
    this.observer = null;
  }

  @Override
  public void registerObserver(AdObserver ad) {
    Logger.logDebug("Observable.registerObserver");
    observer = ad;
  }

  @Override
  public void removeObserver() {
    Logger.logDebug("Observable.removeObserver");
    observer = null;
  }
}
