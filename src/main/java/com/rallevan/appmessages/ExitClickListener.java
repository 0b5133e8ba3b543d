/*
 * Dialog button handler that marks the rating as done in the manager, then sends the activity's
 * rating and closes the activity.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final AppMessagesActivity activity;

    ExitClickListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppMessagesManager manager = AppMessagesManager.getInstance();
        // When getInstance yields null, only the marking is skipped; the rating is still sent and
        // the activity still finishes.
        if (manager != null) {
            manager.markRated();
        }

        activity.sendRating();
        activity.finish();
    }
}
