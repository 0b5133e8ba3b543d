/*
 * Names each ad source and pairs it with a short three-letter code held in code.
 */
package com.rallevan.appmessages;

public enum AdSource {
	DIRECT_MARKETING("xdm"),
	TEST("tst"),
	BANNERWALL("ban"),
	APPMESSAGES("ams"),
	NATIVE_CROSS("nat"),
	HOUSE_ADS("hou"),
	ORGANIC_TRACKING("org");

	final String code;

	AdSource(String code) {
		this.code = code;
	}

}
