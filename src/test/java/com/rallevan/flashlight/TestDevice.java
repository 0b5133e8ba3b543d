package com.rallevan.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.rallevan.flashlight.hardware.FlashHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The device the app runs on in tests and at the start: a back camera, with or without a flash
 * that has a torch mode. Apply {@link DeviceCamera} with @Config(shadows = ...).
 */
public final class TestDevice {

    public static void install(boolean withFlash, boolean cameraPermission) {
        Application app = RuntimeEnvironment.getApplication();
        if (cameraPermission) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, withFlash);

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera.open(0).release();
        Camera.Parameters parameters = parameters();
        if (withFlash) {
            shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            shadowOf(parameters).setSupportedFlashModes();
            parameters.remove("flash-mode");
        }

        // FlashHelper is a process-wide singleton: each test starts with the light off.
        FlashHelper.getInstance().releaseCamera();
        FlashHelper.setFlashActivated(false);
    }

    /** What the camera starts with each time it is opened: Robolectric keeps it per camera id. */
    public static Camera.Parameters parameters() {
        Map<Integer, Camera.Parameters> parameters =
                ReflectionHelpers.getStaticField(ShadowCamera.class, "cameraParameters");
        return parameters.get(0);
    }

    /** The camera FlashHelper holds open, or null. */
    public static Camera openCamera() {
        return ReflectionHelpers.getField(FlashHelper.getInstance(), "camera");
    }

    /**
     * Robolectric's camera hands out one shared Parameters object; a device hands out copies, as
     * FlashHelper expects when it prepares its torch and off parameters.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, camera));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }
    }
}
