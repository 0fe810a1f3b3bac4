/*
 * A question survey point holding a settings object of some SurveyQuestionPointSettings subtype
 * and a list of answers, both from JSON. It maps a chosen answer id to that answer's next point
 * id. Parceling writes the base fields through super, then the settings, then the answers. The
 * Parcel constructor reads them back in that order.
 */
package com.talsano.surveys.entities.survey.questions.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.SurveyPoint;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionSurveyPoint extends SurveyPoint {
    @Json(name = "settings")
    public SurveyQuestionPointSettings settings;

    @Json(name = "answers")
    public List<QuestionPointAnswer> answers = new ArrayList<>();

    /**
     * Null when no answer has this id or the answer names no next point.
     */
    public Long findNextQuestionIdFromAnswer(Long questionAnswerId) {
        for (QuestionPointAnswer answer : answers) {
            // The null check comes first because answer.id == questionAnswerId unboxes the Long,
            // so a null id matches nothing and yields null. With id 42, the first answer whose id
            // is 42 gives its next id.
            if (questionAnswerId != null && answer.id == questionAnswerId) {
                return answer.nextSurveyPointId;
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The class name written here lets readParcelable restore the concrete settings subtype.
        dest.writeParcelable(this.settings, flags);
        dest.writeTypedList(this.answers);
    }

    public SurveyQuestionSurveyPoint() {
    }

    protected SurveyQuestionSurveyPoint(Parcel in) {
        super(in);
        this.settings = in.readParcelable(SurveyQuestionPointSettings.class.getClassLoader());
        this.answers = in.createTypedArrayList(QuestionPointAnswer.CREATOR);
    }

    public static final Parcelable.Creator<SurveyQuestionSurveyPoint> CREATOR = new Parcelable.Creator<SurveyQuestionSurveyPoint>() {
        @Override
        public SurveyQuestionSurveyPoint createFromParcel(Parcel source) {
            return new SurveyQuestionSurveyPoint(source);
        }

        @Override
        public SurveyQuestionSurveyPoint[] newArray(int size) {
            return new SurveyQuestionSurveyPoint[size];
        }
    };
}
