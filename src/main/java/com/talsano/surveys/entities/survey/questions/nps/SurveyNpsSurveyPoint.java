/*
 * A score survey point holding caption settings and a list of answers whose texts are scores, used
 * to map a chosen score to a next point id by exact text match. Parceling writes the SurveyPoint
 * base fields through super, then the settings, then the answer list. The Parcel constructor reads
 * them in that order.
 */
package com.talsano.surveys.entities.survey.questions.nps;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.SurveyPoint;
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * A 0-10 score question. Its answers are the scores as text ("0" to "10"), each of which may name
 * the next point.
 */
public class SurveyNpsSurveyPoint extends SurveyPoint {
    @Json(name = "settings")
    private SurveyNpsPointSettings settings;

    @Json(name = "answers")
    private List<QuestionPointAnswer> answers = new ArrayList<>();

    public SurveyNpsPointSettings getSettings() {
        return settings;
    }

    /**
     * Null when the score has no answer entry or its entry names no next point.
     */
    public Long findNextQuestionIdFromAnswer(int score) {
        for (QuestionPointAnswer answer : answers) {
            // The score is turned into text and compared exactly, so 7 matches "7" but not "07" or
            // " 7". The first matching entry wins, and a score such as 11 with no entry falls
            // through to null.
            if (String.valueOf(score).equals(answer.possibleAnswer)) {
                return answer.nextSurveyPointId;
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.settings, flags);
        dest.writeTypedList(this.answers);
    }

    public SurveyNpsSurveyPoint() {
    }

    protected SurveyNpsSurveyPoint(Parcel in) {
        super(in);
        this.settings = in.readParcelable(SurveyNpsPointSettings.class.getClassLoader());
        this.answers = in.createTypedArrayList(QuestionPointAnswer.CREATOR);
    }

    public static final Parcelable.Creator<SurveyNpsSurveyPoint> CREATOR = new Parcelable.Creator<SurveyNpsSurveyPoint>() {
        @Override
        public SurveyNpsSurveyPoint createFromParcel(Parcel source) {
            return new SurveyNpsSurveyPoint(source);
        }

        @Override
        public SurveyNpsSurveyPoint[] newArray(int size) {
            return new SurveyNpsSurveyPoint[size];
        }
    };
}
