package com.rallevan.appmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.rallevan.flashlight.activities.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Campaigns shown, answered, reported and kept in the history, through MainActivity, the SDK and
 * the campaign server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignMessagesTest extends CampaignTestBase {

    JSONObject first(String method) throws Exception {
        return await(() -> {
            List<JSONObject> got = server.received(method);
            return got.isEmpty() ? null : got.get(0);
        });
    }

    /** The next URL opened, skipping other starts (MainActivity's permission request). */
    Intent nextView() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
        }
        return intent;
    }

    @Test
    public void newSessionShowsCampaignAndReportsImpression() throws Exception {
        Intent intent = newSession();
        assertEquals(1, ((CampainHolder) intent.getParcelableExtra("CampainHolder")).id);
        JSONObject impression = first("add_impression");
        assertEquals(1, impression.getInt("compaignID"));
        assertEquals(11, impression.getInt("instanceID"));
        assertEquals(1, server.received("get_service_info").size());
        show(intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Compass", shadowOf(dialog).getTitle());
        assertEquals("Find your way with our compass app.", shadowOf(dialog).getMessage());
        assertEquals("Get it", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void actionReportsClickAndOpensUrlWhileCloseOnlyCloses() throws Exception {
        Intent intent = newSession();
        first("add_impression");
        AppMessagesActivity closed = show(intent);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());
        assertNull(nextView());

        AppMessagesActivity answered = show(intent);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(answered.isFinishing());
        assertEquals("market://details?id=com.example.compass", nextView().getDataString());
        JSONObject click = first("add_click");
        assertEquals(1, click.getInt("compaignID"));
        assertEquals(11, click.getInt("instanceID"));
        assertEquals("COMPASS_APP_KEY", click.getString("promotion_app_sdk_key"));
        assertEquals(1, server.received("add_click").size());
        assertFalse(manager.isRated());
    }

    @Test
    public void starsRateCampaignIsRatedAndNotOfferedAgain() throws Exception {
        show(newSession()); // the one-time campaign, now shown
        Intent intent = newSession();
        CampainHolder holder = intent.getParcelableExtra("CampainHolder");
        assertEquals(CampaignType.RATE, holder.campaignType);
        show(intent);
        RatingBar stars = ShadowAlertDialog.getLatestAlertDialog().findViewById(IdResources.appmessages_starts_rating);
        assertEquals(5, stars.getNumStars());
        stars.setRating(5);
        click(AlertDialog.BUTTON_POSITIVE); // rate: the thanks dialog
        click(AlertDialog.BUTTON_POSITIVE); // rate in the store
        assertTrue(manager.isRated());
        assertEquals("market://details?id=com.rallevan.flashlight", nextView().getDataString());
        assertEquals(2, first("add_click").getInt("compaignID"));

        restart();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> server.received("get_data").size() == 3 && !manager.handler.appStartPassed.get());
        assertNull(nextMessageIntent());
    }

    @Test
    public void installedPromotionIsReportedAndAdjustUrlIsRequested() throws Exception {
        newSession();
        JSONObject download = first("add_download");
        assertEquals(7, download.getInt("compaignID"));
        assertEquals(71, download.getInt("instanceID"));
        assertEquals("NIGHTLIGHT_APP_KEY", download.getString("promotion_app_sdk_key"));
        assertEquals("COMPASS_APP_KEY", download.getJSONArray("promoList").getJSONObject(0).getString("promotion_app_sdk_key"));
        assertEquals(1, download.getJSONArray("promoList").length());

        HttpRequests.saveAdjustTail(app, "spring sale");
        HttpRequests.sendRequest("NIGHTLIGHT_APP_KEY", AdSource.APPMESSAGES.code);
        assertEquals("/adjust/NIGHTLIGHT_APP_KEY?campaign=spring+sale&type=ams", first("adjust").getString("url"));
        assertEquals("NIGHTLIGHT_APP_KEY", server.received("get_adjust_url").get(0).getString("promotion_app_sdk_key"));
    }

    @Test
    public void historyKeepsRunsFirstTimeAndShownCampaignsAcrossRestart() throws Exception {
        show(newSession());
        first("add_impression");
        String firstTime = manager.prefs.getValue("firstTime", null);
        restart();
        assertEquals(1, (int) manager.getAppRuns(false));
        assertEquals(firstTime, manager.prefs.getValue("firstTime", null));
        assertTrue(manager.handler.containsCampaign(1));
        assertEquals(1, server.received("get_history").size());
        File[] files = new File(app.getFilesDir(), ".android/.secure").listFiles();
        assertFalse(new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1").contains("appRuns"));
    }
}
