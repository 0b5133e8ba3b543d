package com.rallevan.flashlight.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be filled in (issue 3).
public class WheelView extends View {
    int currentIndex;
    float itemWidth;
    float scrollOffset;
    int lastIndex;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void notifyIndexChanged() {
    }

    public FlashMode getSelectedMode() {
        return null;
    }

    public void selectItem(int index) {
    }

    public void refresh() {
    }

    public void onFlashOn() {
    }

    public void onFlashOff() {
    }
}
