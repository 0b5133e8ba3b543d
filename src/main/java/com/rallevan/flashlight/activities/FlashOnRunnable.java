/*
 * Runnable that updates MainActivity's views for the flash going on, picking the pointer image
 * from the color of the wheel's selected mode. When FlashHelper.isFlashReady() is false, it also
 * paints the root and wheel white and notifies the wheel, mirroring the dark branch in
 * FlashOffRunnable.
 */
package com.rallevan.flashlight.activities;

import com.rallevan.flashlight.R;
import com.rallevan.flashlight.control.WheelView;
import com.rallevan.flashlight.hardware.FlashHelper;
import com.rallevan.flashlight.util.ColorPalette;

import timber.log.Timber;

class FlashOnRunnable implements Runnable {
    final MainActivity activity;

    FlashOnRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Timber.d("# onFlashLedOn");
        switch(this.activity.wheelView.getSelectedMode().getColor()) {
        // The pointer shows active only for the steady, SOS and number mode colors. Every other
        // color shows it inactive.
        case WheelView.COLOR_STEADY:
        case WheelView.COLOR_SOS:
        case WheelView.COLOR_NUMBER:
            this.activity.pointerCircle.setImageResource(R.drawable.circle_pointer_active);
            break;
        default:
            this.activity.pointerCircle.setImageResource(R.drawable.circle_pointer_non_active);
        }

        // The white backgrounds and the onFlashOn call happen only in this not-ready branch; when
        // ready, only the pointer image changes.
        if(!FlashHelper.isFlashReady()) {
            this.activity.rootView.setBackgroundColor(ColorPalette.colorWhite);
            this.activity.wheelView.setBackgroundColor(ColorPalette.colorWhite);
            this.activity.wheelView.onFlashOn();
        }

    }
}
