/*
 * Reads the activity through parentListener each time it runs, then asks its wheelView to refresh,
 * which only invalidates, so the redraw comes on the next frame.
 */
package com.rallevan.flashlight.activities;

/**
 * Refreshes the wheel, reaching the activity through the owning reveal listener.
 */
class RefreshWheelRunnable implements Runnable {
    final RevealAnimatorListener parentListener;

    RefreshWheelRunnable(RevealAnimatorListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void run() {
        this.parentListener.activity.wheelView.refresh();
    }
}
