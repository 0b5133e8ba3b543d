/*
 * Copies each rating bar change into the activity's rating field, whether or not the user made it.
 */
package com.rallevan.appmessages;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final AppMessagesActivity activity;

    RatingChangeListener(AppMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The cast drops the fraction, so a rating of 3.5 is stored as 3.
        activity.rating = (int) rating;
    }
}
