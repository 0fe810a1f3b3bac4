/*
 * A text question fragment built from a single EditText inside a card. onCreateView binds the
 * input and its container. getAnswer reads the current text into a one-element answer list.
 * applyColorScheme gives the input a themed background and colors it, the card and the container.
 */
package com.talsano.surveys.presentation.question.text.classic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.question.text.QuestionTextFragment;
import com.talsano.surveys.presentation.theming.TalsanoInputBackgroundDrawable;

import java.util.Collections;
import java.util.List;

public class ClassicQuestionTextFragment extends QuestionTextFragment<ClassicColorScheme> {

    /**
     * The bundle key that newInstance uses to store the survey point.
     */
    private static final String SURVEY_POINT = "SURVEY_POINT";
    private EditText input;
    private View inputContainer;

    public static ClassicQuestionTextFragment newInstance(SurveyQuestionSurveyPoint surveyPoint) {
        Bundle args = new Bundle();
        args.putParcelable(SURVEY_POINT, surveyPoint);
        ClassicQuestionTextFragment fragment = new ClassicQuestionTextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public List<SurveyAnswer> getAnswer() {
        SurveyAnswer surveyAnswer = new SurveyAnswer();
        surveyAnswer.content = input.getText().toString();
        return Collections.singletonList(surveyAnswer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classic_question_text, container, false);
        input = view.findViewById(R.id.fragment_classic_question_text_input);
        inputContainer = view.findViewById(R.id.fragment_classic_question_text_input_container);

        return view;
    }

    @Override
    protected void applyColorScheme(ClassicColorScheme colorScheme) {
        input.setBackground(
                new TalsanoInputBackgroundDrawable(
                        requireContext(),
                        colorScheme
                )
        );
        input.setTextColor(colorScheme.getTextSecondary());
        ((CardView) getView()).setCardBackgroundColor(colorScheme.getBackgroundSecondary());
        // The container is given the same secondary background as the card, so it blends into the
        // card.
        inputContainer.setBackgroundColor(colorScheme.getBackgroundSecondary());
    }
}
