/*
 * Per-disk record of one history copy: its mount path, file, encrypted bytes, parsed JSON, whether
 * it pre-existed, and its update stamp.
 */
package com.rallevan.appmessages;

import java.io.File;

import org.json.JSONObject;

class HistoryFile {

	final HistoryStore owner;

	String path;
	byte[] content;
	JSONObject json;
	boolean exists;
	Long updateTime;

	File file;
	File directory;

	HistoryFile(HistoryStore owner) {
		this.owner = owner;
		content = new byte[0];
	}

}
