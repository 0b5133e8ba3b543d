/*
 * Runs the one-time initialization off the main thread while holding the manager's initialized
 * monitor: ImageCache setup, a single advertising-id fetch, HistoryStore creation and a revision
 * check. initialized becomes true only if the last two succeed, but initializing is always cleared
 * and waiters are woken, so a later resume can retry.
 */
package com.rallevan.appmessages;

import com.rallevan.appmessages.util.AdsIdentifierFetcher;

class InitTask implements Runnable {
	final AppMessagesManager outer;

	InitTask(AppMessagesManager manager) {
		outer = manager;
	}

    @Override
	public void run() {
        synchronized (outer.initialized) {
            outer.initializing = true;
            ImageCache.init(outer.context);

            if (outer.advertisingId == null) {
                try {
                    // A failed fetch leaves the id null, so request params leave it out and the
                    // next InitTask tries again.
                    outer.advertisingId = AdsIdentifierFetcher.fetch(outer.context).getToken();
                } catch (Exception e) {
                    outer.advertisingId = null;
                    outer.log("could not obtain advertisingId: ");
                }
            }

            try {
                outer.prefs = new HistoryStore(outer, outer.handler);
                outer.checkAppRevision();
	            // Set only after prefs exists and the revision is recorded, so callers who see
	            // true can use prefs.
	            outer.initialized.set(true);
            } catch (Exception e) {
                outer.log(e.toString());
            }

            outer.initializing = false;
            outer.initialized.notifyAll();
        }
	}
}
