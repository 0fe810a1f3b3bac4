/*
 * Holds the form point's optional next point id, mapped from JSON "next_survey_point_id" and
 * passed between components as a Parcelable holding that one value.
 */
package com.talsano.surveys.entities.survey.questions.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * A null next point id means the next point in order.
 */
public class SurveyFormPointSettings implements Parcelable {
    @Json(name = "next_survey_point_id")
    private Long nextSurveyPointId;

    public Long getNextSurveyPointId() {
        return nextSurveyPointId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id distinct from any number, so readValue in the constructor
        // returns null again, which writeLong could not carry.
        dest.writeValue(this.nextSurveyPointId);
    }

    public SurveyFormPointSettings() {
    }

    protected SurveyFormPointSettings(Parcel in) {
        this.nextSurveyPointId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<SurveyFormPointSettings> CREATOR = new Parcelable.Creator<SurveyFormPointSettings>() {
        @Override
        public SurveyFormPointSettings createFromParcel(Parcel source) {
            return new SurveyFormPointSettings(source);
        }

        @Override
        public SurveyFormPointSettings[] newArray(int size) {
            return new SurveyFormPointSettings[size];
        }
    };
}
