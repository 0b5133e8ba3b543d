/*
 * Dialog key listener that consumes the search key and lets every other key pass.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyBlocker implements DialogInterface.OnKeyListener {
    final AppMessagesActivity activity;

    SearchKeyBlocker(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // False hands all other keys, back included, to the dialog's usual handling.
        return false;
    }
}
