package com.rallevan.helpmorelib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfo {

    /**
     * The body of a support mail: the app's name and version, the device and its Android version,
     * under a blank line for the user's text.
     */
    public static String getDefaultMailBody(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("getDefaultMailBody -> " + e);
        }
        return "\n\n\n---\n"
                + "App: " + context.getApplicationInfo().loadLabel(context.getPackageManager()) + " " + version + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n";
    }
}
