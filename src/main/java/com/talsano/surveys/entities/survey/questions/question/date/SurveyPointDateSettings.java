/*
 * A settings subtype for a date question that carries only an optional next point id, mapped from
 * JSON and passed between components as a Parcelable. It inherits describeContents from the base
 * settings class and adds a writer, a matching constructor and a CREATOR.
 */
package com.talsano.surveys.entities.survey.questions.question.date;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings;

/**
 * Settings of a date question; a null next point id means the next point in order.
 */
public class SurveyPointDateSettings extends SurveyQuestionPointSettings {
    @Json(name = "next_survey_point_id")
    private Long nextSurveyPointId;

    public Long getNextSurveyPointId() {
        return nextSurveyPointId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id as null through the parcel, which writeLong could not.
        dest.writeValue(this.nextSurveyPointId);
    }

    public SurveyPointDateSettings() {
    }

    protected SurveyPointDateSettings(Parcel in) {
        this.nextSurveyPointId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<SurveyPointDateSettings> CREATOR = new Parcelable.Creator<SurveyPointDateSettings>() {
        @Override
        public SurveyPointDateSettings createFromParcel(Parcel source) {
            return new SurveyPointDateSettings(source);
        }

        @Override
        public SurveyPointDateSettings[] newArray(int size) {
            return new SurveyPointDateSettings[size];
        }
    };
}
