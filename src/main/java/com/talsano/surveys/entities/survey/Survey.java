package com.talsano.surveys.entities.survey;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.SurveyPoint;
import com.talsano.surveys.entities.survey.theme.ThemeSettings;

import java.util.List;

public class Survey {
    /**
     * Also the key for the seen ids and the presentation times.
     */
    @Json(name = "id")
    public String id;

    @Json(name = "conditions")
    public List<SurveyCondition> conditions;

    @Json(name = "settings")
    public SurveySettings settings;

    /**
     * Private with a getter. Moshi reads it by field, so the JSON key stays full_screen.
     */
    @Json(name = "full_screen")
    private boolean fullScreen;

    @Json(name = "theme")
    public ThemeSettings themeSettings;

    /**
     * The points in the order they are shown when no answer names a next point.
     */
    @Json(name = "points")
    public List<SurveyPoint> points;

    public boolean isFullScreen() {
        return fullScreen;
    }
}
