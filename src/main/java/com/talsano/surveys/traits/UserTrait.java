/*
 * Immutable key and value pair, compared and hashed by both fields.
 */
package com.talsano.surveys.traits;

import com.talsano.surveys.ObjectsUtils;

/**
 * A user attribute such as ("user_id", "42"); equal when key and value are equal.
 */
public class UserTrait {
    public final String key;
    public final String value;

    public UserTrait(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // The getClass check keeps a subclass instance from ever equalling a plain UserTrait.
        if (object == null || getClass() != object.getClass()) return false;
        UserTrait userTrait = (UserTrait) object;
        return ObjectsUtils.equals(key, userTrait.key) && ObjectsUtils.equals(value, userTrait.value);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal traits give equal hashes.
        return ObjectsUtils.hash(key, value);
    }
}
