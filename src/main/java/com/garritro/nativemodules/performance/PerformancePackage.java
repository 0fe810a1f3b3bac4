/*
 * Hands React Native a single PerformanceModule and no view managers. The module gets the launch
 * trace from the constructor and whatever React-load trace setReactLoadTrace stored.
 */
package com.garritro.nativemodules.performance;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PerformancePackage implements ReactPackage {

    /**
     * Null unless setReactLoadTrace ran before createNativeModules; the module skips a null trace,
     * so a trace set after the module is built does not reach that module.
     */
    Trace reactLoadTrace;
    Trace appLaunchTrace;

    public PerformancePackage(Trace appLaunchTrace){
        this.appLaunchTrace = appLaunchTrace;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new PerformanceModule(reactContext, appLaunchTrace, reactLoadTrace));
        return modules;
    }

    public void setReactLoadTrace(Trace reactLoadTrace){
        this.reactLoadTrace = reactLoadTrace;
    }
}
