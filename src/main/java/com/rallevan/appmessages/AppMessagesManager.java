/*
 * Keeps one process-wide manager that tracks activity sessions, stores campaign, run-count and
 * version history in a HistoryStore, and either launches AppMessagesActivity or queues the launch.
 * init tears down any earlier instance, starts a background HandlerThread and runs InitTask on its
 * own thread. prefs stays null until InitTask creates it, so the prefs-based methods need
 * initialization first, and waitUntilInitiated blocks on the initialized monitor for that. The
 * host must forward onActivityResumed and onActivityPaused, which decide whether a resume starts a
 * new session (message 1 to the handler) or continues the old one (pending tasks replayed).
 * showActivity launches at once only when an ordinary activity is resumed and messages are
 * enabled; otherwise it queues an image runnable plus a ShowActivityTask.
 */
package com.rallevan.appmessages;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.rallevan.appmessages.events.BaseEvent;
import com.rallevan.appmessages.util.Version;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final with a private constructor; the only instance is built by initWithAppInfo and read through
 * getInstance, which returns null before the first init.
 */
public final class AppMessagesManager {

	/**
	 * Holds the Application rather than an activity, so it outlives every screen; InitTask uses it
	 * for ImageCache and the advertising id.
	 */
	protected final Context context;

	private final AppMessagesConfig config;
	private final DeviceInfo appInfo;
	private static AppMessagesManager instance;
	/**
	 * Bound to handlerThread's looper, so everything sent here runs one message at a time on that
	 * background thread; package-private so InitTask can pass it to HistoryStore.
	 */
	AppMessagesHandler handler;

	// Следим за сессией
	private int resumedActivityId;
	/**
	 * Receives the hashCode of the last paused activity; it is only written and logged.
	 */
	private int pausedActivityId;
	/**
	 * Weak so a paused or destroyed activity can still be collected; starting empty makes
	 * getCurrentActivity return null before the first resume.
	 */
	private WeakReference<Activity> resumedActivityRef = new WeakReference<Activity>(null);
	/**
	 * Compared with the resumed activity's task id; a change of task counts as a new session.
	 */
	private int lastTaskId;
	/**
	 * Guards the session fields, campaignHolders and activeTasks; onActivityResumed and
	 * showActivity take pendingTasks only while already holding this lock, so that nesting order
	 * must be kept.
	 */
	private final Object sessionLock = new Object();
	// Если в течении этого времени приходит новый onResume, то это продолжение старой сессии
    private long lastPauseTime = 0;

	// Блокировка для доступа к prefs
	protected final Object prefsLock = new Object();

	// Разрешение на показы
	private final AtomicBoolean messagesEnabled = new AtomicBoolean(false);
	// Полученный список сообщений
	private ArrayList<CampainHolder> campaignHolders;
	// Список активных заданий
	private ArrayList<BaseEvent> activeTasks;
	// Запрет на начало новой сессии
	private final AtomicBoolean preventNextOpenApp = new AtomicBoolean(false);

	// При инициализации SDK
	private HandlerThread handlerThread;
	/**
	 * Created by InitTask, so it is null until initialization succeeds, and every prefs-based
	 * method below dereferences it.
	 */
	HistoryStore prefs;
	// Призак инициализаии
	volatile boolean initializing = false;
	/**
	 * Also serves as the monitor that InitTask notifies and waitUntilInitiated waits on.
	 */
	final AtomicBoolean initialized = new AtomicBoolean(false);

	/**
	 * Also its own lock; showActivity always adds entries in pairs, image runnable first and
	 * ShowActivityTask second, and showPendingTasks takes them out two at a time.
	 */
	private final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();

	/**
	 * Guards campaignIds, cachedCampaigns and cachedOffers; the getters return the stored objects
	 * themselves, so callers see later changes.
	 */
	protected final Object listLock = new Object();

	// Список id кампаний, которые нужно показать
	protected ArrayList<String> campaignIds = new ArrayList<String>();

	/**
	 * Both arrays start empty and are replaced whole by their setters, never merged.
	 */
	protected JSONArray cachedCampaigns = new JSONArray();
	protected JSONArray cachedOffers = new JSONArray();

