/*
 * Gathers device and app facts from an Android Context: app and OS version, language and locale
 * codes, screen size, network state, Wi-Fi MAC and whether a package is installed. The window and
 * connectivity managers, the default display and the Wi-Fi permission check are all fetched once
 * in the constructor, and later calls reuse them. getMacAddress therefore depends on the
 * permission as it stood when the object was built.
 */
package com.rallevan.appmessages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

class DeviceInfo {

	private Context context;
	private Display display;
	private final WindowManager windowManager;
	private final ConnectivityManager connectivityManager;

	/**
	 * Cached at construction, so a permission granted later is not seen by getMacAddress.
	 */
	private final boolean wifiPermitted;

	protected DeviceInfo(final Context context) {
		this.context = context;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.display = windowManager.getDefaultDisplay();
		wifiPermitted = hasWifiPermission();
	}

	int getOrientation() {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * Falls back to "0" when the package manager cannot find this app's own package.
	 */
	String getAppVersion() {
		String v = "0";
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; 
		} catch (PackageManager.NameNotFoundException e) {
		}
		return v;
	}

	String getLibraryVersion() {
		return "4.1.50";
	}

	String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	private boolean hasWifiPermission() {
		PackageManager pm = context.getPackageManager();
		String package_name = context.getPackageName();
		return pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, package_name) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Throws UnsupportedOperationException when the Wi-Fi permission was missing at construction,
	 * so callers must catch it. A null or empty address is replaced by the literal android_id.
	 */
	String getMacAddress() {
		if (!wifiPermitted) {
			throw new UnsupportedOperationException();
		}
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String m = wifi.getConnectionInfo().getMacAddress();	
		if(m == null || m.length() == 0) {
			m = "android_id";
		}
		return m;
	}

	/**
	 * Returns only the language part of the default locale, for example "en" for en_US.
	 */
	String getLanguageCode() {
		final Locale defaultLocale = Locale.getDefault();
		final String language = defaultLocale.getLanguage();
		final String deviceLocale = defaultLocale.toString();

		// Traditional Chinese (Taiwan) uses its own code
		if ("zh".equals(language) && deviceLocale.contains("TW")) {
			return "zt";
		}

		return language;
	}

	/**
	 * Builds a language_COUNTRY code. When the country is missing it is filled from the language,
	 * so a bare "de" locale gives "de_DE". Otherwise Locale.toString is returned as is, for
	 * example "en_US".
	 */
	String getLocaleCode() {
		final Locale defaultLocale = Locale.getDefault();
		final String localeCode;

		final String language = defaultLocale.getLanguage();
		final String country = defaultLocale.getCountry();

		final String deviceLocale = defaultLocale.toString();

		// Traditional Chinese (Taiwan) uses its own code
		if ("zh".equals(language) && deviceLocale.contains("TW")) {
			localeCode = "zt_TW";
		} else if ( country == null || country.length() == 0) {
			/**
			 * Sometimes we don't get the country code from the default Locale,
			 * we so try and parse it from the language if we can.
			 *
			 */
			localeCode = language + "_" + language.toUpperCase();

		} else {
			localeCode = defaultLocale.toString();
		}
		return localeCode;
	}

	/**
	 * True while the active network is connected or connecting, and false when there is no active
	 * network at all.
	 */
	boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Returns the full screen size as WIDTHxHEIGHT, for example "1080x1920", choosing the method
	 * by API level: reflection on the raw getters for 13 to 16, getRealSize from 17, and the plain
	 * width and height below 13. Reflection failures are rethrown as RuntimeException.
	 */
	@SuppressLint("NewApi") 
	String getScreenResolution() {
		Point resolution = new Point();

		// this approach works good with APIs >= 13 & APIs < 17
		if( Build.VERSION.SDK_INT >= 13 && Build.VERSION.SDK_INT < 17) {
			Method mGetRawH, mGetRawW;

			try {
				mGetRawW = Display.class.getMethod("getRawWidth");
				mGetRawH = Display.class.getMethod("getRawHeight");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			try {
				resolution.x = (Integer) mGetRawW.invoke(display);
				resolution.y = (Integer) mGetRawH.invoke(display);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		// for API 17+ resolution x & y 
		} else if ( Build.VERSION.SDK_INT > 16 ) { 
			display.getRealSize(resolution);
		// for other APIs resolution x & y
		} else {
			resolution.x = display.getWidth();
			resolution.y = display.getHeight();
		}
		return resolution.x + "x" + resolution.y;
	}

	/**
	 * Reports whether the package manager knows the given package name, treating
	 * NameNotFoundException as not installed.
	 */
	boolean isPackageInstalled(String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			pm.getApplicationInfo(packageName, 0);
			return true;
		} catch(PackageManager.NameNotFoundException ex) {
		}
		return false;
	}

}
