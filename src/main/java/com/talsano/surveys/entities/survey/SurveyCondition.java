/*
 * Holds one survey display condition as Moshi reads it from JSON: a type, an optional delay, a
 * name, an untyped list of values and a custom flag.
 */
package com.talsano.surveys.entities.survey;

import com.squareup.moshi.Json;

import java.util.List;

public class SurveyCondition {
    @Json(name = "delay")
    private Integer delay;

    @Json(name = "type")
    private String conditionType;

    @Json(name = "name")
    public String name;

    @Json(name = "values")
    public List values;

    @Json(name = "custom")
    public boolean custom;

    public String getConditionType() {
        return conditionType;
    }

    /**
     * A delay missing from the JSON leaves the boxed field null, and this getter reports it as 0.
     */
    public int getDelay() {
        return delay == null ? 0 : delay;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }
}
