/*
 * Shows the help page in a WebView and serves as the PageLoadCallback that picks its source. Each
 * onResume first shows the bundled HTML from assets for the current locale. CacheUtil.refreshCache
 * may then replace it with the live page, the WebView cache or the assets again, depending on the
 * ETag check. HelpWebViewClient calls back into loadCache or loadResources when the WebView
 * reports a load error. webView is only set in onCreateView, so loadWeb and loadCache do nothing
 * before that.
 */
package com.rallevan.helpmorelib.web;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallevan.helpmorelib.HelpMore;
import com.rallevan.helpmorelib.LayoutIds;
import com.rallevan.helpmorelib.ViewIds;
import com.rallevan.helpmorelib.util.CacheUtil;
import com.rallevan.helpmorelib.util.JsBridge;
import com.rallevan.helpmorelib.util.LocaleUtil;
import com.rallevan.helpmorelib.util.Logger;
import com.rallevan.helpmorelib.util.PageLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends Fragment implements PageLoadCallback {

    private WebView webView;
    private List<String> urls = new ArrayList<>();
    private WebViewClient webClient = new HelpWebViewClient(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("onResume");
        // The bundled page goes first so something is visible at once; refreshCache may then load
        // over it asynchronously.
        loadResources(LocaleUtil.getCurrentLocale());
        CacheUtil.refreshCache(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        Logger.logDebug("onCreateView");
        View view = inflater.inflate(LayoutIds.help_fragment, container, false);
        webView = (WebView) view.findViewById(ViewIds.web_view);
        setupWebView();

        return view;
    }

    private void setupWebView() {
        Logger.logDebug("setupWebView");
        final WebSettings settings = webView.getSettings();
        // The app cache lives in the activity's cache directory; the cache modes set in loadWeb
        // and loadCache decide whether it is used.
        settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        // getFilter supplies the object exposed to page scripts under its name field; when it is
        // null no interface is added.
        JsBridge jsBridge = HelpMore.getOptions().getFilter();
        if (jsBridge != null) {
            webView.addJavascriptInterface(jsBridge, jsBridge.name);
        }
        // The int returned by getMaxItems is used as the background color.
        webView.setBackgroundColor(HelpMore.getOptions().getMaxItems());
        webView.setWebViewClient(webClient);
    }

    @Override
    public void loadWeb() {
        if (webView != null) {
            Logger.logDebug("loadWeb");
            // Bypasses the cache so a page whose ETag just changed is fetched fresh.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            String url = LocaleUtil.getLocalizedFileName(HelpMore.getOptions().getFeedbackUrl());
            Logger.logDebug("###URL: " + url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadCache() {
        if (webView != null) {
            Logger.logDebug("loadCache");
            // Only cached content is used for this load.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            webView.loadUrl(LocaleUtil.getLocalizedFileName(HelpMore.getOptions().getFeedbackUrl()));
        }
    }

    @Override
    public void loadResources(String locale) {
        // null comes from the Handler's fallback message; both null and "" mean use the current
        // locale.
        if (locale == null || TextUtils.isEmpty(locale)) {
            Logger.logDebug("LOAD FROM RES, locale failed");
            locale = LocaleUtil.getCurrentLocale();
        }
        Logger.logDebug("LOAD FROM RES " + locale);
        String cacheName = HelpMore.getOptions().getCacheName();
        try {
            Context context = getActivity();
            if (context != null) {
                Resources res = context.getResources();
                if (res != null) {
                    AssetManager am = res.getAssets();
                    if (am != null) {
                        // Opens "<cacheName>/help_<locale>.html"; for example cacheName "help" and
                        // locale "de" open "help/help_de.html".
                        InputStream is = am.open(cacheName + "/" + LocaleUtil.getHelpFileName(locale));
                        String html = CacheUtil.readStream(is);
                        // The base URL points at the same asset folder, so relative links and
                        // images in the page resolve there.
                        webView.loadDataWithBaseURL("file:///android_asset/" + cacheName + "/", html, "text/html", "UTF-8", null);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset for the locale retries once with "en". If the English file is
            // missing too, the IOException is only printed and the WebView keeps what it showed.
            if (!"en".equals(locale)) {
                loadResources("en");
            }
        } catch (NullPointerException e) {
            // Also reached when webView is still null, since this method does not check it.
            e.printStackTrace();
        }
    }
}
