package com.lannevo.duplicatefiles.helpers;

import android.content.Context;

/**
 * Values shared across the app. The start sets context to the application context.
 */
public class AppConstants {
    public static Context context;
}
