/*
 * Holds the settings of a call-to-action button with a caption and an optional next point id,
 * mapped from JSON through Moshi @Json names and passed between components as a Parcelable. It has
 * no link field, so its parcel holds two values: the caption, then the id.
 */
package com.talsano.surveys.entities.survey.questions.cta;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * A button that goes on to the next point (null: the next in order).
 */
public class ButtonNextCtaSettings implements CtaSettings {

    @Json(name = "button_text")
    private String buttonText;

    @Json(name = "next_survey_point_id")
    private Long nextSurveyPointId;

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public Long getNextSurveyPointId() {
        return nextSurveyPointId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buttonText);
        // The id goes through writeValue rather than writeLong, so null is kept and readValue in
        // the constructor returns null again.
        dest.writeValue(this.nextSurveyPointId);
    }

    public ButtonNextCtaSettings() {
    }

    protected ButtonNextCtaSettings(Parcel in) {
        this.buttonText = in.readString();
        this.nextSurveyPointId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<ButtonNextCtaSettings> CREATOR = new Parcelable.Creator<ButtonNextCtaSettings>() {
        @Override
        public ButtonNextCtaSettings createFromParcel(Parcel source) {
            return new ButtonNextCtaSettings(source);
        }

        @Override
        public ButtonNextCtaSettings[] newArray(int size) {
            return new ButtonNextCtaSettings[size];
        }
    };
}
