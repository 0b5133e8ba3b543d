/*
 * Checks SettingsActivity's two preference switches and its up button under Robolectric. The
 * default shared preferences and the shadow NotificationManager are held in fields, so assertions
 * see what each click saved and whether notification 1111 is posted. click performs a list item
 * click and idles the main looper; findSwitch walks a row's views to reach its Switch.
 */
package com.rallevan.flashlight.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void eachSwitchSavesItsKeyAndTheNotificationFollows() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Row 0 holds the ongoing-notification switch and row 1 the default-state switch, as the
        // keys asserted below show.
        assertEquals(2, list.getChildCount());
        Switch ongoing = findSwitch(list.getChildAt(0));
        Switch defaultState = findSwitch(list.getChildAt(1));
        // App's first-start values, and the notification the ongoing switch asks for.
        assertTrue(ongoing.isChecked());
        assertFalse(defaultState.isChecked());
        // The ongoing switch starts on, so the notification is already posted when the screen
        // opens.
        assertNotNull(notifications.getNotification(1111));

        click(list, 0);
        assertFalse(prefs.getBoolean("notifications_ongoing_notifications", true));
        // Turning ongoing off both saves false and removes the notification.
        assertNull(notifications.getNotification(1111));

        click(list, 1);
        assertTrue(prefs.getBoolean("notifications_default_state", false));
        // Turning default state on saves true but does not bring the notification back.
        assertNull(notifications.getNotification(1111));

        click(list, 0);
        assertTrue(prefs.getBoolean("notifications_ongoing_notifications", false));
        assertNotNull(notifications.getNotification(1111));
        // The rows are fetched again after the clicks, so the checks read the switches as they are
        // now shown.
        assertTrue(findSwitch(list.getChildAt(0)).isChecked());
        assertTrue(findSwitch(list.getChildAt(1)).isChecked());
    }

    @Test
    public void upButtonClosesTheScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The action bar shows the home-as-up affordance, and choosing home finishes the activity.
        assertTrue((activity.getActionBar().getDisplayOptions()
                & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // The idle runs work the click posted, such as posting or cancelling the notification,
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first Switch in the view tree, or null when there is
     * none.
     */
    private static Switch findSwitch(View view) {
        if (view instanceof Switch) {
            return (Switch) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Switch found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
