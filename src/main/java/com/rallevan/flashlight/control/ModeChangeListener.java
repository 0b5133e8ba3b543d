/*
 * Receives a numeric value change and a change of flash mode.
 */
package com.rallevan.flashlight.control;

public interface ModeChangeListener {
  void onValueChanged(int value);
  void onModeChanged(FlashMode mode);
}
