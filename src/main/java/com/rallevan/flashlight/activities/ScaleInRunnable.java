/*
 * Runnable that sets the supplied ViewPropertyAnimator to scale both axes back to 1 over 400 ms,
 * five times longer than ScaleBounceRunnable, on a hardware layer.
 */
package com.rallevan.flashlight.activities;

import android.view.ViewPropertyAnimator;

class ScaleInRunnable implements Runnable {
    final MainActivity activity;
    final ViewPropertyAnimator animator;

    ScaleInRunnable(MainActivity activity, ViewPropertyAnimator animator) {
        this.activity = activity;
        this.animator = animator;
    }

    @Override
    public void run() {
        this.animator.scaleY(1.0F).scaleX(1.0F).setDuration(400L).withLayer();
    }
}
