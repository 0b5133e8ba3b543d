/*
 * Animator listener for MainActivity's reveal shape: at start it shows the shape and posts a
 * RefreshWheelRunnable on the wheel 300 ms later; at end it refreshes the wheel and resets the
 * shape.
 */
package com.rallevan.flashlight.activities;

import android.animation.Animator;
import android.view.View;

class RevealAnimatorListener implements Animator.AnimatorListener {
    final MainActivity activity;

    RevealAnimatorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.activity.animationShape.setVisibility(View.VISIBLE);
        this.activity.wheelView.postDelayed(new RefreshWheelRunnable(this), 300L);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.activity.wheelView.refresh();
        // Translation 200 and unit scale put the shape back in a fixed pose before it is hidden;
        // cancel and repeat events are ignored.
        this.activity.animationShape.setTranslationY(200.0F);
        this.activity.animationShape.setScaleX(1.0F);
        this.activity.animationShape.setScaleY(1.0F);
        this.activity.animationShape.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
