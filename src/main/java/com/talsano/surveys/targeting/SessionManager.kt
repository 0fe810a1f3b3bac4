/*
 * Lazily creates one SurveyCache per id, so later calls with the same id return that same
 * instance.
 */
package com.talsano.surveys.targeting

internal class SessionManager {
    private var surveyCaches: MutableMap<String, SurveyCache> = mutableMapOf()

    fun getCacheFor(id: String): SurveyCache {
        var cache = surveyCaches[id]
        if (cache == null) {
            cache = SurveyCache()
            surveyCaches[id] = cache
        }
        return cache
    }
}
