package com.rallevan.appmessages;

import android.app.Activity;

// SKELETON: to be filled in (issue 5).
public class AppMessagesActivity extends Activity {
    int rating;

    void performAction() {
    }

    void closeMessage() {
        finish();
    }

    void sendRating() {
    }

    void retry() {
    }
}
