/*
 * Handles the SDK's numbered messages on a looper: message 1 starts campaign loading once per
 * handler, and messages 2 to 4 queue impression, click and download reports on one worker thread.
 * Loading runs LoadDataRunnable and LoadServiceInfoRunnable in parallel, sends a message 4 for
 * each promotion whose key is among the installed ids, then parses the cached offers into holders
 * and keeps picking a campaign until one can be shown. Picking filters by dates, runs, days,
 * rating and event state kept by the host, then draws at random from the first non-empty tier.
 */
package com.rallevan.appmessages;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handleMessage call runs on the looper passed in, while the host manager supplies config,
 * persisted counters and caches; request and image work is moved onto other threads.
 */
class AppMessagesHandler extends Handler {
    /**
     * Set by the first message 1 that passes its checks and never cleared in this class, so later
     * start messages on this handler are declined.
     */
    final AtomicBoolean appStartPassed = new AtomicBoolean(false);

    /**
     * Single worker, so the report requests queued by messages 2 to 4 run one at a time in arrival
     * order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    AppMessagesManager host;

    public AppMessagesHandler(Looper looper, AppMessagesManager host) {
        super(looper);
        this.host = host;
    }

    @Override
    public void handleMessage(final Message msg) {
        host.log("Message: " + msg.what);
        DeviceInfo deviceInfo = host.getAppInfo();
        final Bundle data = msg.getData();
        try {
            switch (msg.what) {
                case 1: // app start
                    // Without network, or if the host reports it did not become initiated, nothing
                    // happens and appStartPassed stays false, so a later message 1 can still start
                    // loading.
                    if (deviceInfo.isNetworkAvailable() && host.waitUntilInitiated()) {
                        boolean passed;
                        // Test and set under one lock, so exactly one caller sees false and claims
                        // the start.
                        synchronized (appStartPassed) {
                            passed = !appStartPassed.get();
                            if (passed) {
                                appStartPassed.set(true);
                            }
                        }
                        if (passed) {
                            host.log("MSG_APP_START PASSED!");
                            // loadCampaigns blocks for up to 21 s on loading and up to 60 s on an
                            // image, so it gets its own thread rather than the looper or the
                            // report executor.
                            new Thread(new LoadCampaignsRunnable(this)).start();
                        } else {
                            host.log("MSG_APP_START DECLINE!");
                        }
                    }
                    break;
                case 2:
                    // Cases 2 to 4 hand the message Bundle to their runnables on the same
                    // executor.
                    executor.execute(new AddImpressionRunnable(this, deviceInfo, data));
                    break;
                case 3:
                    executor.execute(new AddClickRunnable(this, deviceInfo, data));
                    break;
                case 4: // promo
                    // Case 4 messages built in loadCampaigns carry compaignID, instanceID,
                    // promotion_app_sdk_key and promoList.
                    executor.execute(new AddDownloadRunnable(this, deviceInfo, data));
                    break;
                default:
                    super.handleMessage(msg);
            }
        } catch (Exception e) {
            // Any exception from a case is logged and swallowed, so the looper keeps serving
            // messages.
            host.log(e.toString());
        }
    }

    /**
     * A Calendar's millisecond value is an instant independent of its time zone, so setting GMT
     * only changes field values and the result equals the System.currentTimeMillis reading.
     */
    public Long currentGmtMillis() {
        // Get the calendar object with the current time
        Long absoluteNow = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(absoluteNow);
        // Set the Time Zone to get constant time
        cal.setTimeZone(TimeZone.getTimeZone(("GMT+0")));
        return cal.getTimeInMillis();
    }

    /**
     * Linear scan of the host's shown list, whose ids are stored as strings and parsed; entries
     * that fail to read are logged and passed over.
     */
    public boolean containsCampaign(int compaignId) {
        JSONArray compains = host.getShownCompains();
        for (int i = 0; i < compains.length(); i++) {
            try {
                int id = Integer.parseInt(compains.getJSONObject(i).getString("id"));
                if (id == compaignId)
                    return true;
            } catch (JSONException jsone) {
                host.log(jsone.toString());
            }
        }
        return false;
    }

