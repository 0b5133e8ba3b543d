/*
 * Wires the screen's controls to FlashHelper: the switch, toolbar menu and wheel get listener
 * objects built with this activity, and FlashHelper's state reaches the UI thread through
 * UiFlashStateListener. Turning the light on or off goes out as a FlashEvent on the EventBus, and
 * the activity subscribes to NoFlashEvent on the same bus. The notification toggle and the
 * default-on setting are acted on only after the camera permission answer arrives, either at once
 * in onCreate or through onRequestPermissionsResult.
 */
package com.rallevan.flashlight.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.rallevan.appmessages.MessagesActivity;
import com.rallevan.flashlight.App;
import com.rallevan.flashlight.R;
import com.rallevan.flashlight.control.WheelView;
import com.rallevan.flashlight.events.FlashAction;
import com.rallevan.flashlight.events.FlashEvent;
import com.rallevan.flashlight.events.NoFlashEvent;
import com.rallevan.flashlight.hardware.FlashHelper;
import com.rallevan.flashlight.hardware.FlashStateListener;
import com.rallevan.flashlight.notifications.ActivityTracker;
import com.rallevan.flashlight.notifications.FacebookLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher screen: the mode wheel, its pointer and the switch. The light itself is driven by
 * FlashHelper through FlashEvents; its state comes back through a FlashStateListener.
 */
