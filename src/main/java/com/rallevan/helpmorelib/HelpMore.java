/*
 * Sets up the library from an app and answers whether ads may be shown. init stores the options
 * and application context in static fields, hands the context to PrefStore and AdManager, and
 * configures the shared ImageLoader with memory and disk caching. The static checks then read the
 * stored ad config and the options, so init must run before canShowAds or getAppContext give
 * usable results.
 */
package com.rallevan.helpmorelib;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallevan.helpmorelib.a.AdManager;
import com.rallevan.helpmorelib.prefs.PrefStore;
import com.rallevan.helpmorelib.util.HouseAdItem;
import com.rallevan.helpmorelib.util.HouseAdsConfig;
import com.rallevan.helpmorelib.util.HttpUtil;
import com.rallevan.helpmorelib.util.Logger;

import java.util.ArrayList;

public class HelpMore {
  private static HelpOptions options;

  private static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }

  public static HelpOptions getOptions() {
    return options;
  }

  /**
   * Though this is an instance method, it writes the static fields, so the last call wins for
   * every caller.
   */
  public void init(Context appContext, HelpOptions options) {
    this.options = options;
    this.appContext = appContext.getApplicationContext();
    PrefStore.getInstance().setContext(this.appContext);
    AdManager.getInstance().init(this.appContext);

    Logger.logError("init");

    // Create global configuration and initialize ImageLoader with this configuration
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(DrawableIds.stub_image_loader)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this.appContext);
    config.denyCacheImageMultipleSizesInMemory().defaultDisplayImageOptions(defaultOptions);
    if (DebugConfig.DEBUG) config.writeDebugLogs();
    ImageLoader.getInstance().init(config.build());
  }

  public static boolean isReady() {
    Logger.logDebug("test");
    // No stored config counts as ready; a stored config is ready only if it parses to a non-empty
    // list.
    if (TextUtils.isEmpty(PrefStore.getInstance().getAdConfig()) == false) {
      ArrayList<HouseAdItem> ads = HouseAdsConfig.parseConfig(getAppContext().getApplicationContext()
          , PrefStore.getInstance().getAdConfig());
      if(ads == null || ads.isEmpty())
        return false;
    }

    return true;
  }

  public static boolean isNetworkAvailable() {
    return HttpUtil.isNetworkAvailable();
  }

  public static boolean canShowAds() {
    // The && checks run left to right and stop at the first false, so options is read only after
    // the network and config checks pass; before init it is null.
    return isNetworkAvailable() && isReady() && options.isShowRecommend();
  }

  public static void setChannel(String channel) {
    PrefStore.getInstance().saveAdjustCampaign(channel);
  }
}