    /**
     * Returns one campaign to show, or null, ignoring ids in failed, which may be null. It also
     * changes host state on every call: it may call removeShown, markEventAppVersion and
     * addFutureCompain, and it replaces the host's event list.
     */
    public CampainHolder pickCampaign(ArrayList<CampainHolder> compains, ArrayList<Integer> failed) {
        ArrayList<CampainHolder> compains_onetime = new ArrayList<CampainHolder>();
        ArrayList<CampainHolder> compains_every = new ArrayList<CampainHolder>();
        ArrayList<CampainHolder> compains_ongoing = new ArrayList<CampainHolder>();
        ArrayList<CampainHolder> compains_event = new ArrayList<CampainHolder>();
        boolean showOnce;

        for(CampainHolder compain: compains ) {

            if (failed != null && failed.contains(compain.id))
                continue;

            // Cross-promo campaigns that name a package are kept only if that package is
            // installed.
            if (compain.campaignType == CampaignType.CROSS_PROMO && compain.hasPackageName() &&
                    !host.getAppInfo().isPackageInstalled(compain.packageName))
                continue;

            // Dates are stored in seconds and compared in milliseconds, and both ends are
            // exclusive: with dateStart 100 and dateEnd 200 a campaign is live only strictly
            // between 100000 and 200000 ms after the epoch.
            if (compain.dateStart * 1000 >= currentGmtMillis() || compain.dateEnd * 1000 <= currentGmtMillis())
                continue;

            showOnce = false;
            // each_update 1 switches the run and day counters below to their showOnce variants and
            // calls removeShown for the campaign when the host reports it updated.
            if (compain.eachUpdate == 1) {
                showOnce = true;
                if (host.isCompainUpdated(compain.id)) {
                    host.removeShown(compain.id);
                }
            }
            if (compain.campaignType == CampaignType.RATE) {
                if (host.isRated()) {
                    continue;
                }
            }
            // A zero runs threshold is raised to 1 on the holder itself, so the run checks below
            // need at least one counted run.
            if (compain.runs == 0)
                compain.runs = 1;
            // Event campaigns already in the shown list are dropped; before an event app update
            // they join the event list while getEventRuns is at most eventNum, and go no further.
            if (compain.visibility == ConversionTrigger.CV_EVENT) {
                host.log("event campaint runs:" + compain.eventNum);

                if (containsCampaign(compain.id))
                    continue;

                if (!host.hasEventAppUpdate()) {
                    if (host.getEventRuns() <= compain.eventNum) {
                        host.log("compains_event.add(compain);");
                        compains_event.add(compain);
                    }
                    continue;
                } else {
                    host.log("isAppUpdatedWithEvents=true");
                    // After an event app update the campaign is skipped if the event version is
                    // current; otherwise it joins the event list only when at least 3 runs and 3
                    // days have passed since the recorded event point. For example, 10 runs and 5
                    // days against 6 and 1 gives 4 and 4, so it is added. Otherwise
                    // markEventAppVersion is called instead.
                    if (host.isEventAppVersionCurrent()) {
                        host.log("isEventShowedInCurrentAppRevision=true");
                        continue;
                    }
                    if (!(host.getAppRuns(false) - host.getEventAppRuns() >= 3 &&
                            host.getDaysSinceFirstTime(false) - host.getEventAppDays() >= 3)) {
                        host.markEventAppVersion();
                    } else {
                        compains_event.add(compain);
                    }
                }
            }

            // With matchRunsExactly the campaign is recorded as future while both counters are
            // still within its thresholds; once past them it survives only if it was recorded
            // earlier. With runs 3 and days 0, at run 3 on day 0 it is recorded and also passes
            // the check below, but first seen at run 5 it is skipped.
            if (compain.matchRunsExactly == 1) {
                if (host.getAppRuns(showOnce) <= compain.runs && host.getDaysSinceFirstTime(showOnce) <= compain.days) {
                    host.addFutureCompain(compain.id);
                } else if (!host.isFutureCompain(compain.id)) {
                    continue;
                }
            }
            // Both thresholds are minimums, so the campaign is eligible once days and runs have
            // reached them.
            if ((compain.days <= host.getDaysSinceFirstTime(showOnce)) && (compain.runs <= host.getAppRuns(showOnce))) {
                if (compain.visibility == ConversionTrigger.CV_ONETIME) {
                    if (!containsCampaign(compain.id))
                        compains_onetime.add(compain);
                    continue;
                }
                if (compain.visibility == ConversionTrigger.CV_EVERY) {
                    // Matches every everyRuns-th run: everyRuns 4 matches runs 4, 8 and 12.
                    if (host.getAppRuns(showOnce) % compain.everyRuns == 0)
                        compains_every.add(compain);
                    continue;
                }
                if (compain.visibility == ConversionTrigger.CV_ONGOING) {
                    compains_ongoing.add(compain);
                    continue;
                }
            }
        }
        host.log("updateEventList");
        // Event candidates are not returned; they go to the host, replacing its list even when
        // empty.
        host.setCampaignHolders(compains_event);

        CampainHolder bestCompain = null;
        // Tiers are tried in the order one-time, every, ongoing, and a campaign is drawn at random
        // from the first non-empty one.
        Random random = new Random(System.currentTimeMillis());
        if (compains_onetime != null) {
            if (compains_onetime.size() > 0)
                bestCompain = compains_onetime.get(random.nextInt(compains_onetime.size()));
        }
        if (bestCompain == null && compains_every != null) {
            if (compains_every.size() > 0)
                bestCompain = compains_every.get(random.nextInt(compains_every.size()));
        }
        if (bestCompain == null && compains_ongoing != null) {
            if (compains_ongoing.size() > 0)
                bestCompain = compains_ongoing.get(random.nextInt(compains_ongoing.size()));
        }

        return bestCompain;
    }