public class MainActivity extends MessagesActivity {
    /**
     * Intent action checked once permission is granted; a launch that carries it toggles the light
     * through switchState.
     */
    static final String ACTION_ONGOING = "ONGOING";
    /**
     * Request code that onRequestPermissionsResult matches to tell the camera request apart from
     * others.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;

    ImageView pointerCircle;
    View rootView;
    WheelView wheelView;
    View animationShape;
    /**
     * False until onCameraPermissionAnswered records the answer.
     */
    boolean cameraPermitted = false;
    private Button switchButton;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.root_view);
        wheelView = (WheelView) findViewById(R.id.wheel_view);
        pointerCircle = (ImageView) findViewById(R.id.pointer_circle);
        animationShape = findViewById(R.id.animation_shape);
        switchButton = (Button) findViewById(R.id.switch_button);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        switchButton.setOnClickListener(new ToggleClickListener(this));
        wheelView.setModeChangeListener(new WheelSelectionListener(this));

        // The state listener and the bus registration come before onCameraPermissionAnswered can
        // run below, so onNoFlash is already subscribed by then.
        FlashHelper.getInstance().setListener(new UiFlashStateListener());
        EventBus.getDefault().register(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults here are true for ongoing notifications and false for the default state;
        // onCameraPermissionAnswered reads the latter with the same false default.
        FacebookLogger.logNotification(preferences.getBoolean("notifications_ongoing_notifications", true));
        FacebookLogger.logDefaultState(preferences.getBoolean("notifications_default_state", false));

        // Colours the toolbar from the wheel's starting selection before the user touches
        // anything.
        onFlashModeChanged(wheelView.getSelectedMode().getColor());
        App.createOrUpdateOnGoingNotification();

        // When permission is already granted, the answer is handled at once; otherwise it comes
        // back through onRequestPermissionsResult with CAMERA_PERMISSION_REQUEST.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionAnswered(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty result array, as when the request is interrupted, counts as denied.
            onCameraPermissionAnswered(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Only now may the light be used: the notification's toggle and the default state wait for it.
     */
    private void onCameraPermissionAnswered(boolean granted) {
        if (granted) {
            FlashHelper.setFlashPermissionGranted();
        } else {
            FlashHelper.setFlashPermissionDenied();
        }
        cameraPermitted = granted;
        // checkFlashAvailable runs on both answers, after FlashHelper has been told which answer
        // it was.
        FlashHelper.checkFlashAvailable();
        if (!granted) {
            return;
        }

        // A launch with ACTION_ONGOING toggles at once and skips the default-state branch.
        if (ACTION_ONGOING.equals(getIntent().getAction())) {
            FacebookLogger.logDeeplinkStart();
            switchState();
        } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_default_state", false)
                && !FlashHelper.isFlashActivated()) {
            // This applies only when the setting is on and the light is not already on; post
            // queues ResetWheelRunnable on the UI thread instead of running it within this call.
            wheelView.post(new ResetWheelRunnable(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.logAppResume();
    }

    @Override
    protected void onStop() {
        ActivityTracker.logAppStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it, the bus would keep the destroyed
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so the dialog can be built
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoFlash(NoFlashEvent event) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.no_flash_title)
                .setMessage(R.string.no_flash_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Turns the light off when it is on; otherwise, after the press animation, on.
     */
    void switchState() {
        if (FlashHelper.isFlashActivated()) {
            // The flag is cleared and the tint removed before Disable is posted, which carries no
            // mode.
            FlashHelper.setFlashActivated(false);
            tintSwitch(null);
            EventBus.getDefault().post(new FlashEvent(FlashAction.Disable, null));
        } else {
            // The switch shrinks and ScaleInRunnable restores it, while switchButton.post queues
            // FlashToggleRunnable on the UI thread to run after this call returns.
            shrinkSwitch(new ScaleInRunnable(this, switchButton.animate()));
            switchButton.post(new FlashToggleRunnable(this));
        }
    }

    /**
     * Starts the selected mode.
     */
    void switchOn() {
        // The flag is set before the Execute event carries the selected mode, so isFlashActivated
        // already reads true while that event is handled.
        FlashHelper.setFlashActivated(true);
        EventBus.getDefault().post(new FlashEvent(FlashAction.Execute, wheelView.getSelectedMode()));
    }

    /**
     * The screen-light path: the switch takes the mode colour at once, with no reveal.
     */
    void setFlashOnWithoutAnimation() {
        switchOn();
        tintSwitch(WheelView.paletteColor(wheelView.getSelectedMode().getColor()));
    }

    /**
     * The mode colour rises behind the switch and the switch takes it.
     */
    static void animateSwitchButtonOn(MainActivity activity, int color) {
        int paletteColor = WheelView.paletteColor(color);
        activity.tintSwitch(paletteColor);
        // mutate gives this drawable its own state, so the colour filter does not spread to other
        // views that share the same background resource.
        activity.animationShape.getBackground().mutate().setColorFilter(paletteColor, PorterDuff.Mode.SRC_IN);
        // The shape moves to translationY 0 and grows to 1.6 times its size over 400 ms;
        // RevealAnimatorListener receives the animation callbacks.
        activity.animationShape.animate().translationY(0.0F).scaleX(1.6F).scaleY(1.6F).setDuration(400L)
                .setListener(new RevealAnimatorListener(activity));
    }

    /**
     * The toolbar takes the mode's colour; while lit, the switch and the reveal take it too.
     */
    void onFlashModeChanged(int color) {
        toolbar.setBackgroundColor(WheelView.paletteColor(color));
        if (FlashHelper.isFlashActivated()) {
            // Posting on the switch runs the refresh on the UI thread after this call returns, and
            // only while the light is on.
            switchButton.post(new ModeRefreshRunnable(this));
        }
    }

    void animateButtonPress() {
        // Uses the same 80 ms shrink as switching on, but ScaleBounceRunnable does the restoring
        // and no flash change is queued.
        shrinkSwitch(new ScaleBounceRunnable(this, switchButton.animate()));
    }

    /**
     * A short press of the switch; the given runnable brings it back to full size.
     */
    private void shrinkSwitch(Runnable restore) {
        // withEndAction runs restore only after the shrink to 0.9 has finished.
        switchButton.animate().scaleX(0.9F).scaleY(0.9F).setDuration(80L).withEndAction(restore);
    }

    void updateScreenBrightness() {
        // BRIGHTNESS_OVERRIDE_FULL is 1.0, which sets full brightness for this window only.
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    void restoreScreenBrightness() {
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system setting.
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = brightness;
        // Changing the attributes object does nothing by itself; setAttributes applies it to the
        // window.
        getWindow().setAttributes(params);
    }

    /**
     * null restores the switch's own grey.
     */
    private void tintSwitch(Integer color) {
        if (color == null) {
            // Clearing on the mutated drawable removes whatever mode tint switchState,
            // animateSwitchButtonOn or setFlashOnWithoutAnimation set, without touching other
            // users of the resource.
            switchButton.getBackground().mutate().clearColorFilter();
        } else {
            switchButton.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * FlashHelper calls back on its own threads; the screen follows on the UI thread.
     */
    private final class UiFlashStateListener implements FlashStateListener {
        @Override
        public void onModeStarted() {
            // runOnUiThread runs the runnable at once when it is already on the UI thread, and
            // otherwise queues it there.
            runOnUiThread(new ModeStartedRunnable(MainActivity.this));
        }

        @Override
        public void onModeStopped() {
            runOnUiThread(new ModeStoppedRunnable(MainActivity.this));
        }

        @Override
        public void onFlashOn() {
            runOnUiThread(new FlashOnRunnable(MainActivity.this));
        }

        @Override
        public void onFlashOff() {
            runOnUiThread(new FlashOffRunnable(MainActivity.this));
        }
    }
}
