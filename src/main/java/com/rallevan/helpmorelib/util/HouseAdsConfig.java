/*
 * Refreshes and filters the house-ad list. updateHouseAds starts HouseAdsFetchTask on a new thread
 * when recommendations are on and a report URL is set. The task then calls parseConfig to drop
 * entries whose app is already installed or listed in the options' tags, and toJsonArray to turn
 * the rest back into the JSON string it saves. A parse failure yields null, which toJsonArray
 * turns into an empty string.
 */
package com.rallevan.helpmorelib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rallevan.helpmorelib.HelpMore;
import com.rallevan.helpmorelib.prefs.PrefStore;

public class HouseAdsConfig {
    public static void updateHouseAds(final Context context) {
        Logger.logDebug("# updateHouseAdsConfig");
        final PrefStore prefStore = PrefStore.getInstance();
        if (HelpMore.getOptions().isShowRecommend() && HelpMore.getOptions().getReportUrl() != null) {
            String oldEtag = prefStore.getAdConfigEtag();
            Thread houseAdsCheck = new Thread(new HouseAdsFetchTask(oldEtag, prefStore, context));
            houseAdsCheck.start();
        }
    }

    static String toJsonArray(ArrayList<HouseAdItem> items) {
        // Returns "" for null or an empty list, so a failed parse and a list with every ad
        // filtered out are both stored as an empty config.
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder jsonArray = new StringBuilder();
        jsonArray.append("[");
        for (HouseAdItem houseAdItem : items) {
            jsonArray.append(HouseAdItem.toJson(houseAdItem) + ", ");
        }
        // Removes only the comma of the final ", ", so two items become "[{...}, {...} ]"; the
        // leftover space is still valid JSON.
        jsonArray.delete(jsonArray.length() - 2, jsonArray.length() - 1);
        jsonArray.append("]");
        return jsonArray.toString();
    }

    public static ArrayList<HouseAdItem> parseConfig(Context context, String adJson) {
        ArrayList<HouseAdItem> result = null;
        // Null or empty JSON returns null without reading the options.
        if (!(TextUtils.isEmpty(adJson))) {
            List<String> hiddenPackages = HelpMore.getOptions().getTags();
            result = new ArrayList<>();
            try {
                JSONArray adArray = new JSONArray(adJson);
                for (int i = 0; i < adArray.length(); i++) {
                    HouseAdItem item = parseItem(adArray.getJSONObject(i));
                    // An entry is dropped if its package is installed here or named in the tags
                    // list. Kept entries stay in their JSON array order.
                    if (isPackageInstalled(context, item.packageName) || (hiddenPackages != null && !hiddenPackages.isEmpty() && hiddenPackages.contains(item.packageName))) {
                        Logger.logError("# application package exist or hidden: " + item.packageName);
                    } else {
                        result.add(item);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            } catch (Exception e) {
                Logger.logError("#bannerwall parseConfig() - failed ");
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * All three keys are required; a missing one throws JSONException, which parseConfig turns
     * into a null result.
     */
    public static HouseAdItem parseItem(JSONObject jsonObject) throws JSONException {
        return new HouseAdItem()
                .setAdNetworkKey(jsonObject.getString("adnetworkkey"))
                .setPackageName(jsonObject.getString("packagename"))
                .setPosition(jsonObject.getInt("position"));
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package data. Only NameNotFoundException from
            // getPackageInfo leads to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }
}
