/*
 * Tracks whether the user is known, meaning the traits include a "user_id" with a non-null value,
 * and passes when that matches the expected flag. It subscribes to the traits stream when built
 * and notifies the listener only when the result flips.
 */
package com.talsano.surveys.targeting;

import com.talsano.surveys.ObjectsUtils;
import com.talsano.surveys.helpers.Observable;
import com.talsano.surveys.traits.UserTrait;

import java.util.List;

public class KnownUserConditionToggle extends ConditionToggle implements Observable.Observer<List<UserTrait>> {
    private final boolean shouldBeKnown;
    private final Observable<List<UserTrait>> traitsObservable;

    KnownUserConditionToggle(Boolean shouldBeKnown, Observable<List<UserTrait>> traitsObservable, Listener listener) {
        super(listener);

        this.shouldBeKnown = shouldBeKnown;
        this.traitsObservable = traitsObservable;
        // Subscribes at once; clear must be called to drop the subscription.
        traitsObservable.addObserver(this);
    }

    @Override
    void clear() {
        traitsObservable.removeObserver(this);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        KnownUserConditionToggle knownUserConditionToggle = (KnownUserConditionToggle) object;

        // Two toggles are equal when they watch the same observable and expect the same known-user
        // flag.
        return ObjectsUtils.equals(traitsObservable, knownUserConditionToggle.traitsObservable) &&
                ObjectsUtils.equals(shouldBeKnown, knownUserConditionToggle.shouldBeKnown);
    }

    @Override
    public int hashCode() {
        return ObjectsUtils.hash(traitsObservable, shouldBeKnown);
    }

    @Override
    public void update(List<UserTrait> traits) {
        // Kept so the listener fires only on an actual change of the passed state.
        Boolean oldValue = conditionPassed;

        boolean isKnown = false;
        // Stops at the first user_id trait with a value. For example traits [email=a,
        // user_id="42"] give isKnown true, so with shouldBeKnown false the toggle fails. An empty
        // list leaves isKnown false.
        for (UserTrait trait : traits) {
            isKnown = trait.key.equals("user_id") && trait.value != null;
            if (isKnown) {
                break;
            }
        }
        conditionPassed = isKnown == shouldBeKnown;

        if (oldValue != conditionPassed) {
            listener.onConditionToggled();
        }
    }

}