    /**
     * Prefers messages in the app's language and falls back to English, returning null when
     * neither exists; when the app language is en, English messages land in the first group. The
     * choice within the group is random.
     */
    public CampainMessage pickMessage(CampainHolder compain) {
        ArrayList<CampainMessage> bestLangInstances = new ArrayList<CampainMessage>();
        ArrayList<CampainMessage> engInstances = new ArrayList<CampainMessage>();

        String appLanguage = host.getAppInfo().getLanguageCode();

        for (CampainMessage instance : compain.messages) {
            if (instance.languageCode.equals(appLanguage)) {
                bestLangInstances.add(instance);
            } else if ("en".equals(instance.languageCode)) {
                engInstances.add(instance);
            }
        }

        CampainMessage message = null;
        Random random = new Random(System.currentTimeMillis());
        if (bestLangInstances.size() > 0) {
            message = bestLangInstances.get(random.nextInt(bestLangInstances.size()));
        } else if (engInstances.size() > 0) {
            message = engInstances.get(random.nextInt(engInstances.size()));
        }

        return message;
    }

    /**
     * Blocks until LoadServiceInfoRunnable and LoadDataRunnable both finish or 21 s pass. It
     * proceeds only if both finished and the stop flag stayed clear. It then counts the run,
     * dispatches promo messages and shows the first campaign that can be shown.
     */
    final void loadCampaigns() {
        // loadData and loadServiceInfo set the flag they are given when their request fails.
        AtomicBoolean stopThread = new AtomicBoolean(false);
        ExecutorService backgroundTasks = Executors.newFixedThreadPool(2);
        backgroundTasks.submit(new LoadDataRunnable(this, stopThread));
        backgroundTasks.submit(new LoadServiceInfoRunnable(this, stopThread));
        boolean allDone = false;
        try {
            host.log("pool start");
            // shutdown lets both submitted tasks finish but accepts no more, which
            // awaitTermination needs before it can return true.
            backgroundTasks.shutdown();
            allDone = backgroundTasks.awaitTermination(21000, TimeUnit.MILLISECONDS) && !stopThread.get();
            host.log("pool end");
        } catch (InterruptedException e) {
        }
        // An interrupt leaves allDone false, so nothing is counted or shown.
        host.log("allDone: " + allDone);
        if (allDone) {
            // The run is counted as soon as loading succeeds, before any campaign check, even when
            // no offers are cached.
            host.preventNextOpen();
            host.incrementAppRuns();

            JSONArray campains = host.getCachedOffers();
            // With no cached offers, neither promo messages nor campaigns are processed.
            if (campains.length() != 0) {
                ArrayList<String> compains_installed = host.getCampaignIds();
                JSONArray new_promo_list = null;
                // Send one promo message per promotion whose key is installed, removing it from the cached list
                while (true) {
                    String promo_key = "";
                    int ind = -1;
                    // The list is re-read on every pass, and the loop ends only because each pass
                    // stores a list without the found key; this relies on getCachedCampaigns
                    // returning what setCachedCampaigns stored.
                    JSONArray promo_list = host.getCachedCampaigns();
                    // Finds the first promotion whose key is among the installed ids; entries that
                    // fail to read are passed over.
                    for (int i = 0; i < promo_list.length(); i++) {
                        try {
                            promo_key = promo_list.getJSONObject(i).getString("promotion_app_sdk_key");
                            if (!compains_installed.contains(promo_key))
                                continue;
                            else {
                                ind = i;
                                break;
                            }
                        } catch (JSONException e) {
                            continue;
                        }
                    }
                    if (ind < 0)
                        break;
                    new_promo_list = new JSONArray();
                    Message msg = new Message();
                    msg.what = 4;

                    // Every entry with the found key is removed, and the Bundle keeps the ids of
                    // the last such entry; entries that throw while being read are dropped from
                    // the new list too.
                    for (int i = 0; i < promo_list.length(); i++) {
                        try {
                            if (promo_key.equals(promo_list.getJSONObject(i).getString("promotion_app_sdk_key"))) {
                                msg.getData().putInt("compaignID", promo_list.getJSONObject(i).getInt("compaignID"));
                                msg.getData().putInt("instanceID", promo_list.getJSONObject(i).getInt("instanceID"));
                                msg.getData().putString("promotion_app_sdk_key", promo_list.getJSONObject(i).getString("promotion_app_sdk_key"));
                            } else
                                new_promo_list.put(promo_list.getJSONObject(i));
                        } catch (JSONException e) {
                        }
                    }
                    // promoList carries the remaining promotions to the download report, where
                    // addDownload parses it back into a JSONArray.
                    msg.getData().putString("promoList", new_promo_list.toString());
                    // Posted back to this handler's looper, where case 4 queues it on the report
                    // executor.
                    this.sendMessage(msg);

                    host.setCachedCampaigns(new_promo_list);
                }
                host.log("Cheack orientation");
                AppMessagesConfig config = host.getConfig();
                int currentOrientation = host.getAppInfo().getOrientation();
                // Portrait needs bit 0 of the config flags and landscape bit 1. Without the
                // matching bit no campaign is shown, though promo messages have already been sent.
                if ((currentOrientation == Configuration.ORIENTATION_LANDSCAPE && !config.isLandscapeEnabled()) ||
                        (currentOrientation == Configuration.ORIENTATION_PORTRAIT && !config.isPortraitEnabled()))
                    return;
                host.log("Cheack orientation ok");

                //Campaigns
                ArrayList<CampainHolder> campainHolders = new ArrayList<CampainHolder>();
                // Each offer becomes a CampainHolder; if a required field is missing, getInt or
                // getString throws JSONException and the whole offer is logged and skipped.
                for (int i = 0; i < campains.length(); i++) {
                    try {
                        JSONObject campain = campains.getJSONObject(i);

                        CampainHolder campainHolder = new CampainHolder();

                        campainHolder.id = campain.getInt("id");
                        campainHolder.days = campain.getInt("days");
                        campainHolder.runs = campain.getInt("runs");
                        campainHolder.dateStart = campain.getLong("date_start");
                        campainHolder.dateEnd = campain.getLong("date_end");
                        campainHolder.promotionAppSdkKey = campain.getString("promotion_app_sdk_key");

                        // A visibility starting with the CV_EVERY name carries its run interval
                        // after that prefix, so the name followed by 4 gives everyRuns 4; any
                        // other value goes through fromString, and only CV_EVENT reads event_num.
                        String visibilityCond = campain.getString("visibility");
                        if (visibilityCond != null &&
                                visibilityCond.startsWith(ConversionTrigger.CV_EVERY.toString())) {
                            campainHolder.everyRuns = Integer.parseInt(visibilityCond.substring(ConversionTrigger.CV_EVERY.toString().length()));
                            campainHolder.visibility = ConversionTrigger.CV_EVERY;
                        } else {
                            campainHolder.visibility = ConversionTrigger.fromString(visibilityCond);
                            if (campainHolder.visibility == ConversionTrigger.CV_EVENT) {
                                campainHolder.eventNum = campain.getInt("event_num");
                            }
                        }

                        CampaignType campaignType = CampaignType.fromString(campain.getString("campaign_type"));
                        campainHolder.campaignType = campaignType;
                        if (campaignType == CampaignType.CROSS_PROMO) {
                            // optString gives an empty string when packageName is absent.
                            campainHolder.packageName = campain.optString("packageName");
                        }
                        campainHolder.mode = RatingStyle.fromString(campain.optString("mode"));
                        campainHolder.sort = TextStyle.fromString(campain.optString("sort"));
                        campainHolder.defaultStarsCount = campain.optInt("defaultStarsCount", 5);

                        campainHolder.orientationPortrait = campain.getInt("orientation_portrait");
                        campainHolder.orientationLandscape = campain.getInt("orientation_landscape");
                        campainHolder.matchRunsExactly = campain.getInt("match_runs_exactly");
                        campainHolder.eachUpdate = campain.getInt("each_update");

                        JSONArray instances = campain.getJSONArray("instances");
                        for (int j = 0; j < instances.length(); j++) {
                            JSONObject instance = instances.getJSONObject(j);

                            CampainMessage msg = new CampainMessage();
                            msg.id = instance.getInt("id");
                            msg.title = instance.getString("title");
                            msg.text = instance.getString("text");

                            msg.closeButtonLabel = instance.getString("close_button_label");
                            msg.actionButtonLabel = instance.getString("action_button_label");
                            msg.languageCode = instance.getString("language_code");
                            msg.rightButtonUrl = instance.getString("campaign_right_button_url");
                            JSONObject portrait = instance.optJSONObject("PORTRAIT");
                            JSONObject landscape = instance.optJSONObject("LANDSCAPE");
                            // Instances with a PORTRAIT or LANDSCAPE object are image messages.
                            // They are skipped entirely unless AppMessagesManager.isAmazon is
                            // true; otherwise they get an image holder for each orientation
                            // present.
                            if (portrait != null || landscape != null) {
                                if (!AppMessagesManager.isAmazon) {
                                    continue;
                                }
                                if (instance.optJSONObject("PORTRAIT") != null) {
                                    CampainImageHolder image = new CampainImageHolder();
                                    image.orientation = instance.getJSONObject("PORTRAIT").getString("orientation");
                                    image.mimeType = instance.getJSONObject("PORTRAIT").getString("mime_type");
                                    image.imageUrl = instance.getJSONObject("PORTRAIT").getString("image_url");
                                    msg.portraitImage = image;
                                }
                                if (instance.optJSONObject("LANDSCAPE") != null) {
                                    CampainImageHolder image = new CampainImageHolder();
                                    image.orientation = instance.getJSONObject("LANDSCAPE").getString("orientation");
                                    image.mimeType = instance.getJSONObject("LANDSCAPE").getString("mime_type");
                                    image.imageUrl = instance.getJSONObject("LANDSCAPE").getString("image_url");
                                    msg.landscapeImage = image;
                                }
                                msg.isImage = true;
                            }
                            campainHolder.messages.add(msg);
                        }
                        campainHolders.add(campainHolder);
                    } catch (JSONException jsone) {
                        host.log(jsone.toString());
                    }
                }
                host.log("AppRuns: " + host.getAppRuns(false) + ", Days: " + host.getDaysSinceFirstTime(false));
                // Holds the ids of campaigns that could not be shown, so each retry of
                // pickCampaign skips them; the loop ends when one shows or none is left, and every
                // retry repeats pickCampaign's host side effects.
                ArrayList<Integer> failed = new ArrayList<Integer>();

                CampainHolder campainHolder = null;
                do {
                    campainHolder = pickCampaign(campainHolders, failed);
                    if (campainHolder == null)
                        break;
                    if (showCampaign(campainHolder))
                        break;
                    failed.add(campainHolder.id);
                } while (campainHolder != null);
            }
        }
    }

