// Stand-in for React Native's com.facebook.react.bridge.Promise: how a module method answers a JS
// call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);
}
