/*
 * Holds two caption strings for the score question, mapped from the JSON keys "text_on_the_left"
 * and "text_on_the_right" and passed between components as a Parcelable.
 */
package com.talsano.surveys.entities.survey.questions.nps;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * Captions under both ends of the 0-10 scale.
 */
public class SurveyNpsPointSettings implements Parcelable {
    @Json(name = "text_on_the_left")
    private String textOnTheLeft;

    @Json(name = "text_on_the_right")
    private String textOnTheRight;

    public String getTextOnTheLeft() {
        return textOnTheLeft;
    }

    public String getTextOnTheRight() {
        return textOnTheRight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The left caption is written first and the right second, and the constructor reads them
        // in that order. Swapping either side alone would swap the captions after a parcel round
        // trip.
        dest.writeString(this.textOnTheLeft);
        dest.writeString(this.textOnTheRight);
    }

    public SurveyNpsPointSettings() {
    }

    protected SurveyNpsPointSettings(Parcel in) {
        this.textOnTheLeft = in.readString();
        this.textOnTheRight = in.readString();
    }

    public static final Parcelable.Creator<SurveyNpsPointSettings> CREATOR = new Parcelable.Creator<SurveyNpsPointSettings>() {
        @Override
        public SurveyNpsPointSettings createFromParcel(Parcel source) {
            return new SurveyNpsPointSettings(source);
        }

        @Override
        public SurveyNpsPointSettings[] newArray(int size) {
            return new SurveyNpsPointSettings[size];
        }
    };
}
