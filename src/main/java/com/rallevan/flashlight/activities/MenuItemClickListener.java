/*
 * Toolbar menu handler for MainActivity that opens SettingsActivity for the settings item and
 * HelpActivity for the about item.
 */
package com.rallevan.flashlight.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rallevan.flashlight.R;

class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final MainActivity activity;

    MenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
        case R.id.action_settings:
            this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
            handled = true;
            break;
        case R.id.action_about:
            this.activity.startActivity(new Intent(this.activity, HelpActivity.class));
            handled = true;
            break;
        // Any other item id returns false, leaving the click to other handlers.
        default:
            handled = false;
        }

        // The returned flag tells the Toolbar whether the click was consumed.
        return handled;
    }
}
