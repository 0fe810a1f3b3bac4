/*
 * Registers the RNCrypto native module with React Native and adds no views.
 */
package com.garritro.nativemodules.RNCrypto;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNCryptoPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes a new module, so every React context gets its own instance bound to that
        // context.
        return Collections.singletonList(new RNCrypto(reactContext));
    }
}
