/*
 * Whatever button was pressed, dismisses the dialog and then calls the activity's closeMessage,
 * the same steps as the close listener.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final AppMessagesActivity activity;

	DialogDismissListener(AppMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.closeMessage();
	}

}
