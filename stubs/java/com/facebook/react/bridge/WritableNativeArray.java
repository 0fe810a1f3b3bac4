// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray: a list of values,
// read back (as JS would see it) through toArrayList().
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    @Override
    public void pushInt(int value) {
        values.add(value);
    }

    public void pushMap(WritableMap map) {
        values.add(map);
    }

    public int size() {
        return values.size();
    }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            // Ints stay Integer; React Native's toArrayList gives Double.
            list.add(value instanceof WritableNativeMap ? ((WritableNativeMap) value).toHashMap() : value);
        }
        return list;
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
