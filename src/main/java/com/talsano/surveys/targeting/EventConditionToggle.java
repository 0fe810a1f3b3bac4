package com.talsano.surveys.targeting;

import java.util.List;

/**
 * Passes when one of the survey's events is invoked. The pass is one-off: the container resets it
 * after the challenge that follows.
 */
public class EventConditionToggle extends ConditionToggle {
    private final List<String> eventNames;

    EventConditionToggle(List<String> eventNames, Listener listener) {
        super(listener);

        this.eventNames = eventNames;
    }

    @Override
    void clear() {
    }

    void challengeEvent(String eventName) {
        // Exact, case-sensitive name match; a repeated event passes again and notifies again.
        if (eventNames.contains(eventName)) {
            conditionPassed = true;
            listener.onConditionToggled();
        }
    }
}
