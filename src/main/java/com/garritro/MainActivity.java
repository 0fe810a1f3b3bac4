package com.garritro;

import com.facebook.react.ReactActivity;

/**
 * Shows the JS app; Splash starts it once the bundle is chosen.
 */
public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        // Must match the name under which the JS side registers its root component.
        return "garritro";
    }
}
