/*
 * Passes JavaScript storage calls, keyed by string, to a StorageClient built on the React
 * application context. Saving and deleting report nothing back, while a read resolves its promise
 * with whatever the client returns.
 */
package com.garritro.nativemodules.storage;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import f.i.a.a.StorageClient;

public class StorageModule extends ReactContextBaseJavaModule {
    Context context;
    StorageClient storageClient;

    StorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = getReactApplicationContext();
        storageClient = new StorageClient(getReactApplicationContext());
    }

    @ReactMethod
    public void saveToStorageCallback(String key, String value){
        // With no promise or callback, JavaScript cannot tell when or whether the write finished.
        storageClient.put(key, value);
    }

    @ReactMethod
    public void getFromStorage(String key, Promise promise) {
        promise.resolve(storageClient.get(key));
    }

    @ReactMethod
    public void deleteFromStorage(String key){
        storageClient.delete(key);
    }


    @Override
    public String getName() {
        return "StorageModule";
    }
}
