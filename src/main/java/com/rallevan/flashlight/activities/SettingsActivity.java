/*
 * Places a SettingsFragment in the content area on first creation and logs the opening of settings
 * once, turning on the up arrow when an action bar exists. The two static listeners are shared,
 * and bindPreferenceSummaryToValue attaches one to a preference and replays its saved boolean.
 */
package com.rallevan.flashlight.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.rallevan.flashlight.notifications.FacebookLogger;

/**
 * Shows SettingsFragment under the action bar, whose up button closes the screen.
 */
public class SettingsActivity extends Activity {
    /**
     * Single shared instances, so every preference bound with one of them gets the same listener
     * object.
     */
    static final Preference.OnPreferenceChangeListener sOngoingListener = new OngoingNotificationListener();
    static final Preference.OnPreferenceChangeListener sDefaultListener = new DefaultStateListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
            FacebookLogger.logOpenSettings();
        }
    }

    /**
     * Sets the listener and runs it once with the stored value, so the switch and the ongoing
     * notification match the saved setting.
     */
    static void bindPreferenceSummaryToValue(Preference preference, Preference.OnPreferenceChangeListener listener) {
        preference.setOnPreferenceChangeListener(listener);
        // An unset key gives false, so a preference that was never saved is replayed as off; the
        // listener's return value is ignored here.
        listener.onPreferenceChange(preference, PreferenceManager
                .getDefaultSharedPreferences(preference.getContext())
                .getBoolean(preference.getKey(), false));
    }
}
