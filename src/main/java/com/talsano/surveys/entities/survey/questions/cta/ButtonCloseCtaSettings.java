/*
 * Holds the settings of a call-to-action button whose only stored data is its caption, mapped from
 * JSON "button_text" through Moshi's @Json name and passed between components as a Parcelable. No
 * next point id is stored, since the getter returns a constant. As a result the parcel carries
 * just the caption string.
 */
package com.talsano.surveys.entities.survey.questions.cta;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * A button that ends the survey.
 */
public class ButtonCloseCtaSettings implements CtaSettings {

    @Json(name = "button_text")
    private String buttonText;

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public Long getNextSurveyPointId() {
        // -1 is returned as the no-next-point marker, because this button closes the survey.
        return -1L;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the caption goes into the parcel, and the Parcel constructor reads that same single
        // string back, so the two must stay in step.
        dest.writeString(this.buttonText);
    }

    public ButtonCloseCtaSettings() {
    }

    protected ButtonCloseCtaSettings(Parcel in) {
        this.buttonText = in.readString();
    }

    public static final Parcelable.Creator<ButtonCloseCtaSettings> CREATOR = new Parcelable.Creator<ButtonCloseCtaSettings>() {
        @Override
        public ButtonCloseCtaSettings createFromParcel(Parcel source) {
            return new ButtonCloseCtaSettings(source);
        }

        @Override
        public ButtonCloseCtaSettings[] newArray(int size) {
            return new ButtonCloseCtaSettings[size];
        }
    };
}
