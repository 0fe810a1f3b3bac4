/*
 * Writes info, debug and error messages to Android's log under one fixed tag.
 */
package com.talsano.surveys.helpers;

import android.util.Log;

public class Logger {
    private static final String TAG = "TalsanoSurveys";

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void logException(Exception exception) {
        // Falls back to toString when the exception has no message.
        Log.e(TAG, exception.getMessage() == null ? exception.toString() : exception.getMessage(), exception);
    }
}