    /**
     * Returns false when the campaign promotes an installed app other than this one, when no
     * message matches the language, or when an image message lacks the image for the only enabled
     * orientation. Past those checks it returns true even if the image download then fails and
     * nothing is shown, which ends the retry loop.
     */
    private boolean showCampaign(CampainHolder bestCompain) {
        boolean result = false;
        ArrayList<String> compains_installed = host.getCampaignIds();
        AppMessagesConfig config = host.getConfig();
        // Campaigns carrying this app's own key pass; others pass only if their key is not among
        // the installed ids.
        if(bestCompain.promotionAppSdkKey.equals(config.appKey) || !compains_installed.contains(bestCompain.promotionAppSdkKey)) {
            //found match campaign
            host.log("bestCompain getBestInstance");
            CampainMessage message = pickMessage(bestCompain);
            if(message == null ){
                host.log("message == nul");
                return result;
            }
            if (message.isImage) {
                // If only landscape is enabled a landscape image is required, and likewise for
                // portrait; with both enabled either image will do.
                if (config.isLandscapeEnabled() && message.landscapeImage == null && !config.isPortraitEnabled()) {
                    return result;
                }
                if (config.isPortraitEnabled() && message.portraitImage == null && !config.isLandscapeEnabled()) {
                    return result;
                }
            }

            AtomicBoolean stopThread = new AtomicBoolean(false);
            host.log("message.isImage: " + message.isImage);
            if (message.isImage) {
                ExecutorService backgroundTasks = Executors.newFixedThreadPool(2);
                if (!stopThread.get()) {
                    if (message.landscapeImage != null
                            || message.portraitImage != null) {

                        int orientation = host.getAppInfo().getOrientation();
                        boolean taskCreated = false;
                        // Landscape is chosen when its image exists, landscape is enabled, and
                        // either the device is in landscape or there is no portrait image;
                        // portrait follows the same rule otherwise. With the device in portrait,
                        // both images present and both orientations enabled, the landscape test
                        // fails and portrait is chosen.
                        if (message.landscapeImage != null && config.isLandscapeEnabled() &&
                                (orientation == Configuration.ORIENTATION_LANDSCAPE || message.portraitImage == null)) {

                            message.isPortrait = false;
                            backgroundTasks.execute(new LandscapeImageTask(this, message, stopThread));
                            taskCreated = true;
                        } else if (message.portraitImage != null && config.isPortraitEnabled() &&
                                (orientation == Configuration.ORIENTATION_PORTRAIT || message.landscapeImage == null)) {

                            message.isPortrait = true;
                            backgroundTasks.execute(new PortraitImageTask(this, message, stopThread));
                            taskCreated = true;
                        }
                        try {
                            backgroundTasks.shutdown();
                            // The flag is also set when no task was chosen or the download outran
                            // the 60 s wait, and a failed download sets it from inside the task; a
                            // set flag suppresses the activity below.
                            if (!backgroundTasks.awaitTermination(60000, TimeUnit.MILLISECONDS) || !taskCreated) {
                                stopThread.set(true);
                            }
                        } catch (InterruptedException e2) {
                        }
                    } else {
                        stopThread.set(true);
                    }
                }
            }
            result = true;
            host.log("new Intent();");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("CampainHolder", bestCompain);
            intent.putExtra("CampainMessage", message);
            // The activity opens only for a text message or an image that downloaded in time.
            if (!stopThread.get()) {
                host.log("show message");
                host.showActivity(intent, new SendCampaignRunnable(this, bestCompain, message));
            }
        }
        return result;
    }

