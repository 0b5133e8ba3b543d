/*
 * Collects settings through chained setters, each returning this, and build() turns them into a
 * HelpOptions whose constructor reads these package-private fields directly.
 */
package com.rallevan.helpmorelib;

import com.rallevan.helpmorelib.util.JsBridge;

import java.util.List;

public class HelpOptionsBuilder {
  /**
   * Defaults apply to anything not set: cache name help_more, maxItems -1, empty badge and footer
   * text, and recommendations shown.
   */
  String cacheName = "help_more";
  String reportUrl;
  boolean debugEnabled = false;
  int maxItems = -1;
  String badgeText = "";
  String footerText = "";
  JsBridge filter;
  boolean showRecommend = true;
  List<String> tags;
  List<String> excludedTags;
  String appKey;
  String feedbackUrl;

  public HelpOptionsBuilder() {
  }

  public HelpOptionsBuilder setCacheName(String cacheName) {
    this.cacheName = cacheName;
    return this;
  }

  public HelpOptionsBuilder setFeedbackUrl(String url) {
    this.feedbackUrl = url;
    return this;
  }

  public HelpOptionsBuilder setReportUrl(String reportUrl) {
    this.reportUrl = reportUrl;
    return this;
  }

  public HelpOptionsBuilder setDebugEnabled(boolean enabled) {
    this.debugEnabled = enabled;
    return this;
  }

  public HelpOptionsBuilder setShowRecommend(boolean showRecommend) {
    this.showRecommend = showRecommend;
    return this;
  }

  /**
   * Each call makes a new HelpOptions from the current field values.
   */
  public HelpOptions build() {
    return new HelpOptions(this);
  }
}
