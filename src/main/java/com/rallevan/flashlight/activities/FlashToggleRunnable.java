/*
 * Runnable that clears the wheel background to transparent, then turns the flash on in
 * MainActivity: animated in the selected mode's color when FlashHelper.isFlashReady() is true,
 * otherwise without animation.
 */
package com.rallevan.flashlight.activities;

import com.rallevan.flashlight.hardware.FlashHelper;
import com.rallevan.flashlight.util.ColorPalette;

class FlashToggleRunnable implements Runnable {
    final MainActivity activity;

    FlashToggleRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.wheelView.setBackgroundColor(ColorPalette.colorTransparent);
        if(FlashHelper.isFlashReady()) {
            this.activity.switchOn();
            MainActivity.animateSwitchButtonOn(this.activity, this.activity.wheelView.getSelectedMode().getColor());
        } else {
            this.activity.setFlashOnWithoutAnimation();
        }

    }
}
