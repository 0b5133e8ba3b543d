/*
 * Lazily created singleton registered as a SessionListener; an expired session clears its static
 * loading flag.
 */
package com.rallevan.flashlight.ad;

import android.app.Activity;

import com.rallevan.flashlight.App;
import com.rallevan.flashlight.util.DeviceUtil;

public class AdManager implements SessionListener {
    public static boolean adsEnabled = false;

    private static AdManager instance = null;

    private static boolean loading = false;

    private AdManager() {
    }

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static AdManager getInstance() {
        if(instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void attachActivity(final Activity activity) {

    }

    /**
     * Picks the tablet or phone ad unit id according to whether DeviceUtil reports the app context
     * as a tablet.
     */
    private String getAdUnitId() {
        return DeviceUtil.isTablet(App.getContext()) ? "YOUR_TABLET_AD_UNIT_ID"
                : "YOUR_PHONE_AD_UNIT_ID";
    }

    @Override
    public void onSessionExpired() {
        loading = false;
    }

    public void showAd() {
    }

    public void hideAd() {
    }
}
