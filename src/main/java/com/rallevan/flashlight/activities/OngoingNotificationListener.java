/*
 * Handles a change to a switch preference by checking the switch, storing the value under
 * notifications_ongoing_notifications in the default shared preferences, and rebuilding the
 * ongoing notification through App.
 */
package com.rallevan.flashlight.activities;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.rallevan.flashlight.App;

final class OngoingNotificationListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        boolean boolValue = (Boolean) value;
        if(preference instanceof SwitchPreference) {
            ((SwitchPreference) preference).setChecked(boolValue);
            PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                    .putBoolean("notifications_ongoing_notifications", boolValue).apply();
            App.createOrUpdateOnGoingNotification();
        }
        // Returns true even when the preference is not a SwitchPreference, so the change is always
        // accepted.
        return true;
    }
}
