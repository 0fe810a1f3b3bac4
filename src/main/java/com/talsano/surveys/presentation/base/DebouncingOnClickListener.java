package com.talsano.surveys.presentation.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A click listener that lets one click through per frame: after a click, every debounced view
 * ignores clicks until the main thread has run the posted re-enable, so a double tap acts once.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    /**
     * Static, so one click blocks every debounced view until the reset runs. Clicks and the posted
     * reset both run on the main thread.
     */
    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // Posted to the main thread rather than the view, so a view detached by the click
            // (the next point replaces it) cannot keep clicks disabled.
            new Handler(Looper.getMainLooper()).post(ENABLE_AGAIN);
            // The reset is posted before doClick runs, so clicks come back even if doClick throws.
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
