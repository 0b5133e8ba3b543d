/*
 * Dialog button listener that dismisses the dialog first and then tells the activity to close its
 * message.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {

	final AppMessagesActivity activity;

	DialogCloseListener(AppMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.closeMessage();
	}

}
