// Stand-in for Crashlytics: plain crash-reporting kit that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
