package com.rallevan.flashlight.hardware;

import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rallevan.flashlight.App;
import com.rallevan.flashlight.control.FlashMode;
import com.rallevan.flashlight.control.FlashPulse;
import com.rallevan.flashlight.events.FlashEvent;
import com.rallevan.flashlight.events.NoFlashEvent;
import com.rallevan.flashlight.notifications.FacebookLogger;
import com.rallevan.flashlight.util.DeviceUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Process-wide singleton that drives the camera LED through a pulse sequence. Pulse steps run on
 * Timer message 111 and usage logs on LogTimer message 7272. Camera fields are guarded by lock.
 */
public class FlashHelper implements SurfaceHolder.Callback {

	/**
	 * Both handlers are created when the class loads. They bind to that thread's Looper, and that
	 * thread must have one.
	 */
	private static final Timer timer = new Timer();
	private static final LogTimer logTimer = new LogTimer();
	private static volatile FlashHelper instance;
	public static FlashMode currentMode;
	/**
	 * currentMode and pulseIndex are static and not volatile. onMessage sets them, and executeMode
	 * reads and advances them, under lock.
	 */
	public static int pulseIndex = 0;
	// flash state
	private static volatile boolean flashAvailable = false;
	private static volatile boolean flashPermission = false;
	private static volatile boolean flashActivated = false;
	private static volatile boolean cameraReady = false;
	/**
	 * null means not checked yet. isSamsungDevice fills it in on the first call.
	 */
	private static Boolean samsungDevice = null;

	private Camera camera = null;
	private Camera.Parameters flashParams = null;
	private Camera.Parameters offParams = null;
	private final Object lock = new Object();

	private FlashStateListener listener;

	SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;
	byte[] previewBuffer;

	/**
	 * Registering here means onMessage receives FlashEvents once getInstance has first been
	 * called.
	 */
	private FlashHelper() {
		EventBus.getDefault().register(this);

		// init surface
		initSurface();
	}

	// singleton pattern
	public static FlashHelper getInstance() {
		// Double-checked locking. The volatile field publishes the fully built instance, and the
		// local copy saves a second volatile read.
		FlashHelper inst = instance;
		if (inst == null) {
			synchronized (FlashHelper.class) {
				inst = instance;
				if (inst == null) {
					instance = inst = new FlashHelper();
				}
			}
		}
		return inst;
	}

