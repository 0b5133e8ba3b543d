/*
 * Sends named app events, with string parameters in a Bundle, through one shared AppEventsLogger.
 * Every method except logInstall does nothing until setLogger has stored a non-null logger, so
 * calls made earlier are dropped silently. logInstall does not need the logger and uses a
 * preference flag so that activation runs only once.
 */
package com.rallevan.flashlight.notifications;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import timber.log.Timber;

public class FacebookLogger {
    private static AppEventsLogger logger;

    /**
     * Also sets the flush behavior to AUTO for AppEventsLogger as a whole, since setFlushBehavior
     * is static.
     */
    public static void setLogger(AppEventsLogger log) {
        logger = log;
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.AUTO);
    }

    public static void logInstall(Application context) {
        // Logs 'install' and 'app activate' App Events.
        SharedPreferences preferences = context
                .getSharedPreferences("main_activity", Context.MODE_PRIVATE);

        // The flag is written only after activateApp returns, so if that call throws, the next
        // call retries. apply() stores the flag asynchronously.
        if (!preferences.getBoolean("install_sent", false)) {
            AppEventsLogger.activateApp(context, "YOUR_FACEBOOK_APP_ID");
            Timber.d("Facebook event sent");
            preferences.edit().putBoolean("install_sent", true).apply();
        }
    }


    /**
     * The Source parameter is always the fixed value openFromNotification.
     */
    public static void logDeeplinkStart() {
        // Logs a start from a deep link.
        if (logger != null) {
            Bundle parameters = new Bundle();
            parameters.putString("Source ", "openFromNotification ");
            logger.logEvent("Start From Deeplink ", parameters);
            Timber.d("Facebook Start From Deeplink sent");
        }
    }

    public static void logOpenSettings() {
        if (logger != null) {
            logger.logEvent("openSettings");
            Timber.d("Facebook logOpenSettings sent");
        }
    }

    /**
     * Sends the boolean as the text ON or OFF under defaultState.
     */
    public static void logNotification(boolean notificationDefaultOn) {
        if (logger != null) {
            Bundle parameters = new Bundle();
            parameters.putString("defaultState", notificationDefaultOn ? "ON" : "OFF");
            logger.logEvent("notification", parameters);
            Timber.d("Facebook logNotification sent");
        }
    }

    public static void logDefaultState(boolean defaultOn) {
        if (logger != null) {
            Bundle parameters = new Bundle();
            parameters.putString("defaultState", defaultOn ? "ON" : "OFF");
            logger.logEvent("defaultState", parameters);
            Timber.d("Facebook logDefaultState sent");
        }
    }

    /**
     * Sends YES or NO under the CameraYes key; FlashHelper calls this when the camera permission
     * is granted or denied.
     */
    public static void logPermissionInUse(boolean cameraInUse) {
        if (logger != null) {
            Bundle parameters = new Bundle();
            parameters.putString("CameraYes", cameraInUse ? "YES" : "NO");
            logger.logEvent("Permissions in Use", parameters);
            Timber.d("Facebook logPermissionInUse sent");
        }
    }

    public static void logFlashOn(String mode) {
        if (logger != null) {
            Bundle parameters = new Bundle();
            parameters.putString("Mode", mode);
            logger.logEvent("FlashlightON", parameters);
            Timber.d("Facebook logFlashlightON sent");
        }
    }

    /**
     * FlashHelper passes Flash or Screen as the light source, depending on whether the flash is
     * ready, together with the current mode string.
     */
    public static void logFlashUsed(String flash, String mode) {
        if (logger != null) {
            Bundle parameters = new Bundle();
            parameters.putString("Light", flash);
            parameters.putString("Mode", mode);
            logger.logEvent("FlashlightUsed", parameters);
            Timber.d("Facebook logFlashlightUsed sent");
        }
    }
}
