/*
 * Preview-frame callback that gives the camera a new 512-byte buffer on each frame.
 */
package com.rallevan.flashlight.hardware;

import android.hardware.Camera;

class PreviewBufferCallback implements Camera.PreviewCallback {

	final FlashHelper owner;

	PreviewBufferCallback(FlashHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The new buffer replaces the reference held on the owner.
		owner.previewBuffer = new byte[512];
		camera.addCallbackBuffer(owner.previewBuffer);
	}
}
