/*
 * Holds the saved surveys with their save time, and the Moshi adapter in PersistenceManager maps
 * it to and from JSON.
 */
package com.talsano.surveys.entities.survey;

import com.squareup.moshi.Json;

import java.util.Date;
import java.util.List;

public class Workspace {
    @Json(name = "saved_at")
    public Date savedAt;

    @Json(name = "surveys")
    public List<Survey> surveys;

    public Workspace(Date savedAt, List<Survey> surveys) {
        this.savedAt = savedAt;
        this.surveys = surveys;
    }
}
