/*
 * Keeps a final reference to one MainActivity, fixed at construction.
 */
package com.rallevan.flashlight.activities;

class ActivityHolder {
    final MainActivity activity;

    ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
