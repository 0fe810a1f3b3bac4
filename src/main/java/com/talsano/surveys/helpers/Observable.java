package com.talsano.surveys.helpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers are called in the order they were added, on the thread that notifies. The list is
 * copied on write, so an observer may remove itself while being notified.
 */
public class Observable<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer<T> observer) {
        // Duplicates are allowed: an observer added twice is called twice, and remove takes out
        // one copy.
        observers.add(observer);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public void notifyObservers(T value) {
        for (Observer<T> observer : observers) {
            observer.update(value);
        }
    }

    public interface Observer<T> {
        void update(T value);
    }
}
