/*
 * Dialog button handler that calls the activity's retry method on any click, whatever the button.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final AppMessagesActivity activity;

    RetryClickListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.retry();
    }
}
