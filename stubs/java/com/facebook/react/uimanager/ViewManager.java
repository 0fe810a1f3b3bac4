// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (native UI components);
// the app's packages only return empty lists of them.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
