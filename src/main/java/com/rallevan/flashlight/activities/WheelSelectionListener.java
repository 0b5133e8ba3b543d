/*
 * Relays wheel events to MainActivity. A full mode selection recolors the screen and animates the
 * button press. Only while FlashHelper reports the flash activated does it also post an Execute
 * FlashEvent with the new mode on the default EventBus.
 */
package com.rallevan.flashlight.activities;

import com.rallevan.flashlight.control.FlashMode;
import com.rallevan.flashlight.control.ModeChangeListener;
import com.rallevan.flashlight.events.FlashAction;
import com.rallevan.flashlight.events.FlashEvent;
import com.rallevan.flashlight.hardware.FlashHelper;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

class WheelSelectionListener implements ModeChangeListener {
    final MainActivity activity;

    WheelSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(FlashMode mode) {
        Timber.d("# onWheelItemSelected");
        this.activity.onFlashModeChanged(mode.getColor());
        this.activity.animateButtonPress();
        if(FlashHelper.isFlashActivated()) {
            EventBus.getDefault().post(new FlashEvent(FlashAction.Execute, mode));
        }

    }

    @Override
    public void onValueChanged(int value) {
        this.activity.onFlashModeChanged(value);
    }
}
