/*
 * Dialog button handler whose only effect is to finish the given activity, whichever button was
 * pressed.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final AppMessagesActivity activity;

    FinishClickListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
