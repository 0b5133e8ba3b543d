package com.rallevan.appmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.rallevan.appmessages.util.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules and branches that showing, answering, reporting and history rest on. */
@RunWith(RobolectricTestRunner.class)
public class CampaignRulesTest extends CampaignTestBase {

    static CampainHolder campaign(int id, ConversionTrigger visibility, int runs, int days) {
        CampainHolder holder = new CampainHolder();
        holder.id = id;
        holder.visibility = visibility;
        holder.everyRuns = 3;
        holder.runs = runs;
        holder.days = days;
        long now = System.currentTimeMillis() / 1000;
        holder.dateStart = now - 3600;
        holder.dateEnd = now + 3600;
        holder.campaignType = CampaignType.CROSS_PROMO;
        return holder;
    }

    Integer pick(CampainHolder... campaigns) {
        CampainHolder picked = manager.handler.pickCampaign(new ArrayList<>(Arrays.asList(campaigns)), null);
        return picked == null ? null : picked.id;
    }

    @Test
    public void pickCampaignPrefersOneTimeThenEveryThenOngoing() throws Exception {
        restart();
        manager.setAppRuns(3, false);
        CampainHolder onetime = campaign(1, ConversionTrigger.CV_ONETIME, 1, 0);
        CampainHolder every = campaign(2, ConversionTrigger.CV_EVERY, 1, 0);
        CampainHolder ongoing = campaign(3, ConversionTrigger.CV_ONGOING, 1, 0);
        assertEquals(1, (int) pick(ongoing, every, onetime));
        manager.markShown(1);
        assertEquals(2, (int) pick(ongoing, every, onetime));
        manager.setAppRuns(4, false);
        assertEquals(3, (int) pick(ongoing, every, onetime));
    }

    @Test
    public void pickCampaignNeedsDatesSpanningNowAndReachedRunsAndDays() throws Exception {
        restart();
        manager.setAppRuns(2, false);
        CampainHolder expired = campaign(1, ConversionTrigger.CV_ONGOING, 1, 0);
        expired.dateEnd = expired.dateStart;
        CampainHolder future = campaign(2, ConversionTrigger.CV_ONGOING, 1, 0);
        future.dateStart = future.dateEnd;
        CampainHolder laterRun = campaign(3, ConversionTrigger.CV_ONGOING, 3, 0);
        CampainHolder laterDay = campaign(4, ConversionTrigger.CV_ONGOING, 2, 5);
        assertNull(pick(expired, future, laterRun, laterDay));
        manager.setFirstTimeDaysAgo(5, false);
        assertEquals(4, (int) pick(expired, future, laterRun, laterDay));
        manager.setAppRuns(3, false);
        assertEquals(3, (int) manager.handler.pickCampaign(
                new ArrayList<>(Arrays.asList(laterRun, laterDay)), new ArrayList<>(Arrays.asList(4))).id);
    }

    @Test
    public void eachUpdateOffersAShownCampaignAgainInANewVersion() throws Exception {
        restart();
        manager.setAppRuns(1, true);
        manager.prefs.putValue("showedCompains", "[{\"id\":\"1\",\"AppVer\":\"0.9\"}]");
        CampainHolder onetime = campaign(1, ConversionTrigger.CV_ONETIME, 1, 0);
        assertNull(pick(onetime));
        onetime.eachUpdate = 1;
        assertEquals(1, (int) pick(onetime));
        assertFalse(manager.handler.containsCampaign(1));
        manager.setAppRuns(0, true); // each_update counts the runs of this version
        assertNull(pick(onetime));
    }

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertEquals(-1, new Version("1.2").compareVersions(new Version("1.10")));
        assertEquals(0, new Version("1.0").compareVersions(new Version("1")));
        assertEquals(1, new Version("2").compareVersions(new Version("1.9.9")));
        assertEquals(1, new Version("0").compareVersions(null));
        try {
            new Version("1..2");
            throw new AssertionError("accepted 1..2");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void historyComesBackFromExternalCopyWhenPrimaryIsGone() throws Exception {
        restart();
        manager.setAppRuns(5, false);
        for (File file : new File(app.getFilesDir(), ".android/.secure").listFiles()) {
            assertTrue(file.delete());
        }
        restart();
        assertEquals(5, (int) manager.getAppRuns(false));
        assertEquals(1, server.received("get_history").size());
    }

    @Test
    public void starsDialogFollowsItsButtons() throws Exception {
        restart();
        CampainHolder holder = campaign(5, ConversionTrigger.CV_ONGOING, 1, 0);
        holder.campaignType = CampaignType.RATE;
        holder.mode = RatingStyle.STARTS;
        holder.defaultStarsCount = 3;
        holder.promotionAppSdkKey = "YOUR_APP_MESSAGES_KEY";
        CampainMessage message = new CampainMessage();
        message.rightButtonUrl = "market://details?id=com.rallevan.flashlight";
        Intent intent = new Intent().putExtra("CampainHolder", holder).putExtra("CampainMessage", message);

        assertFalse(show(intent).isFinishing());
        click(AlertDialog.BUTTON_NEGATIVE); // close
        AppMessagesActivity activity = show(intent);
        AlertDialog stars = click(AlertDialog.BUTTON_POSITIVE); // rate without a star asks again
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(stars, again);
        ((RatingBar) again.findViewById(IdResources.appmessages_starts_rating)).setRating(2);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(StringResources.rate_thanks), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(AlertDialog.BUTTON_NEGATIVE); // no thanks
        assertTrue(activity.isFinishing());
        assertFalse(manager.isRated());

        activity = show(intent);
        ((RatingBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(IdResources.appmessages_starts_rating)).setRating(1);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(StringResources.support_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE); // support
        assertTrue(activity.isFinishing());
        assertTrue(manager.isRated());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(app.getString(StringResources.support_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(server.received("add_click").isEmpty());
    }
}
