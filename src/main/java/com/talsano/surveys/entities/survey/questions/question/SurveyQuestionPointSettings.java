package com.talsano.surveys.entities.survey.questions.question;

import android.os.Parcelable;

/**
 * Settings of a question point; the JSON "type" label picks the subtype, and so the kind of
 * question.
 */
public abstract class SurveyQuestionPointSettings implements Parcelable {
    /**
     * Subtypes inherit this, so each needs only writeToParcel and a CREATOR.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
