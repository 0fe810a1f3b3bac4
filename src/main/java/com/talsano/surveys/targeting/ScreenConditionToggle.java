/*
 * Passes when one of the survey's trigger screens is among the current screens, either at once or
 * after a delay kept by a shared Timer. Each new screen set cancels any pending countdown and
 * starts over, so the delay counts continuous time on a trigger screen. Leaving every trigger
 * screen clears the pass.
 */
package com.talsano.surveys.targeting;

import com.talsano.surveys.ObjectsUtils;
import com.talsano.surveys.helpers.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenConditionToggle extends ConditionToggle implements Observable.Observer<Set<String>> {
    private final List<String> triggerScreenNames;
    private final int delayInSeconds;
    private final Timer timer;
    private Observable<Set<String>> screenObservable;
    /**
     * Holds the pending countdown, or the last one scheduled; its fields are compared in equals
     * and hashCode.
     */
    private TimerTask enteredScreenTimerTask;

    public ScreenConditionToggle(List<String> screenNames, int delayInSeconds, Timer timer,
                                 Observable<Set<String>> screenObservable, Listener listener) {
        super(listener);

        this.triggerScreenNames = screenNames;
        this.delayInSeconds = delayInSeconds;
        this.timer = timer;
        this.screenObservable = screenObservable;
        screenObservable.addObserver(this);
    }

    private boolean shouldTriggerOn(Set<String> screenNames) {
        // removeAll returns true when it removed anything, so this is true when the sets overlap;
        // for example {"Home", "Cart"} against ["Cart"] gives true. It works on a copy so the
        // observed set is not changed.
        return new HashSet<>(screenNames).removeAll(triggerScreenNames);
    }

    @Override
    public void clear() {
        // Cancelling the countdown stops a pending task from marking the condition as passed after
        // the toggle is cleared.
        screenObservable.removeObserver(this);
        if (enteredScreenTimerTask != null) {
            enteredScreenTimerTask.cancel();
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ScreenConditionToggle screenConditionToggle = (ScreenConditionToggle) object;

        // Equality includes the pending task, so two toggles with the same settings differ while
        // their countdowns differ.
        return delayInSeconds == screenConditionToggle.delayInSeconds &&
                ObjectsUtils.equals(triggerScreenNames, screenConditionToggle.triggerScreenNames) &&
                ObjectsUtils.equals(timer, screenConditionToggle.timer) &&
                ObjectsUtils.equals(enteredScreenTimerTask, screenConditionToggle.enteredScreenTimerTask);
    }

    @Override
    public int hashCode() {
        return ObjectsUtils.hash(triggerScreenNames, delayInSeconds, timer, enteredScreenTimerTask);
    }

    @Override
    public void update(Set<String> screens) {
        // Every time we receive a new screen from the observable,
        // reset the timer and control passing countdown
        if (enteredScreenTimerTask != null) {
            enteredScreenTimerTask.cancel();
        }

        // When no trigger screen is present, any pending countdown has already been cancelled, and
        // the condition is not met.
        if (shouldTriggerOn(screens)) {
            // Trigger immediately if the delay is 0
            if (delayInSeconds == 0) {
                // With no delay the listener is called even if the condition had already passed,
                // so it is challenged again.
                conditionPassed = true;
                listener.onConditionToggled();
                return;
            }

            if (enteredScreenTimerTask != null) {
                enteredScreenTimerTask.cancel();
            }
            enteredScreenTimerTask = new TimerTask() {
                @Override
                public void run() {
                    ScreenConditionToggle.this.conditionPassed = true;
                    ScreenConditionToggle.this.listener.onConditionToggled();
                }
            };
            // The delay is given in milliseconds, so 5 seconds becomes 5000. The task runs on the
            // Timer's thread, so the listener is called from that thread.
            timer.schedule(enteredScreenTimerTask, delayInSeconds * 1000);
        } else {
            // No listener call here; the failed state counts at the next challenge.
            conditionPassed = false;
        }
    }
}
