/*
 * A settings subtype for a free-text question that carries only an optional next point id, mapped
 * from JSON "next_survey_point_id" and passed between components as a Parcelable with that single
 * value.
 */
package com.talsano.surveys.entities.survey.questions.question.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings;

/**
 * Settings of a free-text question; a null next point id means the next point in order.
 */
public class SurveyPointTextSettings extends SurveyQuestionPointSettings {
    @Json(name = "next_survey_point_id")
    private Long nextSurveyPointId;

    public Long getNextSurveyPointId() {
        return nextSurveyPointId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag, so readValue in the constructor restores a null id as null
        // instead of turning it into a number.
        dest.writeValue(this.nextSurveyPointId);
    }

    public SurveyPointTextSettings() {
    }

    protected SurveyPointTextSettings(Parcel in) {
        this.nextSurveyPointId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<SurveyPointTextSettings> CREATOR = new Parcelable.Creator<SurveyPointTextSettings>() {
        @Override
        public SurveyPointTextSettings createFromParcel(Parcel source) {
            return new SurveyPointTextSettings(source);
        }

        @Override
        public SurveyPointTextSettings[] newArray(int size) {
            return new SurveyPointTextSettings[size];
        }
    };
}
