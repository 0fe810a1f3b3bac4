// Stand-in for Firebase Performance's com.google.firebase.perf.FirebasePerformance: makes traces
// and, here, keeps every trace it made so a run can print them.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.List;

public class FirebasePerformance {
    private static final FirebasePerformance instance = new FirebasePerformance();
    private final List<Trace> traces = new ArrayList<>();

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public synchronized Trace newTrace(String traceName) {
        Trace trace = new Trace(traceName);
        traces.add(trace);
        return trace;
    }

    public synchronized List<Trace> getTraces() {
        return new ArrayList<>(traces);
    }
}
