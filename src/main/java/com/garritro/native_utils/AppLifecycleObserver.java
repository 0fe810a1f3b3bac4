/*
 * Keeps one process-wide count of activities between onStart and onStop, which isAppInForeground
 * reads; the other callbacks do nothing.
 */
package com.garritro.native_utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities (registered by MainApplication); the app is in the
 * foreground while at least one is started.
 */
public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by every observer instance; Android runs these callbacks on the main
     * thread.
     */
    private static int startedActivities = 0;

    public static boolean isAppInForeground() {
        // Example: one activity starts (1), a second starts (2), the first stops (1), so the app
        // is still in the foreground.
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
