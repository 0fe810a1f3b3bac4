/*
 * Each write goes through SharedPreferences apply and then notifies the matching observable with
 * the new value. Seen state is kept in two places: a string set of ids, and one long per id under
 * a prefixed key. readSeenSurveys joins these into one tuple for observers.
 */
package com.talsano.surveys

import android.content.Context
import com.squareup.moshi.Moshi
import com.talsano.surveys.entities.models.SeenObservationTuple
import com.talsano.surveys.entities.survey.Workspace
import com.talsano.surveys.helpers.BehaviourObservable
import com.talsano.surveys.helpers.Observable
import java.util.Date

/**
 * Keeps the workspace, the seen survey ids and their last presentation times in shared
 * preferences. Both observables start with what is stored, if anything.
 */
internal class PersistenceManager(context: Context, moshi: Moshi) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val workspaceAdapter = moshi.adapter(Workspace::class.java)
    private val workspaceObservable = BehaviourObservable<Workspace>()
    private val seenSurveysObservable = BehaviourObservable<SeenObservationTuple>()

    init {
        // No workspace is pushed when none is saved or its JSON parses to null, but seen surveys
        // are always pushed, even as an empty set.
        getSavedWorkspace()?.let { workspaceObservable.notifyObservers(it) }
        seenSurveysObservable.notifyObservers(readSeenSurveys())
    }

    fun saveWorkspace(workspace: Workspace) {
        // apply updates the in-memory preferences at once, so observers that read preferences
        // during this notification already see the new workspace.
        preferences.edit().putString(KEY_WORKSPACE, workspaceAdapter.toJson(workspace)).apply()
        workspaceObservable.notifyObservers(workspace)
    }

    fun getSavedWorkspace(): Workspace? =
        preferences.getString(KEY_WORKSPACE, null)?.let { workspaceAdapter.fromJson(it) }

    fun observeWorkspace(): Observable<Workspace> = workspaceObservable

    /**
     * Records the survey as seen now: its id joins the seen ids and now becomes its last
     * presentation time.
     */
    @Synchronized
    fun markSurveyAsSeen(surveyId: String) {
        // If the id is already in the set, the set stays the same but the time is still reset to
        // now.
        val seenIds = getSeenSurveyIds() + surveyId
        preferences.edit()
            .putStringSet(KEY_SEEN_IDS, seenIds)
            .putLong(KEY_PRESENTED_PREFIX + surveyId, Date().time)
            .apply()
        // This reads the stored state back, so the tuple holds the times of all seen surveys, not
        // only this one.
        seenSurveysObservable.notifyObservers(readSeenSurveys())
    }

    fun getLastPresentationTime(surveyId: String): Date? =
        if (preferences.contains(KEY_PRESENTED_PREFIX + surveyId)) {
            Date(preferences.getLong(KEY_PRESENTED_PREFIX + surveyId, 0L))
        } else {
            null
        }

    /**
     * Returns a new HashSet, so changes made by callers never reach the set that preferences
     * holds; the default keeps the !! from failing.
     */
    fun getSeenSurveyIds(): Set<String> = HashSet(preferences.getStringSet(KEY_SEEN_IDS, emptySet())!!)

    fun observeSeenSurveys(): Observable<SeenObservationTuple> = seenSurveysObservable

    private fun readSeenSurveys(): SeenObservationTuple {
        val seenIds: Set<String?> = getSeenSurveyIds()
        // Each id maps to its last presentation time, or to null when no time is stored for it.
        return SeenObservationTuple(seenIds, seenIds.associateWith { getLastPresentationTime(it!!) })
    }

    private companion object {
        const val PREFERENCES_NAME = "com.talsano.surveys"
        /**
         * Renaming any of these keys or the file name would leave the values already stored on
         * devices unread.
         */
        const val KEY_WORKSPACE = "workspace"
        const val KEY_SEEN_IDS = "seen_survey_ids"
        const val KEY_PRESENTED_PREFIX = "last_presentation_time_"
    }
}
