/*
 * Registers a QFrameProcessorPlugin, named "processFrame", with the camera frame-processor
 * registry as a side effect of React Native requesting native modules, while contributing no
 * modules or view managers itself.
 */
package com.garritro.qframeprocessor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zalterio.camera.frameprocessor.FrameProcessorPlugin;

import java.util.Collections;
import java.util.List;

public class QFrameProcessorPluginPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new plugin instance is registered on every call to this method.
        FrameProcessorPlugin.register(new QFrameProcessorPlugin());
        return Collections.emptyList();
    }
}
