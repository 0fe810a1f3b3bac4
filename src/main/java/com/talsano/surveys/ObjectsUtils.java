package com.talsano.surveys;

import java.util.Arrays;

/**
 * Null-safe equality and hashing for equals/hashCode implementations.
 */
public class ObjectsUtils {
    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Gives the same result as java.util.Objects.hash for the same values.
     */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
