/*
 * Handles a change to a switch preference by checking the switch, saving the value under
 * notifications_default_state in the default shared preferences, and then rebuilding the ongoing
 * notification through App.
 */
package com.rallevan.flashlight.activities;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.rallevan.flashlight.App;

final class DefaultStateListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // The cast throws if the new value is not a Boolean.
        boolean boolValue = (Boolean) value;
        if(preference instanceof SwitchPreference) {
            ((SwitchPreference) preference).setChecked(boolValue);
            PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                    .putBoolean("notifications_default_state", boolValue).apply();
            App.createOrUpdateOnGoingNotification();
        }
        // Returns true even for a non-switch preference, so the change is always accepted.
        return true;
    }
}
