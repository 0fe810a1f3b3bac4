/*
 * Turns a survey's condition list into live toggle objects, each bound to the data it watches:
 * current screens, the locale, user traits, seen surveys or plain event and platform values. Every
 * toggle gets the same listener, so a change in any of them reaches one place. Each toggle is
 * created once per supported condition, and unknown types produce no toggle.
 */
package com.talsano.surveys.targeting;

import com.talsano.surveys.TargetingEngine;
import com.talsano.surveys.entities.survey.Survey;
import com.talsano.surveys.entities.survey.SurveyCondition;
import com.talsano.surveys.helpers.LocaleProvider;
import com.talsano.surveys.traits.UserTrait;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ConditionToggleFactory {
    private final LocaleProvider localeProvider;
    private final Timer timer;

    public ConditionToggleFactory(LocaleProvider localeProvider, Timer timer) {
        this.localeProvider = localeProvider;
        this.timer = timer;
    }

    /**
     * Makes one trait per listed value, all under the condition's name; for example name "plan"
     * with values ["pro", "team"] gives plan=pro and plan=team.
     */
    private List<UserTrait> getUserTraitsConditions(SurveyCondition condition) {
        List<UserTrait> surveyUserTraits = new ArrayList<>();

        // Expects every value of a user-attributes condition to be a String; any other element
        // type fails when it is read inside the loop.
        for (String value : (List<String>) condition.values) {
            UserTrait surveyUserTrait = new UserTrait(condition.name, value);
            surveyUserTraits.add(surveyUserTrait);
        }
        return surveyUserTraits;
    }

    public List<ConditionToggle> createConditionTogglesForSurvey(
        TargetingEngine targetingEngine,
        Survey survey,
        ConditionToggle.Listener listener) {
        List<ConditionToggle> toggles = new ArrayList<>();

        // A survey with no condition list is handled like one with an empty list, so only the
        // settings check below can add a toggle.
        List<SurveyCondition> surveyConditions = survey.conditions != null ? survey.conditions : new ArrayList<SurveyCondition>();

        for (SurveyCondition condition : surveyConditions) {
            // A switch on a null String throws, so conditions without a type are skipped before
            // the switch.
            if (condition.getConditionType() == null) {
                continue;
            }
            // No default branch: a type not listed here adds no toggle, so it never blocks the
            // survey.
            switch (condition.getConditionType()) {
                case "screen":
                    toggles.add(new ScreenConditionToggle(condition.values, condition.getDelay(), timer,
                        targetingEngine.observeCurrentScreens(), listener));
                    break;
                case "event":
                    toggles.add(new EventConditionToggle(condition.values, listener));
                    break;
                case "locale":
                    toggles.add(new LocaleConditionToggle(condition.values, localeProvider.observeLocale(), listener));
                    break;
                case "platform":
                    toggles.add(new PlatformConditionToggle(condition.values, listener));
                    break;
                case "user_attributes":
                    toggles.add(new UserTraitsConditionToggle(getUserTraitsConditions(condition),
                        targetingEngine.observeTraits(), listener));
                    break;
                case "known_user":
                    // Reads only the first value, which must be a Boolean; an empty value list
                    // throws here.
                    toggles.add(new KnownUserConditionToggle((Boolean) condition.values.get(0),
                        targetingEngine.observeTraits(), listener));
                    break;
            }
        }

        // A "display not engaged" survey also gets a toggle that fails once another survey is seen
        // in this session.
        if (survey.settings != null && survey.settings.getDisplayNotEngaged()) {
            toggles.add(new OnlyOneSurveyInSessionConditionToggle(survey.id, targetingEngine.observeSeenSurveys(), listener));
        }

        return toggles;
    }
}
