// Stand-in for React Native's com.facebook.react.bridge.WritableArray: an array handed to JS.
package com.facebook.react.bridge;

public interface WritableArray {
    void pushInt(int value);
}
