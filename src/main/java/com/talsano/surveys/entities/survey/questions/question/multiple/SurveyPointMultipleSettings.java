/*
 * A settings subtype for a multiple choice question, mapped from JSON through Moshi @Json names
 * and passed between components as a Parcelable. Its writer and its protected constructor handle
 * the same two values in the same order.
 */
package com.talsano.surveys.entities.survey.questions.question.multiple;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings;

/**
 * Settings of a multiple choice question: whether the options are shown in random order, and the
 * next point (null means the next point in order).
 */
public class SurveyPointMultipleSettings extends SurveyQuestionPointSettings {
    @Json(name = "randomize_answers")
    public boolean randomizeAnswers;

    @Json(name = "next_survey_point_id")
    private Long nextSurveyPointId;

    public Long getNextSurveyPointId() {
        return nextSurveyPointId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes first as one byte, 1 or 0, then the id through writeValue so that null
        // survives. The constructor reads the byte as true when it is nonzero and then reads the
        // id.
        dest.writeByte(this.randomizeAnswers ? (byte) 1 : (byte) 0);
        dest.writeValue(this.nextSurveyPointId);
    }

    public SurveyPointMultipleSettings() {
    }

    protected SurveyPointMultipleSettings(Parcel in) {
        this.randomizeAnswers = in.readByte() != 0;
        this.nextSurveyPointId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<SurveyPointMultipleSettings> CREATOR = new Parcelable.Creator<SurveyPointMultipleSettings>() {
        @Override
        public SurveyPointMultipleSettings createFromParcel(Parcel source) {
            return new SurveyPointMultipleSettings(source);
        }

        @Override
        public SurveyPointMultipleSettings[] newArray(int size) {
            return new SurveyPointMultipleSettings[size];
        }
    };
}
