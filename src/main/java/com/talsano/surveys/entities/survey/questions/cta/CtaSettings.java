package com.talsano.surveys.entities.survey.questions.cta;

import android.os.Parcelable;

/**
 * Settings of a call-to-action point; the JSON "type" label picks the kind of button.
 */
public interface CtaSettings extends Parcelable {
    String getButtonText();

    /**
     * Null means the next point in order; -1 means the survey ends.
     */
    Long getNextSurveyPointId();
}
