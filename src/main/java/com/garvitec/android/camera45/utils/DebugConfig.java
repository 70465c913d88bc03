package com.garvitec.android.camera45.utils;

public class DebugConfig {
    /** Debug-only toasts and logs follow the app's debug switch. */
    public static final boolean DEBUG = AppConstants.DEBUG;
}
