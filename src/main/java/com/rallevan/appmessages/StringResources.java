/*
 * Re-exports string resource ids from the app's generated R class as public constants. They cover
 * close, no thanks and rate, the rate dialog message and thanks text, and the support label,
 * dialog message, body and subject.
 */
package com.rallevan.appmessages;

@SuppressWarnings("unused")
public final class StringResources {

	static public final int close = com.a1c.cr13.R.string.close;
	static public final int no_thanks = com.a1c.cr13.R.string.no_thanks;
	static public final int rate = com.a1c.cr13.R.string.rate;
	static public final int rate_dialog_message = com.a1c.cr13.R.string.rate_dialog_message;
	static public final int rate_thanks = com.a1c.cr13.R.string.rate_thanks;
	static public final int support = com.a1c.cr13.R.string.support;
	static public final int support_dialog_message = com.a1c.cr13.R.string.support_dialog_message;
	static public final int support_message = com.a1c.cr13.R.string.support_message;
	static public final int support_subject = com.a1c.cr13.R.string.support_subject;

}
