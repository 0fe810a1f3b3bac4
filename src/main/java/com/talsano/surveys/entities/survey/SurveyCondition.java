package com.talsano.surveys.entities.survey;

import f.k.a.g_2;

import java.util.List;

public class SurveyCondition {
    @g_2(name = "delay")
    private Integer delay;

    @g_2(name = "type")
    private String conditionType;

    @g_2(name = "name")
    public String name;

    @g_2(name = "values")
    public List values;

    @g_2(name = "custom")
    public boolean custom;

    public String getConditionType() {
        return conditionType;
    }

    /**
     * A missing "delay" leaves the boxed field null; it is reported as 0 so callers never unbox
     * null.
     */
    public int getDelay() {
        return delay == null ? 0 : delay;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }
}
