/*
 * Maps rating-style labels to constants case-insensitively. STARTS carries the label STARS, and
 * unmatched text gives UNKNOWN.
 */
package com.rallevan.appmessages;

enum RatingStyle {
	CLASSIC("CLASSIC"),
	STARTS("STARS"),
	UNKNOWN("");

	private final String label;

	private RatingStyle(String label) {
		this.label = label;
	}

	static public RatingStyle fromString(String text) {
		for (RatingStyle b : RatingStyle.values()) {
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