	/**
	 * Static, so it survives re-init; InitTask fetches it only while it is still null.
	 */
	static String advertisingId = null;

	/**
	 * Locale.ENGLISH keeps the lowercasing independent of the device locale, so the substring
	 * match behaves the same on every device.
	 */
	protected static boolean isAmazon = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("amazon");

	private AppMessagesManager(AppMessagesConfig cfg, Application app, DeviceInfo appInfo) {
		this.config = cfg;
		this.context = app;
        resumedActivityId = -1;
        pausedActivityId = -1;
        // -1 differs from real task ids, so the first resume normally takes the new-session
        // branch.
        lastTaskId = -1;
        // Если первый запуск, приложение сразу начнет сессию
        lastPauseTime = -config.timeoutMs;

		this.appInfo = appInfo;

		campaignHolders = new ArrayList<CampainHolder>();
		activeTasks = new ArrayList<BaseEvent>();

		// Background priority keeps handler work off the UI thread; the thread must be started
		// before getLooper is called.
		handlerThread = new HandlerThread("AppMessagesHandlerThread",
                Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		handler = new AppMessagesHandler(handlerThread.getLooper(), this);
	}

	protected synchronized static AppMessagesManager getInstance() {
		return instance;
	}

    protected AppMessagesConfig getConfig() {
		return config;
    }

	protected DeviceInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * Builds DeviceInfo from the Application and delegates, under the same class lock.
	 */
	public synchronized static void init(AppMessagesConfig cfg, Application app) {
		initWithAppInfo(cfg, app, new DeviceInfo(app));
	}

	protected synchronized static void initWithAppInfo(AppMessagesConfig cfg, Application app, DeviceInfo appInfo) {
		// Re-init is allowed: the old instance finishes a showing message screen, drops its queue
		// and quits its thread before being replaced.
		if (instance != null) {
			instance.teardown();
			instance = null;
		}

		instance = new AppMessagesManager(cfg, app, appInfo);
		// The new instance starts uninitialized, so until its InitTask finishes, prefs is null and
		// addActiveTask and showPendingTasks do nothing.
		instance.startLazyInit();
	}

	private void startLazyInit() {
		// Starts a fresh thread each call and checks only initialized; lazyInitIfNeeded adds the
		// initializing check.
		if (!initialized.get()) {
			new Thread(new InitTask(this)).start();
		}
	}

	protected boolean waitUntilInitiated() {
		log("checkIsInitiatedAndWait ...");
		// Loops because wait can wake before initialization succeeds: InitTask notifies even on
		// failure, and then this waits again. Interruption returns false; success returns true.
		while (true) {
			synchronized (initialized) {
				if (!initialized.get()) {
					try {
						initialized.wait();
					} catch (InterruptedException e) {
						return false;
					}
				} else {
					return true;
				}
			}
		}
	}

	protected void lazyInitIfNeeded() {
		// Runs on every resume, so a failed initialization is retried the next time an activity
		// resumes.
		if (!initialized.get() && !initializing) {
			log("onResume: start Lazy Initiate ...");
			startLazyInit();
		}
	}

	private void teardown() {
		try {
			Activity activity = getCurrentActivity();
			if (activity != null) {
				// Only the SDK's own screen is finished; host activities are left alone.
				if (activity instanceof AppMessagesActivity) {
					activity.finish();
                }
			}
		} catch (Exception e) {
			// ignore
		}
		pendingTasks.clear();
		// A null token removes every queued callback and message before the looper quits.
		handler.removeCallbacksAndMessages(null);
		handlerThread.interrupt();
		handlerThread.quit();
	}

	void log(String message) {
		// Logging happens only when config.debug is set.
		if (config.debug) {
			Log.d("AppMessagesSDK", message);
		}
	}

	protected byte[] encryptAes(String message, String secretKey) {
		SecretKeySpec skc = null;
		Cipher cipher;
		byte[] encrypted = new byte[0];

		try {
			// Key bytes come from the default charset, and AES accepts only 16, 24 or 32 bytes;
			// any other length raises InvalidKeyException, which yields the empty result.
			skc = new SecretKeySpec(secretKey.getBytes(), "AES");
			cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skc);
			// Every listed failure is printed and leaves the zero-length array, so callers must
			// treat an empty result as failure.
			encrypted = cipher.doFinal(message.getBytes());
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	/**
	 * Reverses encryptAes with the same key handling and decodes the plaintext as UTF-8; any
	 * failure returns an empty string.
	 */
	protected String decryptAes(byte[] encrypted, String secretKey) {
		SecretKeySpec skc = null;
		Cipher cipher;
		byte[] decrypted;

		try {
			skc = new SecretKeySpec(secretKey.getBytes(), "AES");
			cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skc);
			decrypted = cipher.doFinal(encrypted);
			return new String(decrypted, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Отметить показанное сообщение
	 * @param campaignId
	 */
	protected void markShown(int campaignId) {
		// Offline shows are not recorded. The list lives under "showedCompains" as a JSON array of
		// {id, AppVer} objects, and ids are written as numbers but read back with getString and
		// parseInt.
		if (!appInfo.isNetworkAvailable()) {
			return;
		}
		boolean find = false;
		JSONObject json = null;
		JSONArray shownCompains = getShownCompains();
		for (int i = 0; i < shownCompains.length(); i++) {
			try {
				json = shownCompains.getJSONObject(i);
				int itemCampaignId = Integer.parseInt(json.getString("id"));
				if (itemCampaignId == campaignId) {
					// Сообщение уже было показано, сохраняем актуальную версию
					find = true;
					// json is the array's own element, so this updates shownCompains in place; a
					// campaign shown again gets its version refreshed instead of a second entry.
					json.put("AppVer", appInfo.getAppVersion());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (!find) {
			// Сообщение ранее не было показано
			json = new JSONObject();
			try {
				json.put("id", campaignId);
				json.put("AppVer", appInfo.getAppVersion());
				shownCompains.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The whole array is rewritten on every call.
		prefs.putValue("showedCompains", shownCompains.toString());
		prefs.save();
    }

	protected void removeShown(int campaignId) {
		JSONObject json = null;
		JSONArray shownCompains = getShownCompains();
		// Builds a new array holding every entry whose id differs; entries that fail to parse as
		// objects are left out of the rewritten list.
		JSONArray newShownCompains = new JSONArray();
		for (int i = 0; i < shownCompains.length(); i++) {
			try {
				json = shownCompains.getJSONObject(i);
				int itemCampaignId = Integer.parseInt(json.getString("id"));
				if (itemCampaignId != campaignId) {
					newShownCompains.put(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		prefs.putValue("showedCompains", newShownCompains.toString());
		prefs.save();
	}

	/**
	 * Сообщения, которые уже были показаны пользователю
	 * @return Массив JSON с id кампаний и версиями приложения на момент показа
	 */
	protected JSONArray getShownCompains() {
		// A missing or unparsable stored value yields an empty array, so readers treat it as
		// nothing shown.
		String showedCampaigns = prefs.getValue("showedCompains", null);
		JSONArray jArray = new JSONArray();
		if (showedCampaigns != null) {
			try {
				jArray = new JSONArray(showedCampaigns);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jArray;
	}

	/**
	 * Returns the version of the first entry matching the id, or "0" when none matches;
	 * isCompainUpdated treats "0" as never shown.
	 */
	protected String getShownAppVer(int campaignId) {
		JSONArray shownCompains = getShownCompains();
		for (int i = 0; i < shownCompains.length(); i++) {
			try {
				JSONObject json = shownCompains.getJSONObject(i);
				int itemCampaignId = Integer.parseInt(json.getString("id"));
				if (itemCampaignId == campaignId) {
					return json.getString("AppVer");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "0";
	}

	/**
	 * Добавить в список сообщений, которые нужно показать обновлятлем
	 * @param campaignId
	 */
	protected void addFutureCompain(int campaignId) {
		JSONObject json = null;
		// An id already queued returns early without saving, so the list holds each id at most
		// once.
		JSONArray futureCompains = getFutureCompains();
		for (int i = 0; i < futureCompains.length(); i++) {
			try {
				json = futureCompains.getJSONObject(i);
				int itemCampaignId = Integer.parseInt(json.getString("id"));
				if (itemCampaignId == campaignId) {
					// Сообщение уже есть в очереди
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		json = new JSONObject();
		try {
			json.put("id", campaignId);
			futureCompains.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		prefs.putValue("futureCompains", futureCompains.toString());
		prefs.save();
	}

	/**
	 * Получить список сообщений, которые нужно показать обновлятлем
	 * @return Массив с id кампаний
	 */
	protected JSONArray getFutureCompains() {
		// Same storage scheme as the shown list, under "futureCompains"; entries carry only an id.
		String futureCompains = prefs.getValue("futureCompains", null);
		JSONArray jArray = new JSONArray();
		if (futureCompains != null) {
			try {
				jArray = new JSONArray(futureCompains);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jArray;
	}

	/**
	 * Проверяет, что сообщение хранится в очереди для показа после обновления
	 * @return true если сообщение есть в списке
	 */
	protected boolean isFutureCompain(int campaignId) {
		// Linear scan over the stored list; entries that fail to parse are skipped.
		JSONArray futureCompains = getFutureCompains();
		for (int i = 0; i < futureCompains.length(); i++) {
			try {
				JSONObject json = futureCompains.getJSONObject(i);
				int itemCampaignId = Integer.parseInt(json.getString("id"));
				if (itemCampaignId == campaignId) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Возвращает количество дней, прошедших с первого за-
	 * пуска приложения для текущей целевой аудитории.
	 * Если задан флаг версии приложения, то вернутся дни с первого запуска версии.
	 *
	 * @param byAppVersion
	 *            Если true, то вернется дата первого запуска текущей версии
	 */
	protected int getDaysSinceFirstTime(boolean byAppVersion) {
		synchronized (prefsLock) {
			// With byAppVersion the key becomes "firstTime" plus the current version, so each
			// version keeps its own start date.
			String key = "firstTime";
			if (byAppVersion) {
				key += appInfo.getAppVersion();
			}
			// A missing key defaults to now, giving 0 days; integer division truncates, so 36
			// hours gives 1.
			long firstTime = Long.valueOf(prefs.getValue(key, String.valueOf(System
					.currentTimeMillis())));
			return (int) ((System.currentTimeMillis() - firstTime) / 1000 / 3600 / 24);
		}
	}

	/**
	 * Переопределить первый запуск приложения или версии приложения
	 * @param daysAgo Через сколько дней установить первый запуск
	 * @param byAppVersion Для текущей версии приложения
	 */
	protected void setFirstTimeDaysAgo(int daysAgo, boolean byAppVersion) {
		synchronized (prefsLock) {
			String key = "firstTime";
			if (byAppVersion) {
				key += appInfo.getAppVersion();
			}
			// The L suffixes force long arithmetic; daysAgo 3 gives now minus 259200000 ms, and 0
			// marks now.
			long oldFirstRun = System.currentTimeMillis() - daysAgo * 3600L * 24L * 1000L;
			prefs.putValue(key, String.valueOf(oldFirstRun));
			prefs.save();
		}
	}

	/**
	 * Проверяет первый запуск новой версии
	 */
	protected void checkAppRevision() {
		String oldAppRev;
		synchronized (prefsLock) {
			// A fresh install reads "0", so the first run is compared as an upgrade from "0".
			oldAppRev = prefs.getValue("appRev", "0");
		}
		log("old appRevision: " + oldAppRev);
		String newAppRev = appInfo.getAppVersion();
		log("current appRevision: " + newAppRev);
		// Treated as an upgrade when the stored revision orders before the current one: the
		// per-version start date and run count are reset and the new revision is stored.
		if (compareVersions(oldAppRev, newAppRev) == -1) {
			setFirstTimeDaysAgo(0, true);
			setAppRuns(0, true);
			synchronized (prefsLock) {
				prefs.putValue("appRev", newAppRev);
				// Проверяем обновление событийных параметров
				String lastEventAppRev = prefs.getValue("event_app_version", null);
				// The event update flag is raised only if an event version was saved earlier and
				// is older than the current one.
				if (lastEventAppRev != null && compareVersions(lastEventAppRev, newAppRev) == -1) {
					prefs.putValue("event_app_update", "1");
				}
				prefs.save();
			}
		}
	}

	/**
	 * Возвращает количество запусков приложения
	 */
	protected Integer getAppRuns(boolean byAppVersion) {
		synchronized (prefsLock) {
			String key = "appRuns";
			if (byAppVersion) {
				key += appInfo.getAppVersion();
			}
			// A missing key counts as 0 runs.
			return Integer.valueOf(prefs.getValue(key, "0"));
		}
	}

	/**
	 * Переопределить число запусков
	 */
	protected void setAppRuns(int runs, boolean byAppVersion) {
		synchronized (prefsLock) {
			String key = "appRuns";
			if (byAppVersion) {
				key += appInfo.getAppVersion();
			}
			prefs.putValue(key, String.valueOf(runs));
			prefs.save();
		}
	}

	/**
	 * Увеличить на единицу число запусков
	 */
	protected void incrementAppRuns() {
		// Offline launches are not counted. Both the overall counter and the per-version counter
		// are bumped, each by a separate read and write.
		if (!appInfo.isNetworkAvailable()) {
			return;
		}
		setAppRuns(getAppRuns(false) + 1, false);
		setAppRuns(getAppRuns(true) + 1, true);
	}

	/**
	 * Запомнить, что клиент уже оценил приложение
	 */
	protected void markRated() {
		// Stored campaign holders are dropped before the current version is saved as rated.
		setCampaignHolders(null);
		synchronized (prefsLock) {
			prefs.putValue("rate_rev", appInfo.getAppVersion());
			prefs.save();
		}
	}

	/**
	 * Проверить, оценил ли клиент приложение
	 * Если приложение изменилось с последней оценки, то вернет false
	 *
	 * @return result
	 */
	protected boolean isRated() {
		synchronized (prefsLock) {
			String rateRev = prefs.getValue("rate_rev", "0");
			// Equality is required, so rating one version does not carry over once the app is
			// updated.
			return compareVersions(rateRev, appInfo.getAppVersion()) == 0;
		}
	}

	/**
	 * Вернуть количество событийных запусков текущей версии
	 * @return Количество раз, которое запускалась текущая версия
	 */
	protected Integer getEventRuns() {
		synchronized (prefsLock) {
			// The key includes the version, so each version has its own counter, defaulting to 0.
			String key = "eventRuns" + appInfo.getAppVersion();
			return Integer.valueOf(prefs.getValue(key, "0"));
		}
	}

	/**
	 * Запомнить текущую версию приложения для событий
	 */
	protected void markEventAppVersion() {
		synchronized (prefsLock) {
			prefs.putValue("event_app_version", appInfo.getAppVersion());
			prefs.save();
		}
	}

	/**
	 * Сохранить текущие значения {@link #getDaysSinceFirstTime}, {@link #getAppRuns}
	 * и запомнить версию приложения
	 */
	protected void saveEventAppState() {
		synchronized (prefsLock) {
			prefs.putValue("event_app_version", appInfo.getAppVersion());
			// Java monitors are reentrant, so calling getDaysSinceFirstTime and getAppRuns, which
			// take prefsLock again, is allowed here.
			prefs.putValue("event_app_days", String.valueOf(getDaysSinceFirstTime(false)));
			prefs.putValue("event_app_runs", String.valueOf(getAppRuns(false)));
			prefs.save();
		}
	}

	/**
	 * Вернуть сохраненное число запусков приложения
	 * @return event_app_runs
	 */
	protected Integer getEventAppRuns() {
		synchronized (prefsLock) {
			return Integer.valueOf(prefs.getValue("event_app_runs", "0"));
		}
	}

	/**
	 * Вернуть сохраненное число дней с первого запуска приложения
	 * @return event_app_days
	 */
	protected Integer getEventAppDays() {
		synchronized (prefsLock) {
			return Integer.valueOf(prefs.getValue("event_app_days", "0"));
		}
	}

	/**
	 * Анализ обновлений приложения
	 * @return True если появилось обновление с момента последней установки показов
	 */
	protected boolean hasEventAppUpdate() {
		synchronized (prefsLock) {
			String appUpdate = prefs.getValue("event_app_update", "0");
			// Any stored value other than "0" counts as an update.
			if (appUpdate.equals("0")) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Запущена ли сейчас та же версия, что была запущена
	 * с последней установкой показов
	 * @return True - если версия та же, false - есть обновления
	 */
	protected boolean isEventAppVersionCurrent() {
		synchronized (prefsLock) {
			String oldAppRev = prefs.getValue("event_app_version", "0");
			return compareVersions(oldAppRev, appInfo.getAppVersion()) == 0;
		}
	}

	/**
	 * Сравнивает версии приложения
	 *
	 * @param oldVersion старая версия
	 * @param newVersion новая версия
	 */
	private int compareVersions(String oldVersion, String newVersion) {
		// Ordering comes from Version; callers read -1 as older-than and 0 as equal.
		Version oldArray = new Version(oldVersion);
		Version newArray = new Version(newVersion);
		return oldArray.compareVersions(newArray);
	}

	/**
	 * Сравнивает таргет версию показанной кампании с текущей
	 * @param campaignId
	 * @return true если кампания была показан ранее, но выход версии приложения на момент показа
	 * меньше текущей версии приложения
	 */
	protected boolean isCompainUpdated(int campaignId) {
		final String shownAppVer = getShownAppVer(campaignId);
		// An id with no shown entry is never reported as updated.
		if (shownAppVer.equals("0")) {
			// Значит такой кампании ранее не показывали
			return false;
		}
		return compareVersions(shownAppVer, appInfo.getAppVersion()) == -1;
	}

	/**
	 * Список id кампаний которые надо показать
	 * @param campaignIds
     */
	protected void setCampaignIds(JSONArray campaignIds) {
		synchronized (listLock) {
			// Replaces the whole list; each element is stored through toString, so a numeric 12
			// becomes "12".
			this.campaignIds.clear();
			if (campaignIds.length() > 0) {
				for (int i = 0; i < campaignIds.length(); i++) {
					try {
						this.campaignIds.add(campaignIds.get(i).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	protected ArrayList<String> getCampaignIds() {
		synchronized (listLock) {
			return campaignIds;
		}
	}

	protected void setCachedCampaigns(JSONArray campaignsArray) {
		synchronized (listLock) {
			cachedCampaigns = campaignsArray;
		}
	}

	protected JSONArray getCachedCampaigns() {
		synchronized (listLock) {
			return cachedCampaigns;
		}
	}

	protected void setCachedOffers(JSONArray offerArray) {
		synchronized (listLock) {
			cachedOffers = offerArray;
		}
	}

	protected JSONArray getCachedOffers() {
		synchronized (listLock) {
			return cachedOffers;
		}
	}

    protected Activity getCurrentActivity() {
        // Null after any pause or once the activity has been collected.
        return resumedActivityRef.get();
    }

    public static void onActivityResumed(Activity activity) {
		final AppMessagesManager mngr = AppMessagesManager.getInstance();
		if (mngr == null) {
			return;
		}
		boolean newSession = false;
		mngr.log(activity.getClass().getSimpleName() + ": onResume");

		// Every resume retries initialization if it has not succeeded and none is running.
		mngr.lazyInitIfNeeded();

		mngr.log("onResume: last_task_id=" + mngr.lastTaskId);
		mngr.log("onResume: activity_task_id=" + activity.getTaskId());
		mngr.log("onResume: mPreventNextOpenApp=" + mngr.preventNextOpenApp.get());

		synchronized (mngr.sessionLock) {
			// Recorded before the AppMessagesActivity check, so the message screen itself becomes
			// current, and showActivity will not stack a second one on it.
			mngr.resumedActivityRef = new WeakReference<Activity>(activity);
			mngr.resumedActivityId = activity.hashCode();

			if (activity instanceof AppMessagesActivity) {
				mngr.log("top activity AppMessagesActivity, ignore event");
			} else {
				// A different task id starts a new session, clears the prevent flag and drops
				// queued tasks.
				if (mngr.lastTaskId != activity.getTaskId()) {
					// новая сессия
					mngr.preventNextOpenApp.set(false);
					mngr.lastTaskId = activity.getTaskId();
					mngr.clearPendingTasks();
					newSession = true;
				} else if (SystemClock.elapsedRealtime() - mngr.lastPauseTime > mngr.getConfig().timeoutMs) {
					// новая сессия
					mngr.log("onResume: reset session state");
					mngr.preventNextOpenApp.set(false);
					mngr.clearPendingTasks();
					newSession = true;
				} else {
					// возобновлена старая сессия
					mngr.log("onResume: resume last session");
					newSession = false;
				}

				// Both new-session branches clear the flag first, so preventNextOpen can only
				// suppress the pending-task replay of a continued session.
				if (!mngr.preventNextOpenApp.get()) {
					if (newSession) {
						// Message 1, logged as app start, is queued on the handler thread.
						mngr.log("onResume: MSG_APP_START passed");
						// сообщение о запуске приложения
						mngr.handler.sendEmptyMessage(1);
					} else {
						mngr.log("onResume: if have pendingTasks, show it");
						mngr.showPendingTasks();
					}
				}
			}
		}
    }

	public static void onActivityPaused(Activity activity) {
		final AppMessagesManager mngr = AppMessagesManager.getInstance();
		if (mngr == null) {
			return;
		}
		synchronized (mngr.sessionLock) {
			mngr.log(activity.getClass().getSimpleName() + ": onPause");
			mngr.log("isFinishing=" + activity.isFinishing());
			mngr.log("mPausedContext=" + mngr.pausedActivityId);
			mngr.log("mResumedContext=" + mngr.resumedActivityId);
			mngr.log("mActivityContext=" + activity.hashCode());

			// Cleared whichever activity pauses, so nothing counts as current until the next
			// resume.
			mngr.resumedActivityId = -1;
			mngr.resumedActivityRef.clear();
			mngr.pausedActivityId = activity.hashCode();
			// elapsedRealtime keeps counting through deep sleep and is the same clock that
			// onActivityResumed compares against.
			mngr.lastPauseTime = SystemClock.elapsedRealtime();
		}
	}

	protected void setCampaignHolders(ArrayList<CampainHolder> holders) {
		// Copies into the existing list under sessionLock; null just empties it.
		synchronized (sessionLock) {
			campaignHolders.clear();
			if (holders != null) {
				campaignHolders.addAll(holders);
			}
		}
    }

	static void addActiveTask(BaseEvent task) {
		final AppMessagesManager mngr = AppMessagesManager.getInstance();
		// Tasks added before initialization are dropped.
		if (mngr == null || !mngr.initialized.get()) {
			return;
		}
		synchronized (mngr.sessionLock) {
			mngr.activeTasks.add(task);
		}
	}

	public static void enableMessages() {
		final AppMessagesManager mngr = AppMessagesManager.getInstance();
		if (mngr == null) {
			return;
		}
		// messagesEnabled starts false, so every showActivity call queues until this runs; it also
		// replays what has queued.
		mngr.messagesEnabled.set(true);
		mngr.showPendingTasks();
	}

	protected void clearPendingTasks() {
		final AppMessagesManager mngr = AppMessagesManager.getInstance();
		if (mngr == null) {
			return;
		}

		synchronized (mngr.pendingTasks) {
			mngr.log("clearPendingtasks");
			mngr.pendingTasks.clear();
		}
	}

	protected void showPendingTasks() {
		final AppMessagesManager mngr = AppMessagesManager.getInstance();
		if (mngr == null || !mngr.initialized.get()) {
			return;
		}

		// Acts only with at least two entries and takes the head pair, an image runnable and its
		// ShowActivityTask; later pairs stay queued for the next call.
		synchronized (mngr.pendingTasks) {
			if (mngr.pendingTasks.size() >= 2) {
				mngr.log("showMessage: pendingTasks amount: " + mngr.pendingTasks.size());

				// The two tasks run in parallel on separate threads, so the launch does not wait
				// for the image runnable.
				ExecutorService executor = Executors.newFixedThreadPool(2);

				executor.submit(pendingTasks.poll());
				executor.submit(pendingTasks.poll());
				executor.shutdown();
			}
		}
	}

	protected void showActivity(final Intent data, final Runnable imageCache) {
		log("showActivity called ...");
		synchronized (sessionLock) {
			Activity activity = getCurrentActivity();
			// A direct launch requires a resumed activity that is not the message screen, and
			// enabled messages.
			if (activity != null &&
				!(activity instanceof AppMessagesActivity) &&
                messagesEnabled.get()) {
                log("showActivity: show message");
                // The image runnable runs on its own thread while launchActivity runs on the
                // caller's thread.
                ExecutorService executor = Executors.newFixedThreadPool(1);
                executor.submit(imageCache);
                executor.shutdown();
				launchActivity(data);
			} else {
				synchronized (pendingTasks) {
                    log("showActivity: ADD pendingTask");
					// Queued image first so that showPendingTasks polls the pair in that order.
					pendingTasks.add(imageCache);
					pendingTasks.add(new ShowActivityTask(this, data));
				}
			}
		}
	}

	void launchActivity(Intent data) {
		boolean isFullScreen = false;
		TypedArray styledAttributes = null;
        Activity currentActivity = getCurrentActivity();
		try {
            if (currentActivity != null) {
                // Copies the current activity's windowFullscreen theme flag into the intent as
                // is_full_screen.
                styledAttributes = currentActivity.getTheme().obtainStyledAttributes(
                        new int[]{android.R.attr.windowFullscreen});
                isFullScreen = styledAttributes.getBoolean(0, false);

                data.setClass(currentActivity, AppMessagesActivity.class);
                data.putExtra("is_full_screen", isFullScreen);

                // Launched from the current activity; with no activity, nothing happens and the
                // intent is dropped.
                currentActivity.startActivity(data);
            }
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			// ignore
		} finally {
			// Recycled in finally so the TypedArray is released even when the launch throws.
			if (styledAttributes != null)
				styledAttributes.recycle();
		}
	}

	public static void handleMessage(int requestCode, Message msg) {
		final AppMessagesManager mngr = AppMessagesManager.getInstance();
		if (mngr == null) {
			return;
		}
		// Only RESULT_OK with a message is acted on: the message is forwarded to the handler, and
		// a RATE campaign is also marked as rated.
		if (requestCode == Activity.RESULT_OK && msg != null) {
		    Bundle bundle = msg.getData();
            mngr.handler.sendMessage(msg);
            if (bundle != null) {
                final CampainHolder campaignHolder = bundle.getParcelable("CampainHolder");
                if (campaignHolder != null && campaignHolder.campaignType == CampaignType.RATE) {
                    mngr.markRated();
                }
            }
        }
	}

	protected void preventNextOpen() {
		// Checked only on a resume that continues the session, where it stops the pending replay.
		preventNextOpenApp.set(true);
	}

	protected JSONObject buildRequestParams(String method) {
		JSONObject params = new JSONObject();
		// Any JSONException replaces the partly filled object with an empty one.
		try {
			params.put("method", method);
			params.put("platform", "play");
			params.put("sdkVersion", appInfo.getLibraryVersion());
			params.put("applicationCode", config.appKey);
			params.put("applicationVersion", appInfo.getAppVersion());
			params.put("osVersion", appInfo.getOsVersion());
			params.put("applicationLocale", appInfo.getLocaleCode());
			params.put("resolution", appInfo.getScreenResolution());

            try {
                // The device id is a SHA-1 hash of the MAC address; an
                // UnsupportedOperationException just leaves the field out.
                params.put("applicationOpenUDID", Sha1Hasher.hash(appInfo.getMacAddress()));
            } catch (UnsupportedOperationException e) {
            }

			// The advertising id is sent only once InitTask has fetched it.
			if (advertisingId != null){
				params.put("adsIdentifier", advertisingId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			params = new JSONObject();
		}
		return params;
	}

}
