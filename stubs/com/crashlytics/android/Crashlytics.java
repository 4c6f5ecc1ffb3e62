/*
 * Stand-in for the Crashlytics kit (its crash reporting service can't be reached here).
 */
package com.crashlytics.android;

public class Crashlytics {
}
