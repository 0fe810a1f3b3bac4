/*
 * A settings subtype for a smiley scale question that stores two caption strings from the JSON
 * keys "left_text" and "right_text" and passes them between components as a Parcelable. Unlike the
 * date, multiple choice and text settings, it has no next point id field.
 */
package com.talsano.surveys.entities.survey.questions.question.smileyScale;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings;

/**
 * Settings of a smiley scale question: the captions at both ends. The next point comes from the
 * chosen answer.
 */
public class SurveyPointSmileyScaleSettings extends SurveyQuestionPointSettings {
    @Json(name = "left_text")
    private String leftText;

    @Json(name = "right_text")
    private String rightText;

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Left is written before right, and the constructor reads them in that order. Changing one
        // side alone would swap the captions after a parcel round trip.
        dest.writeString(this.leftText);
        dest.writeString(this.rightText);
    }

    public SurveyPointSmileyScaleSettings() {
    }

    protected SurveyPointSmileyScaleSettings(Parcel in) {
        this.leftText = in.readString();
        this.rightText = in.readString();
    }

    public static final Parcelable.Creator<SurveyPointSmileyScaleSettings> CREATOR = new Parcelable.Creator<SurveyPointSmileyScaleSettings>() {
        @Override
        public SurveyPointSmileyScaleSettings createFromParcel(Parcel source) {
            return new SurveyPointSmileyScaleSettings(source);
        }

        @Override
        public SurveyPointSmileyScaleSettings[] newArray(int size) {
            return new SurveyPointSmileyScaleSettings[size];
        }
    };
}
