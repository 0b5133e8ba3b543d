/*
 * Runnable that updates MainActivity's views for the flash going off: the pointer always turns
 * inactive, and only when FlashHelper.isFlashReady() is false do the root and wheel backgrounds
 * turn dark and the wheel get told the flash is off.
 */
package com.rallevan.flashlight.activities;

import com.rallevan.flashlight.R;
import com.rallevan.flashlight.hardware.FlashHelper;
import com.rallevan.flashlight.util.ColorPalette;

import timber.log.Timber;

class FlashOffRunnable implements Runnable {
    final MainActivity activity;

    FlashOffRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Timber.d("# onFlashLedOff");
        this.activity.pointerCircle.setImageResource(R.drawable.circle_pointer_non_active);
        if(!FlashHelper.isFlashReady()) {
            this.activity.rootView.setBackgroundColor(ColorPalette.colorDarkBg);
            this.activity.wheelView.setBackgroundColor(ColorPalette.colorDarkBg);
            this.activity.wheelView.onFlashOff();
        }

    }
}
