/*
 * Passes when the user's traits contain at least one of the survey's required traits, with every
 * required value built as its own trait. It follows trait changes through an observable and calls
 * the listener only when the result changes.
 */
package com.talsano.surveys.targeting;

import com.talsano.surveys.ObjectsUtils;
import com.talsano.surveys.helpers.Observable;
import com.talsano.surveys.traits.UserTrait;

import java.util.List;

public class UserTraitsConditionToggle extends ConditionToggle implements Observable.Observer<List<UserTrait>> {
    private final List<UserTrait> surveyTraits;
    private final Observable<List<UserTrait>> traitsObservable;

    UserTraitsConditionToggle(List<UserTrait> surveyTraits, Observable<List<UserTrait>> traitsObservable, Listener listener) {
        super(listener);

        this.surveyTraits = surveyTraits;
        this.traitsObservable = traitsObservable;
        // Subscribes in the constructor; clear removes the subscription.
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

        UserTraitsConditionToggle userTraitsConditionToggle = (UserTraitsConditionToggle) object;

        // Equal when both the observable and the list of required traits are equal.
        return ObjectsUtils.equals(traitsObservable, userTraitsConditionToggle.traitsObservable) &&
                ObjectsUtils.equals(surveyTraits, userTraitsConditionToggle.surveyTraits);
    }

    @Override
    public int hashCode() {
        return ObjectsUtils.hash(traitsObservable, surveyTraits);
    }

    @Override
    public void update(List<UserTrait> userTraits) {
        Boolean oldValue = conditionPassed;
        // Stops at the first match, so any one trait is enough. With required [plan=pro,
        // plan=team] and a user holding plan=team, the first check fails and the second passes. An
        // empty required list leaves the old value unchanged.
        for (UserTrait surveyUserTrait : surveyTraits) {
            conditionPassed = userTraits.contains(surveyUserTrait);
            if (conditionPassed) {
                break;
            }
        }

        if (oldValue != conditionPassed) {
            listener.onConditionToggled();
        }
    }

}
