/*
 * At process start this registers the foreground counter, then starts the launch trace, then
 * builds the one shared React instance manager with five packages, in that order.
 */
package com.garritro;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.garritro.native_utils.AppLifecycleObserver;
import com.garritro.nativemodules.RNCrypto.RNCryptoPackage;
import com.garritro.nativemodules.performance.PerformanceModule;
import com.garritro.nativemodules.performance.PerformancePackage;
import com.garritro.nativemodules.storage.StoragePackage;
import com.garritro.qframeprocessor.QFrameProcessorPluginPackage;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.renviria.rnzendeskchat.RNZendeskChatPackage;

import java.util.Arrays;

/**
 * Creates the React host with the app's packages. Splash sets its bundle and starts it.
 */
public class MainApplication extends Application {
    /**
     * Static so any code can reach the manager without a context; it stays null until onCreate has
     * run.
     */
    public static ReactInstanceManager instanceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before anything else so that every activity started later is counted by
        // isAppInForeground.
        registerActivityLifecycleCallbacks(new AppLifecycleObserver());
        // Stopped from JS once React has drawn (PerformanceModule.stopTrace).
        Trace appLaunchTrace = FirebasePerformance.getInstance().newTrace(PerformanceModule.LAUNCH_TRACE_NAME);
        // Started before the manager is built, so the trace also covers package creation; only
        // PerformancePackage gets a reference to it.
        appLaunchTrace.start();
        instanceManager = new ReactInstanceManager(this, Arrays.asList(
                new PerformancePackage(appLaunchTrace),
                new QFrameProcessorPluginPackage(),
                new RNZendeskChatPackage(),
                new StoragePackage(),
                new RNCryptoPackage()));
    }
}
