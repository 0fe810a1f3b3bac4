package com.talsano.surveys.presentation.base

import android.content.Context
import android.content.Intent
import com.talsano.surveys.PersistenceManager
import com.talsano.surveys.SurveyActivity
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.questions.question.text.SurveyPointTextSettings
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.infrastructure.network.TalsanoApi
import com.talsano.surveys.presentation.cta.CtaDisplayer
import com.talsano.surveys.presentation.form.FormDisplayer
import com.talsano.surveys.presentation.nps.NpsDisplayer
import com.talsano.surveys.presentation.question.date.QuestionDateDisplayer
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleDisplayer
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleDisplayer
import com.talsano.surveys.presentation.question.text.QuestionTextDisplayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the surveys that targeting hands over, in SurveyActivity: one point at a time, in the
 * design that the survey's color scheme belongs to. Answers go to the API as each point is
 * submitted; the survey ends after its last point or when the user closes it.
 */
internal class DisplayEngine(
    private val context: Context,
    private val talsanoApi: TalsanoApi,
    private val persistenceManager: PersistenceManager
) {
    private val logger = Logger()
    private var activity: SurveyActivity? = null
    private var currentSurveyPoint: SurveyPoint? = null
    private var surveySeen = false

    var currentSurvey: Survey? = null
        private set

    val imageLoader = ImageLoader()

    /**
     * Valid only while a survey runs; after finishSurvey the !! throws NullPointerException.
     */
    val colorScheme: ColorScheme
        get() = currentSurvey!!.themeSettings.colorScheme

    /**
     * A new factory on each read. A micro scheme gets the micro design; any other scheme gets the
     * classic one.
     */
    val designFactory: DesignFactory
        get() = if (colorScheme is MicroColorScheme) MicroDesignFactory() else ClassicDesignFactory()

    fun startSurvey(survey: Survey) {
        currentSurvey = survey
        // Null or empty points leave no current point, so attachActivity finishes the survey at
        // once.
        currentSurveyPoint = survey.points?.firstOrNull()
        surveySeen = false
        // NEW_TASK lets a context that is not an activity start the activity.
        context.startActivity(
            Intent(context, SurveyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Called by SurveyActivity once its layout is set: shows the current point (again, after a
     * re-creation). The first time the survey shows it is recorded as seen, with this presentation
     * time, and the API is told.
     */
    fun attachActivity(surveyActivity: SurveyActivity) {
        activity = surveyActivity
        val survey = currentSurvey
        val point = currentSurveyPoint
        // Also the path for an activity re-created after the survey has ended.
        if (survey == null || point == null) {
            finishSurvey()
            return
        }
        // Reset only in startSurvey, so a re-created activity does not count the survey as seen
        // twice.
        if (!surveySeen) {
            surveySeen = true
            persistenceManager.markSurveyAsSeen(survey.id)
            // Saved locally first and sent without waiting. A failed send is only logged and is
            // not retried.
            inBackground { talsanoApi.sendSurveySeen(survey.id) }
        }
        showPoint(point)
    }

    fun detachActivity(surveyActivity: SurveyActivity) {
        // A new activity can attach before the old one detaches, so only the current one clears
        // the reference.
        if (activity === surveyActivity) {
            activity = null
        }
    }

    /**
     * Sends the point's answers, then shows the point the action names, or with none named the
     * next one in order. An id that names no point (a close button gives -1) and the last point
     * end the survey.
     */
    fun onAnswerAction(action: SurveyAnswerAction) {
        val survey = currentSurvey ?: return
        // Sent in the background without waiting; a failed send does not stop the survey.
        inBackground { talsanoApi.sendSurveyAnswers(survey.id, action.surveyPointId, action.answers) }

        val points = survey.points.orEmpty()
        val nextPoint = if (action.nextSurveyPointId != null) {
            points.firstOrNull { it.id == action.nextSurveyPointId }
        } else {
            // With three points and the last one current, index 2 + 1 = 3 gives null and the
            // survey ends. A current point not in the list gives -1 + 1, the first point.
            points.getOrNull(points.indexOf(currentSurveyPoint) + 1)
        }
        if (nextPoint != null) showPoint(nextPoint) else finishSurvey()
    }

    fun userClosedSurvey() {
        finishSurvey()
    }

    fun shouldHideFooter(): Boolean = currentSurvey?.themeSettings?.hideFooter ?: false

    /**
     * The share of the survey's points before this one, 0 to 100.
     */
    fun getSurveyProgressInPercents(surveyPoint: SurveyPoint): Int {
        val points = currentSurvey?.points.orEmpty()
        // Integer division rounds down, so the result never reaches 100. For four points, the
        // third gives 2 * 100 / 4 = 50 and the last gives 75.
        return if (points.isEmpty()) 0 else points.indexOf(surveyPoint) * 100 / points.size
    }

    private fun showPoint(point: SurveyPoint) {
        currentSurveyPoint = point
        // The frame is picked by the same test as designFactory, so frame and fragments always
        // share a design.
        val fragment = if (colorScheme is MicroColorScheme) MicroSurveyPointFragment() else ClassicSurveyPointFragment()
        fragment.pointDisplayer = createDisplayer(point)
        // With no activity attached, the point is only remembered and is shown on the next attach.
        activity?.showSurveyPointFragment(fragment)
    }

    private fun createDisplayer(point: SurveyPoint): SurveyPointDisplayer<*> = when (point) {
        is SurveyCtaSurveyPoint -> CtaDisplayer(point, this)
        is SurveyNpsSurveyPoint -> NpsDisplayer(point, this)
        is SurveyFormSurveyPoint -> FormDisplayer(point, this)
        is SurveyQuestionSurveyPoint -> when (point.settings) {
            is SurveyPointDateSettings -> QuestionDateDisplayer(point, this)
            is SurveyPointTextSettings -> QuestionTextDisplayer(point, this)
            is SurveyPointSmileyScaleSettings -> SmileyScaleDisplayer(point, this)
            is SurveyPointMultipleSettings -> QuestionMultipleDisplayer(point, this)
            else -> throw IllegalArgumentException("No screen for question settings ${point.settings}")
        }
        else -> throw IllegalArgumentException("No screen for survey point $point")
    }

    /**
     * After this, colorScheme and designFactory throw until the next startSurvey.
     */
    private fun finishSurvey() {
        activity?.finish()
        activity = null
        currentSurvey = null
        currentSurveyPoint = null
    }

    /**
     * API calls block, so they run on the IO dispatcher; a failure is only logged.
     */
    private fun inBackground(call: () -> Unit) {
        // A new scope per call, tied to no lifecycle, so a call carries on after the activity
        // finishes.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                call()
            } catch (e: Exception) {
                logger.logException(e)
            }
        }
    }
}
