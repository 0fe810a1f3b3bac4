// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap: a map of values, read
// back (as JS would see it) through toHashMap().
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        values.put(key, value);
    }

    /**
     * Keeps insertion order; React Native's toHashMap returns a plain HashMap.
     */
    public LinkedHashMap<String, Object> toHashMap() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof WritableNativeArray ? ((WritableNativeArray) value).toArrayList() : value));
        return map;
    }

    @Override
    public String toString() {
        return toHashMap().toString();
    }
}
