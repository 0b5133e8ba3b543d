/*
 * Forwards every click on the view it is attached to into the activity's performAction.
 */
package com.rallevan.appmessages;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

	final AppMessagesActivity activity;

	ButtonClickListener(AppMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.performAction();
	}

}
