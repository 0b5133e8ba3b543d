/*
 * Runnable that selects wheel item 1, toggles MainActivity's flash state, then applies the color
 * of the newly selected mode.
 */
package com.rallevan.flashlight.activities;

class ResetWheelRunnable implements Runnable {
    final MainActivity activity;

    ResetWheelRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.wheelView.selectItem(1);
        this.activity.switchState();
        this.activity.onFlashModeChanged(this.activity.wheelView.getSelectedMode().getColor());
    }
}
