/*
 * Keeps Firebase Performance traces in a map keyed by name, so JavaScript can start them, add
 * metrics to them and stop them by name. Entries come from the constructor's non-null launch and
 * React-load traces, from native calls to addTraceToMap, or from startTrace; stopTrace stops a
 * trace and removes it. The most recently constructed module is kept in a static field for native
 * code.
 */
package com.garritro.nativemodules.performance;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

public class PerformanceModule extends ReactContextBaseJavaModule {

    public static final String REACT_LOAD_TRACE = "react-init-to-react-draw";
    public static final String LAUNCH_TRACE_NAME = "app-launch-to-react-draw";

    private Map<String, Trace> traces = new HashMap<>();

    //singleton
    private static PerformanceModule instance;

    public PerformanceModule(ReactApplicationContext reactContext, Trace launchTrace, Trace reactLoadTrace) {
        super(reactContext);
        if(launchTrace != null) traces.put(LAUNCH_TRACE_NAME, launchTrace);
        if(reactLoadTrace != null) traces.put(REACT_LOAD_TRACE, reactLoadTrace);
        // getInstance returns null until a module is constructed, and each construction replaces
        // the previous instance.
        instance = this;
    }

    public static PerformanceModule getInstance(){
        return instance;
    }

    public void addTraceToMap(String traceName, Trace trace){
        traces.put(traceName, trace);
    }

    @ReactMethod
    public void incrementMetric(String traceName, String metricName, Integer val) {
        Trace trace = traces.get(traceName);
        // Names that were never started or are already stopped are ignored silently.
        if(trace != null){
            trace.incrementMetric(metricName, val);
        }
    }

    @ReactMethod
    public void startTrace(String traceName){
        // Reusing a live name overwrites its entry without stopping the earlier trace.
        Trace t = FirebasePerformance.getInstance().newTrace(traceName);
        t.start();
        traces.put(traceName, t);
    }

    @ReactMethod
    public void stopTrace(String traceName){
        Trace t = traces.get(traceName);
        if(t != null) {
            t.stop();
            traces.remove(traceName);
        }
    }

    @Override
    public String getName() {
        return "PerformanceModule";
    }


}
