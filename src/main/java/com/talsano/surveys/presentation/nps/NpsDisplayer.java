/*
 * Wires an NPS survey point into the display flow. The design factory builds its content and
 * submit fragments. A submitted answer becomes an action whose next question is looked up from the
 * numeric score. If the answer content does not parse as an integer, or the lookup throws, the
 * action carries no next question.
 */
package com.talsano.surveys.presentation.nps;

import android.content.Context;

import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.ContentFragment;
import com.talsano.surveys.presentation.base.DisplayConfiguration;
import com.talsano.surveys.presentation.base.DisplayEngine;
import com.talsano.surveys.presentation.base.SubmitFragment;
import com.talsano.surveys.presentation.base.SurveyAnswerAction;
import com.talsano.surveys.presentation.base.SurveyPointDisplayer;

import java.util.List;

public class NpsDisplayer extends SurveyPointDisplayer<SurveyNpsSurveyPoint> {

    public NpsDisplayer(SurveyNpsSurveyPoint surveyPoint, DisplayEngine displayEngine) {
        super(surveyPoint, displayEngine);
    }

    @Override
    public DisplayConfiguration getDisplayConfiguration() {
        return new DisplayConfiguration(false, false, true,
                false, true, true, true);
    }

    @Override
    protected ContentFragment prepareContentFragment() {
        return designFactory.createNpsContentFragment(surveyPoint);
    }

    @Override
    protected SubmitFragment prepareSubmitFragment(Context context) {
        return designFactory.createNpsSubmitFragment(surveyPoint);
    }

    @Override
    protected SurveyAnswerAction resolveAnswerAction(SurveyAnswer answer, List<SurveyAnswer> answers) {
        // Only the single submitted answer is wrapped, and the answers list is ignored, unlike the
        // date displayer, which passes the whole list.
        return new SurveyAnswerAction(answer, resolveNextQuestionId(answer), surveyPoint.id);
    }

    private Long resolveNextQuestionId(SurveyAnswer answer) {
        try {
            // Content "9" parses to 9 and is passed to the point's lookup. Content such as "abc",
            // or null content, makes Integer.parseInt throw NumberFormatException, which the catch
            // below turns into null.
            return surveyPoint.findNextQuestionIdFromAnswer(Integer.parseInt(answer.content));
        } catch (Exception e) {
            // Content that cannot be resolved leaves the next question unset
            return null;
        }
    }
}
