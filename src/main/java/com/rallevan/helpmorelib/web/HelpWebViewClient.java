/*
 * Routes link clicks and load errors from the help WebView. shouldOverrideUrlLoading hands http,
 * tel and store links to other apps, and turns mailto links into a send chooser whose subject and
 * body come from the options or defaults. Returning false lets the WebView load anything else
 * itself, including https links. onReceivedError sends the fragment to its cached page on a host
 * lookup failure and to the bundled assets on any other error.
 */
package com.rallevan.helpmorelib.web;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallevan.helpmorelib.HelpMore;
import com.rallevan.helpmorelib.HelpOptions;
import com.rallevan.helpmorelib.util.AppInfo;
import com.rallevan.helpmorelib.util.LocaleUtil;
import com.rallevan.helpmorelib.util.Logger;

import java.util.List;

class HelpWebViewClient extends WebViewClient {

    final HelpFragment fragment;

    HelpWebViewClient(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        if (url.startsWith("http://") || url.startsWith("tel:") || url.startsWith("amzn:") ||
                url.startsWith("market:") || url.startsWith("samsungapps::")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                // A missing handler or other failure is ignored, but the link still counts as
                // handled, so the WebView does not try to open it.
                fragment.startActivity(intent);
            } catch (Exception ignored) {
            }
            handled = true;
        } else if (url.startsWith("mailto:")) {
            // If no app handles message/rfc822, the method returns false and the WebView gets the
            // mailto URL.
            if (isMailAppAvailable()) {
                MailTo mt = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                i.putExtra(Intent.EXTRA_CC, mt.getCc() != null ? new String[]{mt.getCc()} : null);
                // This extra is set again with the body below, which replaces this value.
                i.putExtra(Intent.EXTRA_TEXT, mt.getCc());


                final HelpOptions options = HelpMore.getOptions();
                // The subject from getBadgeText and body from getFooterText take priority. An
                // empty option falls back to the mailto subject or AppInfo's default body.
                String subject = options.getBadgeText();
                String body = options.getFooterText();

                if (TextUtils.isEmpty(subject)) {
                    subject = mt.getSubject();
                }
                if (TextUtils.isEmpty(body)) {
                    body = AppInfo.getDefaultMailBody(fragment.getContext());
                }

                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_TEXT, body);

                // The chooser lists the mail apps that isMailAppAvailable found.
                fragment.startActivity(Intent.createChooser(i, "Send mail..."));
                handled = true;
            }
        }
        return handled;
    }

    private boolean isMailAppAvailable() {
        final PackageManager pm = fragment.getContext().getPackageManager();
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        // MATCH_DEFAULT_ONLY limits results to activities accepting the default category, the ones
        // an implicit startActivity can reach.
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(emailIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return pkgAppsList.size() > 0;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String
            failingUrl) {
        Logger.logDebug("onReceivedError: " + errorCode + "\n description:" + description + "\n failingUrl: " + failingUrl);
        // ERROR_HOST_LOOKUP tries the cached copy through loadCache; every other error code shows
        // the bundled page for the current locale.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            Logger.logDebug("loadCache");
            fragment.loadCache();
        } else {
            Logger.logDebug("loadFromResources");
            fragment.loadResources(LocaleUtil.getCurrentLocale());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.logDebug("WebViewClient.onPageFinished + " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.logDebug("WebViewClient.onPageStarted. url: " + url);
    }
}
