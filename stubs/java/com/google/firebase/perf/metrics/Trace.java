// Stand-in for Firebase Performance's com.google.firebase.perf.metrics.Trace: records start, stop
// and its metrics instead of uploading them.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private long startTime = -1;
    private long stopTime = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
    }

    /**
     * Counts even before start() or after stop(); Firebase's Trace ignores increments at those
     * times.
     */
    public void incrementMetric(String metricName, long incrementBy) {
        metrics.merge(metricName, incrementBy, Long::sum);
    }

    public String getName() {
        return name;
    }

    public long getLongMetric(String metricName) {
        return metrics.getOrDefault(metricName, 0L);
    }

    public boolean isStarted() {
        return startTime >= 0;
    }

    public boolean isStopped() {
        return stopTime >= 0;
    }

    @Override
    public String toString() {
        String state = !isStarted() ? "not started" : !isStopped() ? "running" : "stopped after " + (stopTime - startTime) + " ms";
        return name + " (" + state + ", metrics " + metrics + ")";
    }
}