    /**
     * Fills historyPack, which needs at least three slots: index 1 gets days and index 2 gets runs
     * from the response data, then index 0 is set to 1 as the success mark. On any failure,
     * including a non-zero error, the exception is logged and index 0 is left as it was, though
     * index 1 may already be written.
     */
    public void loadHistory(int[] historyPack) {
        try {
            String result = HttpRequests.postRequest(host, host.buildRequestParams("get_history").toString());
            JSONObject response = new JSONObject(result);
            if (response.getInt("error") != 0) {
                throw new JSONException("error = " + response.getInt("error") + ", data: " + result);
            } else {
                historyPack[1] = (Integer) response.getJSONObject("data").get("days");
                historyPack[2] = (Integer) response.getJSONObject("data").get("runs");
            }
            historyPack[0] = 1;
        } catch (Exception e) {
            host.log(e.toString());
        }
    }

    /**
     * Stores the response's installed_list as the campaign ids and promotion_list as the cached
     * promotions. The returned object is always empty, so failure is reported only through
     * reqFailed.
     */
    public JSONObject loadServiceInfo(AtomicBoolean reqFailed) {
        try {
            String result = HttpRequests.postRequest(host, host.buildRequestParams("get_service_info").toString());
            JSONObject response = new JSONObject(result);
            int errorCode = response.getInt("error");

            if (errorCode != 0) {
                throw new JSONException("error = " + response.getInt("error") + ", data: " + result);
            } else {
                host.setCampaignIds(response.getJSONArray("installed_list"));
                host.setCachedCampaigns(response.getJSONArray("promotion_list"));
            }
        } catch (Exception e) {
            host.log(e.toString());
            reqFailed.set(true);
        }
        return new JSONObject();
    }

