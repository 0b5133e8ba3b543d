/*
 * Holds the integer resource id for the default ad column count.
 */
package com.rallevan.helpmorelib;

public final class IntegerIds {
  public static final int recommended_ad_column_count = 0x7f0b0000;
}
