/*
 * Holds seen survey ids together with each survey's last presentation time.
 */
package com.talsano.surveys.entities.models

import java.util.Date

internal class SeenObservationTuple(
    var seenSurveyIds: Set<String?>,
    var lastPresentationTimes: Map<String?, Date?>
)
