package com.talsano.surveys.entities.survey;

import com.squareup.moshi.Json;

public class SurveySettings {
    /**
     * Left false when the key is missing from the JSON.
     */
    @Json(name = "display_not_engaged")
    private boolean displayNotEngaged;

    /**
     * Sampling chance in percent; a missing value stays null and the survey is never sampled in.
     */
    @Json(name = "percentage")
    private Integer percentage;

    @Json(name = "recurring")
    public boolean recurring;

    /**
     * Seconds that must pass after the last presentation before a recurring survey shows again.
     */
    @Json(name = "recurring_period")
    public long recurringPeriod;

    @Json(name = "show_progress_bar")
    public boolean showProgressBar;

    public boolean getDisplayNotEngaged() {
        return displayNotEngaged;
    }

    public Integer getPercentage() {
        return percentage;
    }
}
