package com.talsano.surveys.presentation.base;

import com.talsano.surveys.infrastructure.network.SurveyAnswer;

import java.util.Collections;
import java.util.List;

/**
 * What a submitted point asks the display engine to do: send these answers for the point, then go
 * to the given next point (null: the next one in order).
 */
public class SurveyAnswerAction {

    /**
     * The caller's list is kept as given, not copied.
     */
    public final List<SurveyAnswer> answers;
    public final Long nextSurveyPointId;
    public final Long surveyPointId;

    /**
     * singletonList makes an immutable one-item list. A null answer becomes a list holding null,
     * not an empty list.
     */
    public SurveyAnswerAction(SurveyAnswer answer, Long nextSurveyPointId, Long surveyPointId) {
        this(Collections.singletonList(answer), nextSurveyPointId, surveyPointId);
    }

    public SurveyAnswerAction(List<SurveyAnswer> answers, Long nextSurveyPointId, Long surveyPointId) {
        this.answers = answers;
        this.nextSurveyPointId = nextSurveyPointId;
        this.surveyPointId = surveyPointId;
    }
}
