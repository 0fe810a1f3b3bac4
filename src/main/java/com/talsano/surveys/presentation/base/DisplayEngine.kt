package com.talsano.surveys.presentation.base

import android.content.Context
import android.content.Intent
import com.talsano.surveys.PersistenceManager
import com.talsano.surveys.SurveyActivity
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.infrastructure.network.TalsanoApi

/**
 * Shows the surveys that targeting hands over, in SurveyActivity.
 */
internal class DisplayEngine(
    private val context: Context,
    private val talsanoApi: TalsanoApi,
    private val persistenceManager: PersistenceManager
) {
    var currentSurvey: Survey? = null
        private set

    fun startSurvey(survey: Survey) {
        currentSurvey = survey
        context.startActivity(
            Intent(context, SurveyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