    /**
     * Caches the data array as the offers; a response without a data array caches an empty array,
     * so loadCampaigns then skips everything. A failed request or a non-zero error sets reqFailed
     * and leaves the cache as it was.
     */
    public JSONObject loadData(AtomicBoolean reqFailed) {
        try {
            String result = HttpRequests.postRequest(host, host.buildRequestParams("get_data").toString());
            JSONObject response = new JSONObject(result);
            int errorCode = response.getInt("error");
            if (errorCode != 0) {
                throw new JSONException("error = " + response.getInt("error") + ", data: " + result);
            } else {
                try {
                    host.setCachedOffers(response.getJSONArray("data"));
                } catch (JSONException jsone) {
                    host.setCachedOffers(new JSONArray());
                }
            }
        } catch (Exception e) {
            host.log(e.toString());
            reqFailed.set(true);
        }
        return new JSONObject();
    }

    /**
     * True only for a response with error 0; network, decrypt and parse failures are logged and
     * give false.
     */
    public boolean addImpression(int compainID, int instanceID) {
        JSONObject requestParams = host.buildRequestParams("add_impression");
        try {
            requestParams.put("compaignID", compainID);
            requestParams.put("instanceID", instanceID);
            String result = HttpRequests.postRequest(host, requestParams.toString());
            JSONObject resultRequest = new JSONObject(result);
            int errorCode = resultRequest.getInt("error");

            if (errorCode == 0) {
                return true;
            }
        } catch (Exception e) {
            host.log(e.toString());
        }

        return false;
    }

