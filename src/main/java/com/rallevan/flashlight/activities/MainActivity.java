package com.rallevan.flashlight.activities;

import android.view.View;
import android.widget.ImageView;

import com.rallevan.appmessages.MessagesActivity;
import com.rallevan.flashlight.control.WheelView;

// SKELETON: to be filled in (issue 3).
public class MainActivity extends MessagesActivity {
    ImageView pointerCircle;
    View rootView;
    WheelView wheelView;
    View animationShape;
    boolean cameraPermitted;

    void switchOn() {
    }

    static void animateSwitchButtonOn(MainActivity activity, int color) {
    }

    void setFlashOnWithoutAnimation() {
    }

    void updateScreenBrightness() {
    }

    void restoreScreenBrightness() {
    }

    void switchState() {
    }

    void onFlashModeChanged(int color) {
    }

    void animateButtonPress() {
    }
}