	private void initSurface() {
		// On Samsung devices this holder becomes the camera's preview display.
		surfaceView = new SurfaceView(App.getContext());
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	/**
	 * Handle flash events here
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onMessage(FlashEvent action) {
		switch (action.action) {
			case Execute:
				Timber.d("#onMessage:Execute");
				// Each Execute restarts the pattern at its first pulse. action.pattern must not be
				// null, because getMode() is called on it below.
				synchronized (lock) {
					currentMode = action.pattern;
					pulseIndex = 0;
				}

				// The camera is reopened for every new mode when the flash is usable.
				if (isFlashReady()) {
					// reopen the camera
					releaseCamera();
					initCamera();
				}

				if (listener != null) listener.onModeStarted();
				// Example: mode code "3" is logged as "Mode3".
				FacebookLogger.logFlashOn("Mode" + currentMode.getMode());

				// reset timer
				logTimer.removeMessages(7272);

				// log usage of the mode
				logTimer.sendEmptyMessage(7272);

				// execute mode
				executeMode(currentMode);
				break;
			case Disable:
				Timber.d("#onMessage:Disable");

				// The LED is switched off before releaseCamera, because flashLedOff needs the
				// camera still open.
				logTimer.removeMessages(7272);
				flashLedOff();

				if (listener != null) {
					listener.onModeStopped();
					listener.onFlashOff();
				}

				releaseCamera();
				break;
		}
	}

	/**
	 * executeMode always reschedules message 111, so the chain runs until someone removes message
	 * 111.
	 */
	static class Timer extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111:
					FlashHelper.getInstance().executeMode(FlashHelper.currentMode);
					break;
			}
		}
	};

	static class LogTimer extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 7272:
					// Reports whether the LED or the screen is lighting, as of when the message is
					// handled. currentMode must be set by then.
					FacebookLogger.logFlashUsed(isFlashReady() ? "Flash" : "Screen", currentMode.getMode());
					break;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// do nothing
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// do nothing
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// do nothing
	}

	/**
	 * Flashlight on
	 */
	public void flashLedOn() {
		// All four checks must pass or nothing happens. The 50 ms sleep holds lock, which delays
		// flashLedOff and executeMode for that time.
		synchronized (lock) {
			Timber.d("#flashLedOn");
			if (flashActivated && flashAvailable && cameraReady && camera != null) {
				try {
					if (flashParams != null) camera.setParameters(flashParams);
					camera.startPreview();
					camera.autoFocus(null);

					// short pause after starting the preview
					Thread.sleep(50L);
				} catch (Exception e) {
					Timber.e(e, "Exception in flashLedOn");
				}
			}
		}
	}

	/**
	 * Flash off
	 */
	public void flashLedOff() {
		// Cancelling the queued pulse first keeps a pending step from switching the light back on.
		// This path ignores the activation flag.
		synchronized (lock) {
			// remove pulse callback
			timer.removeMessages(111);
			try {
				Timber.d("#flashLedOff");
				if (flashAvailable && cameraReady && camera != null) {
					if (offParams != null) camera.setParameters(offParams);
					camera.stopPreview();
				}
			} catch (RuntimeException e) {
				// if setting the parameters fails, just stop the preview
				if (camera != null) camera.stopPreview();
			}
		}
	}

	/**
	 * Executes the current pulse of the given mode and schedules the next one.
	 */
	private void executeMode(FlashMode flashMode) {
		// The pulse is read before advancing, so pulseIndex always names the next pulse to run. An
		// empty pulse list throws here. A pulse step that read the mode before a new one was set
		// does nothing.
		synchronized (lock) {
			Timber.d("# execute");
			if (flashMode != currentMode) return;
			currentMode = flashMode;
			timer.removeMessages(111);

			FlashPulse pulse = flashMode.getPulses().get(pulseIndex);

			advancePulse();

			// A duration of 0 wins over state: the light goes on and nothing is scheduled, so the
			// sequence ends.
			if (pulse.duration == 0) {
				// now always on
				flashLedOn();
				if (listener != null) listener.onFlashOn();
			} else if (pulse.state == 1) {
				// When the LED actually switches, the 50 ms pause comes before scheduling. A 200
				// ms on-pulse then lasts about 250 ms.
				flashLedOn();
				if (listener != null) listener.onFlashOn();
				// schedule next pulse
				timer.sendEmptyMessageDelayed(111, pulse.duration);
			} else {
				// flashLedOff clears message 111, so the next pulse has to be scheduled after this
				// call, as it is.
				flashLedOff();
				if (listener != null) listener.onFlashOff();
				// schedule next pulse
				timer.sendEmptyMessageDelayed(111, pulse.duration);
			}
		}
	}

	/**
	 * cameraReady is set only once the camera is open and has its preview target.
	 */
	public void initCamera() {
		synchronized (lock) {
			try {
				this.camera = Camera.open();
				if (camera == null) {
					Timber.d("### initCamera set isFlashAvailable = false");
					return;
				}

				// prepare torch and off parameters once
				if (flashParams == null || offParams == null) {
					flashParams = camera.getParameters();
					flashParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

					offParams = camera.getParameters();
					offParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				if (isSamsungDevice()) {
					camera.setPreviewDisplay(surfaceHolder);
					// Samsung devices preview into the surface holder with a callback buffer
					camera.setPreviewCallbackWithBuffer(new PreviewBufferCallback(this));
				} else {
					// A preview target must be set before startPreview. Other devices use an
					// off-screen texture.
					camera.setPreviewTexture(new SurfaceTexture(10));
				}
				cameraReady = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Matches Build.MANUFACTURER exactly and case-sensitively; "Samsung" would not count.
	 */
	public boolean isSamsungDevice() {
		if (samsungDevice == null) {
			samsungDevice = Build.MANUFACTURER.equals("samsung");
		}
		return samsungDevice;
	}

	/**
	 * Does nothing when no camera is open, including the onModeStopped call. cameraReady is
	 * cleared first so the flash methods treat the camera as unusable.
	 */
	public void releaseCamera() {
		synchronized (lock) {
			if (camera != null) {
				cameraReady = false;
				if (listener != null) listener.onModeStopped();
				// remove pulse callback
				timer.removeMessages(111);
				try {
					// An IOException here is ignored so that the camera is still released.
					camera.setPreviewDisplay(null);
				} catch (IOException ignored) {
				}
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * Wraps to 0 after the last pulse: with 2 pulses the index runs 0, 1, 0. A one-pulse list
	 * stays at 0.
	 */
	private void advancePulse() {
		if ((currentMode.getPulses().size() - 1) > pulseIndex) {
			pulseIndex++;
		} else {
			pulseIndex = 0;
		}
	}

	/**
	 * Checks whether flash is available at all.
	 */
	public static synchronized Boolean checkFlashAvailable() {

		// Without permission the result is false, though flashAvailable still holds the system
		// feature. With permission, this may open the camera, and it posts NoFlashEvent when no
		// flash is found.
		flashAvailable = App.getContext().getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		Boolean result;
		if (flashPermission) {
			if (flashAvailable && DeviceUtil.isFlashSupported(App.getContext())) {
				flashAvailable = getInstance().hasFlashModes();
			}
			Timber.e("### checkFlashAvailable: " + flashAvailable);
			if (!flashAvailable) {
				// show alert about problem
				EventBus.getDefault().post(new NoFlashEvent());
				Timber.e("### Achtung!!! no flash available! :(");
			}
			result = flashAvailable;
		} else {
			result = false;
		}

		return result;
	}


	/**
	 * Checks available flash modes.
	 */
	private boolean hasFlashModes() {
		// Opens the camera if needed and leaves it open.
		if (camera == null) {
			// init camera
			getInstance().initCamera();
		}
		boolean result = false;

		try {
			if (camera != null) {
				Camera.Parameters params = camera.getParameters();

				final String flashMode = params.getFlashMode();
				if (flashMode == null) {
					// no flashlight
					result = false;
				} else {
					List<String> flashModes = params.getSupportedFlashModes();
					// The flash counts only if some mode besides off is supported: [off] gives
					// false, [off, torch] gives true. Any exception also gives false.
					if (flashModes == null || flashModes.isEmpty() ||
									(flashModes.size() == 1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
						result = false;
					} else {
						result = true;
					}
				}
			}
		} catch (Exception ignored) {
		}

		return result;
	}

	/**
	 * Returns whether flash is available and permission is granted.
	 */
	public static boolean isFlashReady() {
		// Ignores the activation flag and camera state, which only flashLedOn checks.
		return flashPermission && flashAvailable;
	}

	/**
	 * Logs on every call, not only when the value changes.
	 */
	public static void setFlashPermissionDenied() {
		Timber.e("### setFlashPermissionNotGranted :(");
		FacebookLogger.logPermissionInUse(false);
		flashPermission = false;
	}

	public static void setFlashPermissionGranted() {
		Timber.e("### setFlashPermission Granted :)");
		FacebookLogger.logPermissionInUse(true);
		flashPermission = true;
	}

	public static boolean isFlashActivated() {
		return flashActivated;
	}

	public static void setFlashActivated(boolean flashActivated) {
		Timber.d("# setIsFlashActivated: " + flashActivated);
		FlashHelper.flashActivated = flashActivated;
	}

	/**
	 * Only one listener is kept; a new one replaces the old. Callbacks run on the EventBus
	 * background thread or the handler's thread.
	 */
	public void setListener(FlashStateListener listener) {
		this.listener = listener;
	}
}
