/*
 * Mutable holder for one house-ad entry: position, package name and network key. Its chainable
 * setters are used by HouseAdsConfig.parseItem, and its hand-built JSON form is joined by
 * HouseAdsConfig.toJsonArray into the stored config.
 */
package com.rallevan.helpmorelib.util;

public class HouseAdItem {
    public Integer position;
    public String packageName;
    public String adNetworkKey;

    public HouseAdItem setPosition(Integer mPosition) {
        this.position = mPosition;
        return this;
    }

    public HouseAdItem setPackageName(String mPackageName) {
        this.packageName = mPackageName;
        return this;
    }

    public HouseAdItem setAdNetworkKey(String adNetworkKey) {
        this.adNetworkKey = adNetworkKey;
        return this;
    }

    public static String toJson(HouseAdItem item) {
        // Keys match those parseItem reads, and values are concatenated as they are, without
        // escaping. For example, position 2, package "a.b" and key "k" give
        // {"position":2,"packagename":"a.b","adnetworkkey":"k"}.
        return "{\"position\":" + item.position + ",\"packagename\":\"" + item.packageName + "\",\"adnetworkkey\":\"" + item.adNetworkKey + "\"}";
    }

    @Override
    public String toString() {
        return "HouseAdItemConfig{" + "mPosition=" + position + ", mPackageName='" + packageName + '\'' + ", mAdNetworkKey='" + adNetworkKey + '\'' + '}';
    }
}
