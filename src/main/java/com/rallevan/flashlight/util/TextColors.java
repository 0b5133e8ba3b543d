/*
 * Reads the platform's notification text and title colors from the styles for the running API
 * level. If a lookup throws, it falls back to light gray and white.
 */
package com.rallevan.flashlight.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;

/**
 * Default text colors for status bar lines (line 2) and title.
 */
public class TextColors {

	private Integer textColor = null;
	private Integer titleColor = null;

	/**
	 * The catch overwrites both colors, so a failure on the title lookup also replaces a text
	 * color that was already read. Both fields are therefore set once the constructor returns.
	 */
	public TextColors(Context context) {
		try {
			loadStyleColors(context);
		} catch (Exception ignored) {
			// unable to get text colors
			textColor = Color.LTGRAY;
			titleColor = Color.WHITE;
		}
	}

	/**
	 * Unboxing cannot fail here, because the constructor always sets both fields.
	 */
	public int getTextColor() {
		return textColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void loadStyleColors(Context context) {
		int[] androidText = new int[]{
				android.R.attr.textColor
		};
		// From Lollipop on, the Material notification Line2 style is used; earlier versions use
		// the status bar event content style.
		int resourceText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.TextAppearance_Material_Notification_Line2 :
				android.R.style.TextAppearance_StatusBar_EventContent;
		TypedArray aText = context.obtainStyledAttributes(resourceText, androidText);
		// The default applies when the style does not define textColor.
		textColor = aText.getColor(0, Color.LTGRAY); // textColor
		// Each TypedArray is recycled as soon as its color has been read, before the next one is
		// obtained.
		aText.recycle();

		int[] androidTitle = new int[]{
				android.R.attr.textColor
		};
		int resourceTitle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.TextAppearance_Material_Notification_Title :
				android.R.style.TextAppearance_StatusBar_EventContent_Title;
		TypedArray aTitle = context.obtainStyledAttributes(resourceTitle, androidTitle);
		titleColor = aTitle.getColor(0, Color.WHITE); // title
		aTitle.recycle();
	}
}
