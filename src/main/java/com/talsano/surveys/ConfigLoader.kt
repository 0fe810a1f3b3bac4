/*
 * Fetches the remote config on the IO dispatcher, then switches to the main context to log the
 * survey count, hand the surveys to a save step and, when the response is flagged as installing,
 * send an installed event. Each save and send starts its own coroutine on the IO dispatcher, so
 * none of these steps waits for another. Failures at every stage are caught and passed to
 * logger.logException instead of being thrown to the caller.
 */
package com.talsano.surveys

import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.Workspace
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.infrastructure.network.ConfigResponse
import com.talsano.surveys.infrastructure.network.TalsanoApi
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Taking the dispatcher and main context as parameters lets callers choose the threads that the
 * load, save and send steps run on.
 */
internal class ConfigLoader constructor(
    private val talsanoApi: TalsanoApi,
    private val persistenceManager: PersistenceManager,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainContext: CoroutineContext
) {

    /**
     * Uses Dispatchers.IO for the network and storage work and Dispatchers.Main for handling the
     * response.
     */
    constructor(
        talsanoApi: TalsanoApi,
        persistenceManager: PersistenceManager,
        logger: Logger
    ) : this(
        talsanoApi,
        persistenceManager,
        logger,
        Dispatchers.IO,
        Dispatchers.Main
    )

    fun loadConfig() {
        // The launched job is neither stored nor returned, so loadConfig returns at once and
        // callers cannot await or cancel it.
        CoroutineScope(ioDispatcher).launch {
            try {
                // A network or parsing failure here skips the whole main-context block and is
                // logged by the outer catch.
                val configResponse: ConfigResponse = talsanoApi.loadConfig()
                withContext(mainContext) {
                    // This inner catch keeps a failure in logging or launching from reaching the
                    // outer handler, so each exception is logged once.
                    try {
                        configResponse.surveys.let { surveys ->
                            logger.log(
                                "Loaded " + surveys.size
                                    .toString() + " surveys from api."
                            )
                            // saveSurveys only launches the save, so execution reaches the
                            // installing check before the workspace is persisted.
                            saveSurveys(surveys)
                        }

                        if (configResponse.installing) {
                            logger.log("Need to send installed request to api.")
                            // The installed event is sent whether or not the survey save later
                            // succeeds.
                            sendInstalledRequest()
                        }
                    } catch (e: Exception) {
                        logger.logException(e)
                    }
                }
            } catch (e: Exception) {
                logger.logException(e)
            }
        }
    }

    private fun saveSurveys(surveys: List<Survey?>) {
        CoroutineScope(ioDispatcher).launch {
            try {
                logger.debug("Surveys to save: $surveys")
                // The workspace is stamped with the moment of saving, not the moment the config
                // was fetched.
                val workspace = Workspace(Date(), surveys)
                persistenceManager.saveWorkspace(workspace)
                logger.log("Surveys saved")
            } catch (e: Exception) {
                logger.logException(e)
            }
        }
    }

    private fun sendInstalledRequest() {
        CoroutineScope(ioDispatcher).launch {
            try {
                talsanoApi.sendInstalledEvent()
                logger.log("Installed event has been sent.")
            } catch (e: Exception) {
                logger.logException(e)
            }
        }
    }
}
