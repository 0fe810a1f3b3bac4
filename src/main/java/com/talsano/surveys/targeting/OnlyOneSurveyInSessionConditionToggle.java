/*
 * Keeps a survey from showing after another survey has been seen in the same session. The first
 * seen-survey snapshot becomes the baseline, and the toggle passes only while later snapshots
 * equal it.
 */
package com.talsano.surveys.targeting;

import com.talsano.surveys.ObjectsUtils;
import com.talsano.surveys.entities.models.SeenObservationTuple;
import com.talsano.surveys.helpers.Observable;

import java.util.Set;

public class OnlyOneSurveyInSessionConditionToggle extends ConditionToggle implements Observable.Observer<SeenObservationTuple> {
    private final Observable<SeenObservationTuple> seenSurveyIdsObservable;
    private Set<String> initSeenIds;
    private final String surveyId;

    OnlyOneSurveyInSessionConditionToggle(String surveyId, Observable<SeenObservationTuple> observable, Listener listener) {
        super(listener);

        this.surveyId = surveyId;
        this.seenSurveyIdsObservable = observable;

        // Starts as passed, so the survey is not blocked before any seen-survey data arrives.
        conditionPassed = true;
        observable.addObserver(this);
    }

    @Override
    void clear() {
        seenSurveyIdsObservable.removeObserver(this);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        OnlyOneSurveyInSessionConditionToggle oneSessionConditionToggle = (OnlyOneSurveyInSessionConditionToggle) object;

        return ObjectsUtils.equals(surveyId, oneSessionConditionToggle.surveyId) &&
                ObjectsUtils.equals(seenSurveyIdsObservable, oneSessionConditionToggle.seenSurveyIdsObservable);
    }

    @Override
    public int hashCode() {
        // The constant string is mixed into the hash together with the survey id and observable.
        return ObjectsUtils.hash(
                "not_engaged",
                surveyId,
                seenSurveyIdsObservable);
    }

    @Override
    public void update(SeenObservationTuple mapsTuple) {
        // Only the first update sets the baseline; later ones compare against it.
        if (initSeenIds == null) {
            initSeenIds = mapsTuple.getSeenSurveyIds();
        }

        // Once the seen set differs from the baseline, for example {} then {"s2"}, the toggle
        // fails. The listener is not called, so the new value counts at the next challenge that
        // another toggle starts.
        conditionPassed = initSeenIds.equals(mapsTuple.getSeenSurveyIds());
    }
}
