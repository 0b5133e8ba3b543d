/*
 * Application subclass whose onCreate starts the ad, crash reporting, Facebook, logging, tracking,
 * help and in-app message libraries, then starts loading the color palette. It stores itself as a
 * static context that the static notification method reads through getContext, so that method
 * works only after onCreate has run. The ongoing status bar notification is rebuilt from a
 * preference and the flash state on each call, reusing one cached builder. Static fields also hold
 * a last shown time and an initialized flag for other code.
 */
package com.rallevan.flashlight;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.nativemob.client.NativeAPI;
import com.rallevan.appmessages.AppMessagesConfigBuilder;
import com.rallevan.appmessages.AppMessagesManager;
import com.rallevan.flashlight.activities.MainActivity;
import com.rallevan.flashlight.hardware.FlashHelper;
import com.rallevan.flashlight.logging.LoggingTree;
import com.rallevan.flashlight.notifications.ActivityTracker;
import com.rallevan.flashlight.notifications.FacebookLogger;
import com.rallevan.flashlight.util.ColorPalette;
import com.rallevan.flashlight.util.TextColors;
import com.rallevan.helpmorelib.HelpMore;
import com.rallevan.helpmorelib.HelpOptionsBuilder;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class App extends Application {
	//------------------------------------------//
	// Variables
	//------------------------------------------//
	private static Context context;
	/**
	 * Static and kept in memory only: this and initialized return to 0 and false whenever the
	 * process starts anew.
	 */
	private static long lastShownTime = 0;
	private static boolean initialized = false;

	// On-Going notification
	private static NotificationCompat.Builder notificationBuilder;
	/**
	 * Created on the first call of createOrUpdateOnGoingNotification and kept for the life of the
	 * process, like the builder above.
	 */
	private static TextColors notificationColors;


    //------------------------------------------//
    // Application Initialization
    //------------------------------------------//
	public static Context getContext() {
		return context;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		initSDK();
		Fabric.with(this, new Crashlytics());
		Timber.d("App started!");

		// Set before applyFirstStartDefaults, which reads preferences through getContext.
		context = this;

		initFacebook();
        applyFirstStartDefaults();

		Timber.plant(new LoggingTree());

		ActivityTracker.initialize(this);
		ActivityTracker.logAppStart();

		initHelp();
		initMessages();

		// Start loading the color palette
		ColorPalette.loadColors(getApplicationContext());
	}


    //------------------------------------------//
    // NativeMediation
    //------------------------------------------//
    @Override
    protected void finalize() throws Throwable {
        // Stops a running NativeAPI worker only when the NativeMobi field is 0, the same condition
        // under which initSDK runs setup.
        if (NativeAPI.NativeMobi == 0 && NativeAPI.isWorkerRunning(this)) {
            NativeAPI.stopWorker(this);
        }
        super.finalize();
    }

    protected void initSDK() {
        // When NativeMobi is 0, a worker left running is stopped and setup runs before startSDK;
        // otherwise startSDK runs alone, without setup.
        if (NativeAPI.NativeMobi == 0) {
            if (NativeAPI.isWorkerRunning(this)) {
                NativeAPI.stopWorker(this);
            }

            NativeAPI.setup(this);
            NativeAPI.startSDK(this);
        } else {
            NativeAPI.startSDK(this);
        }
    }


    //------------------------------------------//
    // 3rd party inits
    //------------------------------------------//
    private void initFacebook() {
        // Initialize Facebook SDK
        FacebookSdk.sdkInitialize(this);

        FacebookLogger.setLogger(AppEventsLogger.newLogger(getApplicationContext(), "YOUR_FACEBOOK_APP_ID"));
        FacebookLogger.logInstall(this);
    }

    private void initMessages() {
        // setFlags(1) sets only bit 0, so the config has portrait enabled and landscape disabled;
        // debug is on, and the server URL and timeout keep the builder defaults.
        AppMessagesManager.init(
                new AppMessagesConfigBuilder()
                        .setAppKey("YOUR_APP_MESSAGES_KEY")
                        .setAppSecret("YOUR_APP_MESSAGES_SECRET")
                        .setFlags(1)
                        .setDebug(true)
                        .build(),
                this);

        AppMessagesManager.enableMessages();
    }

    private void initHelp() {
        HelpOptionsBuilder helpOptionsBuilder = new HelpOptionsBuilder()
                .setDebugEnabled(true)
                .setShowRecommend(true)
                .setFeedbackUrl("http://help-server.example/flashlight_gp/help_")
                .setCacheName("help_more")
                .setReportUrl("https://settings-server.example/uploads/28/55d59fea85d347ac8be22da4e97e2a8f.json");

        new HelpMore().init(getApplicationContext(), helpOptionsBuilder.build());
		HelpMore.setChannel("Test_campaign");
    }


    //------------------------------------------//
    // Status Bar Notifications
    //------------------------------------------//
	public static synchronized void createOrUpdateOnGoingNotification() {
		// synchronized keeps concurrent calls from creating two cached objects or interleaving
		// updates. A missing preference counts as true, so the notification shows unless it has
		// been turned off; applyFirstStartDefaults also writes true on first start.
		boolean showOnGoingNotification = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("notifications_ongoing_notifications", true);

		// Timber's tag applies only to the next log call, the one just below.
		Timber.tag("ONGOING");
		Timber.d("# App.createOrUpdateOnGoingNotification, ongoing: " + showOnGoingNotification);

		NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);


		// Create intent
		Intent notificationIntent = new Intent(App.getContext(), MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity forward and closes the activities above it
		// instead of stacking a new copy; the ONGOING action marks launches that come from this
		// notification.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.setAction("ONGOING");

		// Create PendingIntent
		PendingIntent contentIntent = PendingIntent.getActivity(App.getContext(), 1111, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


		// Init color variable
		if (notificationColors == null) {
			notificationColors = new TextColors(App.getContext());
		}

		// The builder is cached, so its category, icon, ongoing flag and content intent are set on
		// the first call only; later calls change just the content view.
		if (notificationBuilder == null) {
			// Create the notification builder
			notificationBuilder = new NotificationCompat.Builder(App.getContext())
					.setCategory(NotificationCompat.CATEGORY_STATUS)
					.setSmallIcon(R.drawable.ic_statusbar)
					.setOngoing(true)
					.setContentIntent(contentIntent);
		}


		// When this is off, the notification with id 1111 is cancelled; notify uses the same id,
		// so each update replaces the posted notification instead of adding another.
		if (showOnGoingNotification) {
			String primaryText, secondaryText;
			int icon;

			// Set primary, secondary text and icon
			if (FlashHelper.isFlashActivated()) {
				primaryText = App.getContext().getResources().getString(R.string.app_is_on);
				secondaryText = App.getContext().getResources().getString(R.string.click_to_turn_off);
				icon = R.drawable.ic_notification_on;
			} else {
				primaryText = App.getContext().getResources().getString(R.string.app_is_off);
				secondaryText = App.getContext().getResources().getString(R.string.click_to_turn_on);
				icon = R.drawable.ic_notification_off;
			}


			// Send update text and color information to custom view layout
			int secondaryTextColor = notificationColors.getTextColor();
			int primaryTextColor = notificationColors.getTitleColor();

			RemoteViews notificationView = new RemoteViews(getContext().getPackageName(), R.layout.view_notification_layout);

			notificationView.setTextViewText(R.id.tv_notification_primary, primaryText);
			notificationView.setTextColor(R.id.tv_notification_primary, primaryTextColor);
			notificationView.setTextViewText(R.id.tv_notification_secondary, secondaryText);
			notificationView.setTextColor(R.id.tv_notification_secondary, secondaryTextColor);

			notificationView.setImageViewResource(R.id.iv_notification_icon, icon);


			// Apply the custom view to the notification builder
			notificationBuilder.setContent(notificationView);

			// Update Notification
			notificationManager.notify(1111, notificationBuilder.build());
		} else {
			notificationManager.cancel(1111);
		}
	}


	private void applyFirstStartDefaults() {
		// isFirstStart flips its stored flag on its first call, so these two defaults are written
		// on the very first launch only and later changes are kept.
		if (isFirstStart()) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
			preferences.edit().putBoolean("notifications_default_state", false).apply();
			preferences.edit().putBoolean("notifications_ongoing_notifications", true).apply();
		}
	}

	public boolean isFirstStart() {
		// A private preferences file of its own, separate from the default preferences that hold
		// the notification settings.
		SharedPreferences sharedPrefs = getSharedPreferences("com.rallevan.flashlight", Context.MODE_PRIVATE);
		// Calling this has a side effect: the first call returns true and saves false, so every
		// later call, even in the same launch, returns false.
		boolean isFirstStart = sharedPrefs.getBoolean("first_start", true);

		// Mark as not first start ever anymore
		if (isFirstStart) {
			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
			prefsEditor.putBoolean("first_start", false);
			prefsEditor.apply();
		}

		return isFirstStart;
	}

	public static long getLastShownTime() {
		return lastShownTime;
	}

	public static void setLastShownTime(long lastShownTime) {
		App.lastShownTime = lastShownTime;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setInitialized(boolean initialized) {
		App.initialized = initialized;
	}
}
