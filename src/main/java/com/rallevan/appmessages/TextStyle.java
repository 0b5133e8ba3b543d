/*
 * Maps the labels SIMPLIFIED and COMPLICATED to constants case-insensitively, returning UNKNOWN,
 * with an empty label, for anything else.
 */
package com.rallevan.appmessages;

enum TextStyle {
	SIMPLIFIED("SIMPLIFIED"),
	COMPLICATED("COMPLICATED"),
	UNKNOWN("");

	private final String label;

	private TextStyle(String label) {
		this.label = label;
	}

	static public TextStyle fromString(String text) {
		for (TextStyle b : TextStyle.values()) {
			if (b.label.compareToIgnoreCase(text) == 0) {
				return b;
			}
		}
		return UNKNOWN;
	}

	public String toString() {
		return label;
	}
}
