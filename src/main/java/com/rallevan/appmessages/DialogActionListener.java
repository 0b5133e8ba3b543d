/*
 * Dialog button listener that ignores which button was pressed and runs the activity's
 * performAction.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;

class DialogActionListener implements DialogInterface.OnClickListener {

	final AppMessagesActivity activity;

	DialogActionListener(AppMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.performAction();
	}

}
