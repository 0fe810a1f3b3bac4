// Stand-in for React Native's com.facebook.react.bridge.JSBundleLoader: where the JS bundle is
// loaded from, a packaged asset or a file. loadScript() gives the bundle's URL.
package com.facebook.react.bridge;

import android.content.Context;

public class JSBundleLoader {
    private final String sourceURL;

    private JSBundleLoader(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    /**
     * Context and loadSynchronously are ignored here.
     */
    public static JSBundleLoader createAssetLoader(Context context, String assetUrl, boolean loadSynchronously) {
        return new JSBundleLoader(assetUrl);
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName);
    }

    public String loadScript() {
        return sourceURL;
    }
}
