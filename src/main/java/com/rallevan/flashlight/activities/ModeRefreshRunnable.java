/*
 * Runnable that replays MainActivity's switch-on button animation in the color of the wheel's
 * currently selected mode.
 */
package com.rallevan.flashlight.activities;

class ModeRefreshRunnable implements Runnable {
    final MainActivity activity;

    ModeRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.animateSwitchButtonOn(this.activity, this.activity.wheelView.getSelectedMode().getColor());
    }
}
