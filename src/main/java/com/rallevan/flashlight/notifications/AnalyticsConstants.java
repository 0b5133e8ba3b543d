/*
 * Holds no members, is final and is visible only within its package.
 */
package com.rallevan.flashlight.notifications;

final class AnalyticsConstants {
}
