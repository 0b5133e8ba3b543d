/*
 * Click handler that toggles MainActivity's flash state only when its cameraPermitted flag is set;
 * otherwise the click does nothing.
 */
package com.rallevan.flashlight.activities;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    ToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(this.activity.cameraPermitted) {
            this.activity.switchState();
        }

    }
}
