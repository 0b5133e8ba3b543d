/*
 * Runnable that sets the supplied ViewPropertyAnimator to scale both axes back to 1 over 80 ms on
 * a hardware layer.
 */
package com.rallevan.flashlight.activities;

import android.view.ViewPropertyAnimator;

class ScaleBounceRunnable implements Runnable {
    final MainActivity activity;
    final ViewPropertyAnimator animator;

    ScaleBounceRunnable(MainActivity activity, ViewPropertyAnimator animator) {
        this.activity = activity;
        this.animator = animator;
    }

    @Override
    public void run() {
        this.animator.scaleY(1.0F).scaleX(1.0F).setDuration(80L).withLayer();
    }
}
