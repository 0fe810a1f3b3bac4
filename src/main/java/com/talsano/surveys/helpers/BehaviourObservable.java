package com.talsano.surveys.helpers;

/**
 * Keeps the last value; a new observer gets it at once. Before the first notification a new
 * observer gets nothing.
 */
public class BehaviourObservable<T> extends Observable<T> {
    private T lastValue;
    /**
     * Kept apart from lastValue so that a null value is still replayed to new observers.
     */
    private boolean hasValue;

    @Override
    public synchronized void addObserver(Observer<T> observer) {
        // Same lock as notifyObservers, so no value is missed between adding and replay.
        super.addObserver(observer);
        if (hasValue) {
            observer.update(lastValue);
        }
    }

    @Override
    public synchronized void notifyObservers(T value) {
        lastValue = value;
        hasValue = true;
        super.notifyObservers(value);
    }
}
