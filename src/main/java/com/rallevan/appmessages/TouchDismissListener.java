/*
 * Consumes every touch on its view and closes the activity's message when the finger is lifted, so
 * it closes once per tap.
 */
package com.rallevan.appmessages;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {

	final AppMessagesActivity activity;

	TouchDismissListener(AppMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.closeMessage();
		}
		return true;
	}

}
