/*
 * Activity base class that reports each of its own resumes and pauses to AppMessagesManager.
 */
package com.rallevan.appmessages;

import android.app.Activity;

public class MessagesActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        // The manager hears of a resume after the framework's work and of a pause before it.
        AppMessagesManager.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        AppMessagesManager.onActivityPaused(this);
        super.onPause();
    }
}
