/*
 * Maps conversion-trigger labels such as ONETIME or EVERY to constants, matching
 * case-insensitively, so "every" yields CV_EVERY and any unmatched text yields CV_UNKNOWN.
 */
package com.rallevan.appmessages;

enum ConversionTrigger {
	CV_ONETIME("ONETIME"),
	CV_EVENT("EVENT"),
	CV_ONGOING("ONGOING"),
	CV_EVERY("EVERY"),
	CV_UNKNOWN("");

	private final String label;

	private ConversionTrigger(String label) {
		this.label = label;
	}

	static public ConversionTrigger fromString(String text) {
		for (ConversionTrigger b : ConversionTrigger.values()) {
			if (b.label.compareToIgnoreCase(text) == 0) {
				return b;
			}
		}
		return CV_UNKNOWN;
	}

	public String toString() {
		return label;
	}
}
