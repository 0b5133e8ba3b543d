/*
 * Maps campaign-type labels to constants, matching case-insensitively, so "promo" gives
 * CROSS_PROMO and unmatched text gives UNKNOWN, whose label is empty.
 */
package com.rallevan.appmessages;

enum CampaignType {
	RATE("RATE"),
	CROSS_PROMO("PROMO"),
	IN_APP_PURCHASE("IAP"),
	UNKNOWN("");

	private final String label;

	private CampaignType(String label) {
		this.label = label;
	}

	static public CampaignType fromString(String text) {
		for (CampaignType b : CampaignType.values()) {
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
