// Stand-in for React Native's com.facebook.react.ReactInstanceManager: a plain host that, on
// createReactContextInBackground(), creates the packages' native modules and records which JS
// bundle it would load. It runs no JavaScript.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    // No setter, as in React Native: apps that switch bundles replace this field by reflection.
    private JSBundleLoader mBundleLoader;
    private ReactApplicationContext currentReactContext;
    private String sourceURL;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
        this.mBundleLoader = JSBundleLoader.createAssetLoader(application, "assets://index.android.bundle", true);
    }

    /**
     * Runs on the calling thread, unlike React Native, which builds the context on a background
     * thread.
     */
    public void createReactContextInBackground() {
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module);
            }
        }
        sourceURL = mBundleLoader.loadScript();
        currentReactContext = reactContext;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return currentReactContext;
    }

    /** The bundle that the last createReactContextInBackground() would have run, or null. */
    public String getSourceURL() {
        return sourceURL;
    }
}
