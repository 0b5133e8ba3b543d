package com.rallevan.flashlight.activities;

import android.app.Activity;
import android.preference.Preference;

// SKELETON: to be filled in (issue 4).
public class SettingsActivity extends Activity {
    static final Preference.OnPreferenceChangeListener sOngoingListener = new OngoingNotificationListener();
    static final Preference.OnPreferenceChangeListener sDefaultListener = new DefaultStateListener();

    static void bindPreferenceSummaryToValue(Preference preference, Preference.OnPreferenceChangeListener listener) {
    }
}
