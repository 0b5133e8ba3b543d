/*
 * Preference screen that inflates the notification preferences and binds the ongoing-notification
 * and default-state switches through SettingsActivity.bindPreferenceSummaryToValue, using the
 * listeners SettingsActivity holds. The home button finishes the hosting activity.
 */
package com.rallevan.flashlight.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.rallevan.flashlight.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notification);
        // Without this, the fragment's onOptionsItemSelected is not called, so the home button
        // would not be handled here.
        setHasOptionsMenu(true);
        // findPreference returns null when a key is absent, so these keys must match those in
        // pref_notification.
        SwitchPreference ongoingNotificationPref =
                (SwitchPreference) findPreference("notifications_ongoing_notifications");
        SwitchPreference defaultState =
                (SwitchPreference) findPreference("notifications_default_state");
        SettingsActivity.bindPreferenceSummaryToValue(ongoingNotificationPref,
                SettingsActivity.sOngoingListener);
        SettingsActivity.bindPreferenceSummaryToValue(defaultState,
                SettingsActivity.sDefaultListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) button closes the hosting activity; other items fall through to the
        // default handling.
        if(id == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
