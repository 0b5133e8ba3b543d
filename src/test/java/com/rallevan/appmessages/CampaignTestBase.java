package com.rallevan.appmessages;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rallevan.campaignserver.CampaignServer;
import com.rallevan.flashlight.activities.MainActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the campaign server stand-in on a free port and points a fresh manager at it. */
abstract class CampaignTestBase {
    // Another secret than App's, so App's own manager (port 80) keeps other history files.
    static final String SECRET = "TEST_APP_MESSAGES_SECRET";
    CampaignServer server;
    Application app;
    AppMessagesManager manager;

    @Before
    public void startServer() throws Exception {
        server = new CampaignServer(0, new File("stubs/com/rallevan/campaignserver/campaigns.json"), SECRET);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A start of the app: a new manager on the same history files. */
    AppMessagesManager restart() throws Exception {
        AppMessagesConfigBuilder builder = new AppMessagesConfigBuilder()
                .setAppKey("YOUR_APP_MESSAGES_KEY").setAppSecret(SECRET).setFlags(1);
        builder.serverUrl = "http://127.0.0.1:" + server.getPort();
        AppMessagesManager.init(builder.build(), app);
        AppMessagesManager.enableMessages();
        manager = AppMessagesManager.getInstance();
        await(() -> manager.initialized.get());
        return manager;
    }

    /** Restarts, opens MainActivity and returns the intent the SDK starts AppMessagesActivity with. */
    Intent newSession() throws Exception {
        restart();
        Robolectric.buildActivity(MainActivity.class).setup();
        return await(this::nextMessageIntent);
    }

    /** The next started AppMessagesActivity, skipping other starts (MainActivity's permission request). */
    Intent nextMessageIntent() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && AppMessagesActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    AppMessagesActivity show(Intent intent) {
        return Robolectric.buildActivity(AppMessagesActivity.class, intent).setup().get();
    }

    static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Polls until the value is neither null nor false, idling the main looper meanwhile. */
    static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }
}
