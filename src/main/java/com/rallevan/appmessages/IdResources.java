/*
 * Re-exports view ids from the app's generated R class as public constants for the close button,
 * image, image layout, star message and star rating views.
 */
package com.rallevan.appmessages;

@SuppressWarnings("unused")
public final class IdResources {

	static public final int appmessages_close = com.a1c.cr13.R.id.appmessages_close;
	static public final int appmessages_image = com.a1c.cr13.R.id.appmessages_image;
	static public final int appmessages_image_layout = com.a1c.cr13.R.id.appmessages_image_layout;
	static public final int appmessages_starts_message = com.a1c.cr13.R.id.appmessages_starts_message;
	static public final int appmessages_starts_rating = com.a1c.cr13.R.id.appmessages_starts_rating;

}
