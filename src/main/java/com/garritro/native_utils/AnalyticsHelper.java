package com.garritro.native_utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs the app's bundle-diff events with their parameters and the exception that came with them.
 */
public class AnalyticsHelper {
    private static final String TAG = "DEBUG|Analytics";

    /**
     * The context is taken but not kept; events only go to the log.
     */
    public AnalyticsHelper(Context context) {
    }

    public void logEvent(String eventName, Bundle params, Exception exception) {
        Log.i(TAG, eventName + " " + params + " - " + exception);
    }
}
