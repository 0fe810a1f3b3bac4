package com.talsano.surveys

import android.content.Context
import com.talsano.surveys.helpers.LocaleProvider
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.infrastructure.environment.ApiUrlsProvider
import com.talsano.surveys.infrastructure.environment.WorkspaceKeyProvider
import com.talsano.surveys.infrastructure.network.TalsanoApi
import com.talsano.surveys.infrastructure.serialization.MoshiFactory
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.targeting.ConditionToggleFactory
import com.talsano.surveys.targeting.CurrentScreensStore
import com.talsano.surveys.targeting.SessionManager
import java.util.Timer

/**
 * The library's entry. Call initialize once from the app's main thread before the other calls;
 * the workspace key and any API host overrides come from the manifest meta-data.
 */
object TalsanoSurveys {
    /**
     * Null until initialize, so screen, event and trait calls made before it are dropped.
     */
    private var screensStore: CurrentScreensStore? = null
    private var targetingEngine: TargetingEngine? = null
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    internal lateinit var displayEngine: DisplayEngine
        private set

    /**
     * Loads the config in the background and starts targeting the saved surveys. A new call
     * starts over: it stops the targeting of the earlier one.
     */
    @JvmStatic
    fun initialize(context: Context) {
        // Stops the earlier engine first, so its containers no longer hand surveys to the old
        // display engine.
        targetingEngine?.stop()
        // The application context, so no activity is held.
        val appContext = context.applicationContext
        val logger = Logger()
        val moshi = MoshiFactory.create()
        val persistenceManager = PersistenceManager(appContext, moshi)
        val talsanoApi = TalsanoApi(
            ApiUrlsProvider(appContext, WorkspaceKeyProvider(appContext), logger),
            moshi
        )
        val localeProvider = LocaleProvider(appContext)
        val screens = CurrentScreensStore()
        displayEngine = DisplayEngine(appContext, talsanoApi, persistenceManager)
        targetingEngine = TargetingEngine(
            persistenceManager,
            screens,
            SessionManager(),
            ConditionToggleFactory(localeProvider, Timer(true)),
            logger,
            displayEngine
        ).also { it.start() }
        screensStore = screens
        // Started only after the targeting engine observes the workspace.
        ConfigLoader(talsanoApi, persistenceManager, logger).loadConfig()
    }

    @JvmStatic
    fun enterScreen(screenName: String) {
        screensStore?.userEntersScreen(screenName)
    }

    @JvmStatic
    fun leaveScreen(screenName: String) {
        screensStore?.userLeavesScreen(screenName)
    }

    @JvmStatic
    fun invokeEvent(eventName: String) {
        targetingEngine?.invokeEvent(eventName)
    }

    @JvmStatic
    fun setUserTrait(key: String, value: String) {
        targetingEngine?.setUserTrait(key, value)
    }
}
