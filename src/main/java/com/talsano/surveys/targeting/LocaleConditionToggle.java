/*
 * Passes when the current locale's language is one the survey lists, matching either the language
 * code or its English name. It follows locale changes through an observable and tells the listener
 * only when the result changes.
 */
package com.talsano.surveys.targeting;

import com.talsano.surveys.ObjectsUtils;
import com.talsano.surveys.helpers.Observable;

import java.util.List;
import java.util.Locale;

public class LocaleConditionToggle extends ConditionToggle implements Observable.Observer<Locale> {
    private final List<String> supportedLanguages;
    private Observable<Locale> localeObservable;

    LocaleConditionToggle(List<String> surveyLanguages, Observable<Locale> localeObservable, Listener listener) {
        super(listener);

        this.supportedLanguages = surveyLanguages;
        this.localeObservable = localeObservable;
        // Subscribes when built; clear removes the subscription.
        localeObservable.addObserver(this);
    }

    @Override
    void clear() {
        localeObservable.removeObserver(this);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        LocaleConditionToggle localeConditionToggle = (LocaleConditionToggle) object;

        // Equal when both the language list and the watched observable are equal.
        return ObjectsUtils.equals(supportedLanguages, localeConditionToggle.supportedLanguages) &&
                ObjectsUtils.equals(localeObservable, localeConditionToggle.localeObservable);
    }

    @Override
    public int hashCode() {
        return ObjectsUtils.hash(supportedLanguages, localeObservable);
    }

    @Override
    public void update(Locale locale) {
        Boolean oldValue = conditionPassed;
        // Both spellings count: for a French locale the list may hold either "fr" or "French" and
        // the condition passes.
        conditionPassed = supportedLanguages.contains(locale.getLanguage()) || supportedLanguages.contains(locale.getDisplayLanguage(Locale.ENGLISH));
        // An update that leaves the result unchanged triggers no new challenge.
        if (oldValue != conditionPassed) {
            listener.onConditionToggled();
        }
    }

}
