/*
 * Holds the condition toggles for one survey and decides when the survey can be shown. Each toggle
 * calls back into this container, and every callback runs the full challenge: all conditions, then
 * recurrence, then random sampling. When all three pass, the targeting engine is told the survey
 * is ready. A challenge also runs once when the container is built, and clear must be called to
 * unsubscribe the toggles.
 */
package com.talsano.surveys.targeting;

import com.talsano.surveys.TargetingEngine;
import com.talsano.surveys.entities.survey.Survey;
import com.talsano.surveys.helpers.Logger;
import com.talsano.surveys.utils.MiscUtilsKt;

import java.util.List;
import java.util.Random;

public class SurveyConditionsContainer implements ConditionToggle.Listener {
    private final TargetingEngine targetingEngine;
    private final Survey survey;
    private final List<ConditionToggle> conditionToggles;
    private final SurveyCache surveyCache;
    private final Random randomGenerator;
    private Logger logger;

    public SurveyConditionsContainer(TargetingEngine targetingEngine, 
                                     Survey survey,
                                     ConditionToggleFactory conditionToggleFactory,
                                     Logger logger,
                                     SurveyCache surveyCache) {
        this.randomGenerator = new Random();
        this.targetingEngine = targetingEngine;
        this.survey = survey;
        // Passing this as the listener wires every toggle's change back to performChallenge.
        this.conditionToggles = conditionToggleFactory.createConditionTogglesForSurvey(
                targetingEngine, survey, this);
        this.logger = logger;
        this.surveyCache = surveyCache;
        // Runs a first challenge at once, so a survey whose conditions already pass, or that has
        // none, can be shown without waiting for a change.
        performChallenge();
    }

    private boolean challengeSurveyChance() {
        // Check if survey has not been challenged
        if (surveyCache.getSamplingFailed() == null) {
            // The value falls in [0, 100). With a percentage of 30, a draw of 42.7 fails and 12.1
            // succeeds.
            double chance = Math.random() * 100;
            if (survey.settings == null || survey.settings.getPercentage() == null) {
                // This path returns false without storing a result in the cache.
                logger.log("Survey " + survey.id + " had 0% chance to be shown (no corresponding setting) and it failed.");
                return false;
            }

            boolean hasSuccess = chance <= survey.settings.getPercentage();
            if (!hasSuccess) {
                logger.log("Survey " + survey.id + " had " + survey.settings.getPercentage() + "% chance to be shown and it failed.");
            }
            // Stores whether sampling failed, so later challenges reuse this outcome and do not
            // roll again.
            surveyCache.markAs(!hasSuccess);
            return hasSuccess;
        } else {
            // For surveys that were already challenged,
            // reuse the stored result - was it success or fail
            return !surveyCache.getSamplingFailed();
        }
    }

    private Boolean challengeSurveyConditions() {
        if (conditionToggles == null) {
            return false;
        }
        boolean allTogglesTrue = true;
        for (ConditionToggle conditionToggle : conditionToggles) {
            // The loop does not stop early, so every event toggle below is reset even after a
            // failed condition.
            allTogglesTrue &= conditionToggle.conditionPassed;
            // Event conditions are one-off, so they are reset after each challenge
            if (conditionToggle instanceof EventConditionToggle) {
                conditionToggle.conditionPassed = false;
            }
        }
        return allTogglesTrue;
    }

    private boolean challengeSurveyReccuring() {
        if (MiscUtilsKt.isRecurring(survey)) {
            return MiscUtilsKt.ifRecurringApplies(survey, targetingEngine.surveyLastPresenationTime(survey.id));
        } else {
            return true;
        }
    }

    private void performChallenge() {
        // The && order matters: the chance roll and its cached result happen only after conditions
        // and recurrence pass.
        if (challengeSurveyConditions() && challengeSurveyReccuring() && challengeSurveyChance()) {
            targetingEngine.surveyReadyToShow(survey);
        }
    }

    public void clear() {
        for (ConditionToggle conditionToggle : conditionToggles) {
            conditionToggle.clear();
        }
    }

    /**
     * Passes the event name to every event toggle; those toggles report back through
     * onConditionToggled.
     */
    public void invokeEvent(String eventName) {
        for (ConditionToggle conditionToggle : conditionToggles) {
            // Only event toggles react to invoked events
            if (conditionToggle instanceof EventConditionToggle) {
                EventConditionToggle eventConditionToggle = (EventConditionToggle) conditionToggle;
                eventConditionToggle.challengeEvent(eventName);
            }
        }
    }

    @Override
    public void onConditionToggled() {
        performChallenge();
    }
}
