/*
 * Dialog key listener that swallows the search key and leaves every other key to the dialog's
 * normal handling.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogSearchKeyBlocker implements DialogInterface.OnKeyListener {
    final AppMessagesActivity activity;

    DialogSearchKeyBlocker(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, so the search key never reaches the dialog.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
