package com.garritro.native_utils;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;

import java.lang.reflect.Field;

public class BundleDiff {
    /**
     * Points the instance manager at the bundle to load: an "assets://" URL is read from the
     * packaged assets, any other path as a file. ReactInstanceManager has no setter for its bundle
     * loader, so its field of that type is replaced by reflection.
     */
    public static void setJSBundle(ReactInstanceManager instanceManager, String latestJSBundleFile, Context context) throws IllegalAccessException {
        // The third argument makes the asset load synchronous.
        JSBundleLoader loader = latestJSBundleFile.startsWith("assets://")
                ? JSBundleLoader.createAssetLoader(context, latestJSBundleFile, true)
                : JSBundleLoader.createFileLoader(latestJSBundleFile);
        for (Field field : ReactInstanceManager.class.getDeclaredFields()) {
            // Every field of this type is set, whatever its name, so the match does not depend on
            // the field's name.
            if (field.getType() == JSBundleLoader.class) {
                field.setAccessible(true);
                field.set(instanceManager, loader);
            }
        }
    }

    /** The endpoint that describes the patch to the given version, e.g. .../patches/android/7.3.2. */
    public static String getPatchEndpoint(String version, String platform) {
        // Platform and version are appended as given, with no encoding.
        return "https://api.example/bundle-diff/v1/patches/" + platform + "/" + version;
    }
}
