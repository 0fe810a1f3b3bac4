package com.talsano.surveys.targeting;

import java.util.List;

/**
 * Passes for good when the survey's platforms include "android"; nothing changes it later.
 */
public class PlatformConditionToggle extends ConditionToggle {

    PlatformConditionToggle(List<String> platforms, Listener listener) {
        super(listener);

        // Exact lowercase match, and the listener is never called, since the state never changes.
        conditionPassed = platforms.contains("android");
    }

    @Override
    void clear() {
    }
}
