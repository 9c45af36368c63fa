/*
 * A lazily created, process-wide singleton holding one activity reference, which each
 * setCurrentActivity call replaces. getInstance is synchronized, so concurrent first calls share
 * one instance.
 */
package com.lannevo.duplicatefiles.managers;

import android.app.Activity;

/**
 * Keeps the activity that came to the front last.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private Activity currentActivity;

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
