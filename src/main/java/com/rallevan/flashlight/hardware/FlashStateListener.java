/*
 * Receives mode start and stop, and each flash on and off.
 */
package com.rallevan.flashlight.hardware;

public interface FlashStateListener {
  void onModeStarted();
  void onModeStopped();
  void onFlashOn();
  void onFlashOff();
}
