package com.talsano.surveys.targeting;

/**
 * One targeting condition of a survey. It starts as not passed; subclasses flip conditionPassed
 * and tell the listener, which then challenges all of the survey's conditions together.
 */
public abstract class ConditionToggle {
    /**
     * Package-private, so subclasses and the container in this package set it directly.
     */
    boolean conditionPassed;
    final Listener listener;

    /**
     * listener must not be null; subclasses call it without a check.
     */
    ConditionToggle(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stops observing, so the toggle can be dropped.
     */
    abstract void clear();

    public interface Listener {
        void onConditionToggled();
    }
}
