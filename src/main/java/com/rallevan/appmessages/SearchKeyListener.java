/*
 * Dialog key listener that consumes the search key by returning true for it and passes every other
 * key through.
 */
package com.rallevan.appmessages;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {

	final AppMessagesActivity activity;

	SearchKeyListener(AppMessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}

}
