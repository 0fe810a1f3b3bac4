/*
 * Tracks the set of screens the user is on and pushes each new set to observers. Every change
 * replaces the immutable set before notifying, and a repeated enter or an unknown leave still
 * notifies with an unchanged set.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.helpers.BehaviourObservable
import com.talsano.surveys.helpers.Observable

internal class CurrentScreensStore {
    private val screensObservable: Observable<Set<String>> = BehaviourObservable<Set<String>>()
    private var currentScreens: Set<String> = emptySet()

    fun userEntersScreen(screen: String) {
        currentScreens = currentScreens.plus(screen)
        screensObservable.notifyObservers(currentScreens)
    }

    fun userLeavesScreen(screen: String) {
        currentScreens = currentScreens.minus(screen)
        screensObservable.notifyObservers(currentScreens)
    }

    fun observeCurrentScreens(): Observable<Set<String>> {
        return screensObservable
    }

    fun clear() {
        currentScreens = emptySet()
        screensObservable.notifyObservers(currentScreens)
    }
}
