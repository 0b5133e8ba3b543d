/*
 * Checked exception that carries the HistoryStore whose remote history load failed.
 */
package com.rallevan.appmessages;

class HistoryException extends Exception {

	final HistoryStore history;

	HistoryException(HistoryStore history) {
		super();
		this.history = history;
	}

}
