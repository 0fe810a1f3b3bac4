package com.talsano.surveys

import androidx.fragment.app.FragmentActivity
import com.talsano.surveys.presentation.base.DisplayEngine

/**
 * Hosts the survey that the display engine is showing.
 */
internal class SurveyActivity : FragmentActivity() {

    fun getDisplayEngine(): DisplayEngine = TalsanoSurveys.displayEngine
}
