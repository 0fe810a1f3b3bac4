package com.talsano.surveys

import android.os.Handler
import android.os.Looper
import com.talsano.surveys.entities.models.SeenObservationTuple
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.Workspace
import com.talsano.surveys.helpers.BehaviourObservable
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.helpers.Observable
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.targeting.ConditionToggleFactory
import com.talsano.surveys.targeting.CurrentScreensStore
import com.talsano.surveys.targeting.SessionManager
import com.talsano.surveys.targeting.SurveyConditionsContainer
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.ifRecurringApplies
import java.util.Date

/**
 * Watches every survey of the saved workspace through one conditions container each, rebuilt
 * whenever a workspace is saved, and hands a survey whose conditions pass to the display engine.
 * Containers are built and surveys handed over on the main thread.
 */
internal class TargetingEngine(
    private val persistenceManager: PersistenceManager,
    private val currentScreensStore: CurrentScreensStore,
    private val sessionManager: SessionManager,
    private val conditionToggleFactory: ConditionToggleFactory,
    private val logger: Logger,
    private val displayEngine: DisplayEngine
) : Observable.Observer<Workspace> {
    private val mainHandler = Handler(Looper.getMainLooper())
    // Starts empty, so a known-user condition can be decided before any trait is set.
    private val traitsObservable: Observable<List<UserTrait>> = BehaviourObservable()
    /**
     * Read and replaced only on the main thread, through runOnMain.
     */
    private var traits: List<UserTrait> = emptyList()
    /**
     * Read and replaced only on the main thread, through runOnMain.
     */
    private var containers: List<SurveyConditionsContainer> = emptyList()

    init {
        traitsObservable.notifyObservers(traits)
    }

    fun start() {
        persistenceManager.observeWorkspace().addObserver(this)
    }

    fun stop() {
        persistenceManager.observeWorkspace().removeObserver(this)
        // The observer is removed at once; the containers are cleared on the main thread.
        runOnMain { clearContainers() }
    }

    override fun update(value: Workspace) {
        runOnMain {
            // Old containers are cleared before new ones are built, so no survey is watched twice.
            clearContainers()
            // Each container challenges its survey as soon as it is built.
            containers = value.surveys.orEmpty().filterNotNull().map { survey ->
                SurveyConditionsContainer(
                    this, survey, conditionToggleFactory, logger, sessionManager.getCacheFor(survey.id)
                )
            }
            logger.log("Targeting " + containers.size + " surveys.")
        }
    }

    fun invokeEvent(eventName: String) {
        // An event that arrives before any workspace reaches no container.
        runOnMain { containers.forEach { it.invokeEvent(eventName) } }
    }

    /**
     * A trait replaces any earlier trait with the same key.
     */
    fun setUserTrait(key: String, value: String) {
        runOnMain {
            // E.g. traits [plan=free, lang=en] and setUserTrait("plan", "pro") give [lang=en,
            // plan=pro].
            traits = traits.filter { it.key != key } + UserTrait(key, value)
            traitsObservable.notifyObservers(traits)
        }
    }

    fun observeCurrentScreens(): Observable<Set<String>> = currentScreensStore.observeCurrentScreens()

    fun observeTraits(): Observable<List<UserTrait>> = traitsObservable

    fun observeSeenSurveys(): Observable<SeenObservationTuple> = persistenceManager.observeSeenSurveys()

    fun surveyLastPresenationTime(surveyId: String): Date? =
        persistenceManager.getLastPresentationTime(surveyId)

    /**
     * A survey seen before shows again only when it is recurring and its period has passed.
     */
    fun surveyReadyToShow(survey: Survey) {
        // May run off the main thread. Only the start of the survey is moved to it.
        val seenIds = persistenceManager.getSeenSurveyIds()
        if (survey.id in seenIds && !ifRecurringApplies(survey, surveyLastPresenationTime(survey.id))) {
            logger.log("Survey " + survey.id + " was already seen.")
            return
        }
        logger.log("Survey " + survey.id + " is ready to show.")
        runOnMain { displayEngine.startSurvey(survey) }
    }

    private fun clearContainers() {
        containers.forEach { it.clear() }
        containers = emptyList()
    }

    private fun runOnMain(block: () -> Unit) {
        // Runs at once when already on the main thread, keeping order with the caller; otherwise
        // it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
