/*
 * Drives MainActivity under Robolectric on a shadowed camera, checking the torch, the white-screen
 * fallback, the mode wheel and the ongoing notification. Each test sets up a TestDevice and then
 * starts the activity through launch or launchLit. FlashHelper changes the camera on another
 * thread and posts back to the UI thread, so tests poll with await on torchOn, ledDark or a view
 * state instead of asserting at once. drag fakes a horizontal swipe on the wheel, and itemWidth
 * lets that swipe be measured in items. tearDown closes the activity and resets FlashHelper's
 * shared static state, so the next test starts dark.
 */
package com.rallevan.flashlight.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallevan.flashlight.R;
import com.rallevan.flashlight.TestDevice;
import com.rallevan.flashlight.control.FlashMode;
import com.rallevan.flashlight.control.FlashPulse;
import com.rallevan.flashlight.control.ModeChangeListener;
import com.rallevan.flashlight.hardware.FlashHelper;
import com.rallevan.flashlight.hardware.FlashStateListener;
import com.rallevan.flashlight.logging.LoggingTree;
import com.rallevan.flashlight.util.ColorPalette;
import com.rallevan.helpmorelib.HelpMore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.DeviceCamera.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch and used by tearDown; it stays null in a test that never starts the activity,
     * which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // FlashHelper is a shared singleton with static state, so the open camera and the
        // activated flag would otherwise carry a lit torch into the next test.
        FlashHelper.getInstance().releaseCamera();
        FlashHelper.setFlashActivated(false);
    }

    private MainActivity launch(Intent intent) {
        // intent is null for a plain launch, or the notification's tap intent; setup() runs
        // create, start and resume, and the idle after it runs whatever those steps posted to the
        // main looper.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A device with a flash; the switch has turned the torch on. */
    private MainActivity launchLit() {
        TestDevice.install(true, true);
        MainActivity activity = launch(null);
        // The click only starts the change on FlashHelper's thread, so the torch is awaited, not
        // asserted.
        activity.findViewById(R.id.switch_button).performClick();
        await(MainActivityTest::torchOn);
        return activity;
    }

    /**
     * Runs the UI thread until the condition holds: FlashHelper works on EventBus's thread. What
     * it posted to the UI thread before the condition held has run on return.
     */
    private static void await(BooleanSupplier condition) {
        // Five seconds of wall time; the assertion below fails the test once it has passed.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The condition is read before idling: anything posted before it became true has then
            // run by the time await returns. Reading it after the idle could let a post queued in
            // between go unrun.
            boolean met = condition.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();
            if (met) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // Sleeping gives FlashHelper's thread time to act before the next poll.
            SystemClock.sleep(10);
        }
    }

    private static boolean torchOn() {
        Camera camera = TestDevice.openCamera();
        // All three must hold for a lit torch: an open camera, a running preview and the torch
        // flash mode.
        return camera != null && shadowOf(camera).isPreviewing()
                && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    private static boolean ledDark() {
        Camera camera = TestDevice.openCamera();
        // Dark means no open camera or no preview; the flash mode is not looked at here.
        return camera == null || !shadowOf(camera).isPreviewing();
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // contentView is a RemoteViews, so it is inflated with apply to read the primary text the
        // user would see.
        Notification notification = shadowOf(manager).getNotification(1111);
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.tv_notification_primary)).getText().toString();
    }

    /**
     * The first checks run before any activity exists, so the preference default, the LoggingTree,
     * HelpMore's cache name and the palette colour are already in place at application start.
     */
    @Test
    public void startWiresTheAppAndShowsTheMainScreen() {
        TestDevice.install(true, true);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notifications_default_state", true));
        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof LoggingTree));
        assertEquals("help_more", HelpMore.getOptions().getCacheName());
        assertEquals(app.getColor(R.color.darkBg), ColorPalette.colorDarkBg);

        MainActivity activity = launch(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));
        // The wheel starts on mode "0", and the notification starts in the off state.
        assertEquals("0", activity.wheelView.getSelectedMode().getMode());
        assertTrue(activity.cameraPermitted);
        assertEquals("Flashlight is off", notificationText());

        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        // getNextStartedActivity takes the recorded start off the list, so the check after the
        // second menu action sees only that action's start.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.action_about, 0);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchTurnsTheTorchOnAndOff() {
        MainActivity activity = launchLit();
        assertTrue(FlashHelper.isFlashActivated());
        assertEquals("Flashlight is on", notificationText());

        activity.findViewById(R.id.switch_button).performClick();
        // The torch is off once FlashHelper has released the camera, that is once openCamera gives
        // null.
        await(() -> TestDevice.openCamera() == null);
        assertFalse(FlashHelper.isFlashActivated());
        assertEquals("Flashlight is off", notificationText());
    }

    @Test
    public void clicksBeforeThePermissionAnswerAreDropped() {
        // Here the second install argument is false, and the permission is only granted further
        // down.
        TestDevice.install(true, false);
        MainActivity activity = launch(null);
        View switchButton = activity.findViewById(R.id.switch_button);

        switchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click made before the permission answer did not light the torch.
        assertFalse(FlashHelper.isFlashActivated());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand with request code 1 and a granted result, as the system
        // would deliver it after the dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A single click after the answer lights the torch.
        switchButton.performClick();
        await(MainActivityTest::torchOn);
    }

    @Test
    public void withoutAFlashTheScreenLightsWhite() {
        TestDevice.install(false, true);
        MainActivity activity = launch(null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Without a flash, launching shows an alert dialog with the no-flash message.
        assertEquals(app.getString(R.string.no_flash_message), shadowOf(alert).getMessage());

        activity.findViewById(R.id.switch_button).performClick();
        // The switch then lights the screen instead: a white background, full window brightness
        // and no camera opened. The second click restores the dark background and the system
        // brightness.
        await(() -> ((ColorDrawable) activity.rootView.getBackground()).getColor() == ColorPalette.colorWhite);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL,
                activity.getWindow().getAttributes().screenBrightness, 0F);
        assertNull(TestDevice.openCamera());

        activity.findViewById(R.id.switch_button).performClick();
        await(() -> ((ColorDrawable) activity.rootView.getBackground()).getColor() == ColorPalette.colorDarkBg);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0F);
    }

    @Test
    public void pickingSosWhileLitRunsItsPulsesInOrder() {
        MainActivity activity = launchLit();

        // drag the wheel one item to the right: SOS comes under the pointer
        drag(activity.wheelView, itemWidth(activity));
        // currentMode is set on FlashHelper's thread, so the change is awaited before the wheel's
        // own selection is checked.
        await(() -> FlashHelper.currentMode != null && "SOS".equals(FlashHelper.currentMode.getMode()));
        assertEquals("SOS", activity.wheelView.getSelectedMode().getMode());

        // Each of the first six SOS pulses is checked in turn: wait for the LED to match the pulse
        // (state 1 is lit, anything else dark), then advance the main looper clock by its duration
        // so the next scheduled step runs.
        for (FlashPulse pulse : FlashMode.createSosPattern().subList(0, 6)) {
            await(pulse.state == 1 ? MainActivityTest::torchOn : MainActivityTest::ledDark);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pulse.duration));
        }
    }

    /** A pulse step that read SOS just before steady light was picked leaves the steady light on. */
    @Test
    public void aStalePulseStepDoesNotBreakTheNewMode() {
        MainActivity activity = launchLit();
        drag(activity.wheelView, itemWidth(activity));
        await(() -> "SOS".equals(FlashHelper.currentMode.getMode()));
        // The SOS mode is kept so the proxy below can run it again once it is no longer current.
        FlashMode sos = FlashHelper.currentMode;
        FlashHelper helper = FlashHelper.getInstance();
        // The activity's listener is read by reflection so the proxy can forward every call to it.
        FlashStateListener ui = ReflectionHelpers.getField(helper, "listener");
        // On onModeStarted, the proxy first runs executeMode with the old SOS mode, as a pulse
        // step would that read SOS just before the switch, and only then forwards the call.
        helper.setListener((FlashStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FlashStateListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onModeStarted")) {
                        ReflectionHelpers.callInstanceMethod(helper, "executeMode", ClassParameter.from(FlashMode.class, sos));
                    }
                    return method.invoke(ui, args);
                }));

        // A drag of one item to the left brings steady light, mode "0", back under the pointer.
        drag(activity.wheelView, -itemWidth(activity));
        await(() -> "0".equals(FlashHelper.currentMode.getMode()) && torchOn());
        // Two seconds of looper time covers SOS's first pulses; the torch must still be on after
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(torchOn());
    }

    @Test
    public void notificationShowsTheStateAndItsTapTogglesTheLight() {
        launchLit();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1111);
        assertEquals("Flashlight is on", notificationText());
        View content = notification.contentView.apply(app, null);
        assertEquals(R.drawable.ic_notification_on,
                shadowOf(((android.widget.ImageView) content.findViewById(R.id.iv_notification_icon)).getDrawable())
                        .getCreatedFromResId());

        // The tap's saved intent targets MainActivity, and the lit activity is destroyed before
        // that intent starts a new one. The new launch turns the light off, so the tap toggles it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        controller.pause().stop().destroy();
        launch(tap);
        await(() -> TestDevice.openCamera() == null);
        assertFalse(FlashHelper.isFlashActivated());
        assertEquals("Flashlight is off", notificationText());
    }

    @Test
    public void defaultStateOnLightsTheTorchAtLaunch() {
        TestDevice.install(true, true);
        // With the default-state preference set before launch, the torch lights without any click.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_default_state", true).apply();
        launch(null);
        await(MainActivityTest::torchOn);
    }

    /** Steady light stays on with nothing scheduled; a blink pattern wraps to its first pulse. */
    @Test
    public void pulsesStepThroughThePatternAndWrap() {
        MainActivity activity = launchLit();
        // Five seconds of looper time change nothing for steady light, and pulseIndex stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(torchOn());
        assertEquals(0, FlashHelper.pulseIndex);

        drag(activity.wheelView, -itemWidth(activity));
        await(() -> "1".equals(FlashHelper.currentMode.getMode()) && torchOn());
        // pulseIndex names the pulse to run next. It is 1 while the first, lit pulse of mode "1"
        // shows, and back at 0 once the second, dark pulse has run, so the pattern wraps after two
        // pulses.
        assertEquals(1, FlashHelper.pulseIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(MainActivityTest::ledDark);
        assertEquals(0, FlashHelper.pulseIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(MainActivityTest::torchOn);
    }

    /** Without permission there is no flash; with it, a camera whose only mode is off has none. */
    @Test
    public void flashCountsOnlyWithPermissionAndATorchMode() {
        TestDevice.install(true, true);
        // Denied permission alone makes the flash unavailable, even on a device that has one.
        FlashHelper.setFlashPermissionDenied();
        assertFalse(FlashHelper.checkFlashAvailable());
        FlashHelper.setFlashPermissionGranted();
        assertTrue(FlashHelper.checkFlashAvailable());

        // The camera is released first; the parameters are then changed so only FLASH_MODE_OFF is
        // supported, and with that the flash counts as neither available nor ready.
        FlashHelper.getInstance().releaseCamera();
        shadowOf(TestDevice.parameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
        assertFalse(FlashHelper.checkFlashAvailable());
        assertFalse(FlashHelper.isFlashReady());
    }

    /** The wheel snaps to the nearest item, stops at its ends and tells only of a change. */
    @Test
    public void wheelSnapsToTheNearestItem() {
        TestDevice.install(true, true);
        MainActivity activity = launch(null);
        float item = itemWidth(activity);
        List<String> picked = new ArrayList<>();
        // The listener records only onModeChanged, so picked lists the changes the wheel reported.
        activity.wheelView.setModeChangeListener(new ModeChangeListener() {
            @Override
            public void onValueChanged(int value) {
            }

            @Override
            public void onModeChanged(FlashMode mode) {
                picked.add(mode.getMode());
            }
        });

        // A drag of 0.4 item snaps back to "0". A further 0.6 item, dragged from the centre again,
        // passes the half-way point and selects "1".
        drag(activity.wheelView, -0.4F * item);
        assertEquals("0", activity.wheelView.getSelectedMode().getMode());
        drag(activity.wheelView, -0.6F * item);
        assertEquals("1", activity.wheelView.getSelectedMode().getMode());
        // Only "1" appears, so the snap-back reported no change.
        assertEquals(List.of("1"), picked);
        // The item "1" is third from the left (after SOS and "0") and is centred. For example,
        // item 100 and width 300 give 200 - 100 = 100; the int cast truncates.
        assertEquals(
                (int) (2 * item - (activity.wheelView.getWidth() - item) / 2), activity.wheelView.getScrollX());
        // Twenty items past either end stops at the last item, "9", or the first, "SOS".
        drag(activity.wheelView, -20 * item);
        assertEquals("9", activity.wheelView.getSelectedMode().getMode());
        drag(activity.wheelView, 20 * item);
        assertEquals("SOS", activity.wheelView.getSelectedMode().getMode());
    }

    private static float itemWidth(MainActivity activity) {
        // itemWidth is a float field on the wheel, read by reflection because the drags are sized
        // in items.
        return ReflectionHelpers.getField(activity.wheelView, "itemWidth");
    }

    /**
     * Pointer goes down at the view's centre, moves dx along x 50 ms later and lifts there at 100
     * ms; a positive dx drags to the right. The idle runs any snap the view posted.
     */
    private static void drag(View view, float dx) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2F;
        float y = view.getHeight() / 2F;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