    /**
     * Same contract as addImpression; the prom_list argument is sent as promotion_app_sdk_key, and
     * storePromotion is always 1.
     */
    public boolean addClick(int compainID, int instanceID, String prom_list) {
        JSONObject requestParams = host.buildRequestParams("add_click");
        try {
            requestParams.put("compaignID", compainID);
            requestParams.put("instanceID", instanceID);
            requestParams.put("promotion_app_sdk_key", prom_list);
            requestParams.put("storePromotion", 1);
            String result = HttpRequests.postRequest(host, requestParams.toString());
            JSONObject resultRequest = new JSONObject(result);
            int errorCode = resultRequest.getInt("error");

            if (errorCode == 0) {
                return true;
            }
        } catch (Exception e) {
            host.log(e.toString());
        }

        return false;
    }

    /**
     * installedList must be JSON array text, such as the promoList string from a case 4 Bundle. If
     * parsing it or the request fails, the exception is swallowed without logging and false is
     * returned.
     */
    public boolean addDownload(int compainID, int instanceID, String prom_list, String installedList) {
        JSONObject requestParams = host.buildRequestParams("add_download");
        try {
            requestParams.put("compaignID", compainID);
            requestParams.put("instanceID", instanceID);
            requestParams.put("promotion_app_sdk_key", prom_list);
            requestParams.put("promoList", new JSONArray(installedList));

            String result = HttpRequests.postRequest(host, requestParams.toString());

            JSONObject resultRequest = new JSONObject(result);
            int errorCode = resultRequest.getInt("error");

            if (errorCode == 0) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
}
