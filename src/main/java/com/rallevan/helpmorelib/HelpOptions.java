/*
 * Carries the settings an app passes to HelpMore.init, copied field by field from a
 * HelpOptionsBuilder; most fields are final and only getters are exposed.
 */
package com.rallevan.helpmorelib;

import com.rallevan.helpmorelib.util.JsBridge;

import java.util.List;

public class HelpOptions {
  private final String cacheName;
  private final String reportUrl;
  private final boolean debugEnabled;
  private final int maxItems;
  private final String badgeText;
  private final String footerText;
  private final String appKey;
  private final String feedbackUrl;
  private JsBridge filter;
  private List<String> tags;
  private boolean showRecommend;
  private List<String> excludedTags;

  /**
   * Package-private, so outside code gets instances only through HelpOptionsBuilder.build; the
   * lists are stored as the same references the builder holds.
   */
  HelpOptions(HelpOptionsBuilder builder) {
    debugEnabled = builder.debugEnabled;
    appKey = builder.appKey;
    reportUrl = builder.reportUrl;
    feedbackUrl = builder.feedbackUrl;
    cacheName = builder.cacheName;
    maxItems = builder.maxItems;
    badgeText = builder.badgeText;
    footerText = builder.footerText;
    filter = builder.filter;
    tags = builder.tags;
    showRecommend = builder.showRecommend;
    excludedTags = builder.excludedTags;
  }

  public String getFeedbackUrl() {
    return feedbackUrl;
  }

  public String getReportUrl() {
    return reportUrl;
  }

  public String getCacheName() {
    return cacheName;
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  /**
   * Is -1 when the builder's value was left unchanged.
   */
  public int getMaxItems() {
    return maxItems;
  }

  public String getBadgeText() {
    return badgeText;
  }

  public String getFooterText() {
    return footerText;
  }

  public JsBridge getFilter() {
    return filter;
  }

  /**
   * False makes HelpMore.canShowAds return false whatever the network and config state.
   */
  public boolean isShowRecommend() {
    return showRecommend;
  }

  public List<String> getTags() {
    return tags;
  }
}
