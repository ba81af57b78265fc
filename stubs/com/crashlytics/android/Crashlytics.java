// Stand-in for Crashlytics (not served here): the kit handed to Fabric, which reports nothing.
package com.crashlytics.android;

/**
 * Empty here, unlike the library class, which has logging methods.
 */
public class Crashlytics {
}
