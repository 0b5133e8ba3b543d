/*
 * Re-exports the image, text and star-dialog layout ids from the app's generated R class as public
 * constants.
 */
package com.rallevan.appmessages;

@SuppressWarnings("unused")
public final class LayoutResources {

	static public final int appmessages_activity_image = com.a1c.cr13.R.layout.appmessages_activity_image;
	static public final int appmessages_activity_text = com.a1c.cr13.R.layout.appmessages_activity_text;
	static public final int appmessages_dialog_stars = com.a1c.cr13.R.layout.appmessages_dialog_stars;

}
