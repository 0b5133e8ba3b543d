/*
 * Singleton entry point: init asks HouseAdsConfig to refresh house ads, and loadAds parses the
 * config stored in PrefStore and passes the list to AdLoader.
 */
package com.rallevan.helpmorelib.a;

import android.app.Activity;
import android.content.Context;

import com.rallevan.helpmorelib.prefs.PrefStore;
import com.rallevan.helpmorelib.util.HouseAdItem;
import com.rallevan.helpmorelib.util.HouseAdsConfig;
import com.rallevan.helpmorelib.util.Logger;

import java.util.ArrayList;

public class AdManager {

  public AdSource loadAds(Activity activity) {
    Logger.logDebug("AdManager.loadAds#");
    ArrayList<HouseAdItem> ads = HouseAdsConfig.parseConfig(activity
        , PrefStore.getInstance().getAdConfig());
    // A config that parses to null yields null, so callers must check before registering an
    // observer.
    if(ads != null) {
        return AdLoader.getInstance().load(activity, ads);
    }
    return null;
  }

  public void init(Context context) {
    HouseAdsConfig.updateHouseAds(context);
  }

  /**
   * Built lazily on the first getInstance call.
   */
  private static volatile AdManager instance;

  public static AdManager getInstance() {
    if(instance == null) {
      synchronized (AdManager.class) {
        if(instance == null) {
          instance = new AdManager();
        }
      }
    }
    return instance;
  }
}
