/*
 * Publishes the locale of a context's configuration to observers, first when the provider is built
 * and again on each configuration change reported through registered component callbacks.
 */
package com.talsano.surveys.helpers;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * Emits the app's current locale, and again whenever the configuration changes.
 */
public class LocaleProvider {
    /**
     * A BehaviourObservable keeps the last locale, so an observer added after construction still
     * gets the current one at once.
     */
    private final Observable<Locale> localeObservable = new BehaviourObservable<>();

    public LocaleProvider(Context context) {
        localeObservable.notifyObservers(localeOf(context.getResources().getConfiguration()));
        context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                localeObservable.notifyObservers(localeOf(newConfig));
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    private static Locale localeOf(Configuration configuration) {
        // Index 0 is the first locale in the configuration's list.
        return ConfigurationCompat.getLocales(configuration).get(0);
    }

    public Observable<Locale> observeLocale() {
        return localeObservable;
    }
}
