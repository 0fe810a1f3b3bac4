/*
 * Shows five face images plus left and right caption texts, and reports the tapped face's answer
 * to submitListener. newInstance stores the survey point in the arguments bundle, and
 * onViewCreated reads it back. onCreateView only binds views, and onViewCreated then builds the
 * answer map, hides the extreme faces on three-option scales, fills the captions and attaches
 * click listeners. applyColorScheme later colors the background and captions, so it relies on the
 * views bound in onCreateView.
 */
package com.talsano.surveys.presentation.question.smileyscale.classic;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint;
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.presentation.base.DebouncingOnClickListener;
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleSubmitFragment;
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ClassicSmileyScaleSubmitFragment extends SmileyScaleSubmitFragment<ClassicColorScheme> {

    /**
     * The bundle key shared by newInstance, which writes the point, and onViewCreated, which reads
     * it.
     */
    private static final String SURVEY_POINT = "SURVEY_POINT";

    private ImageView extremelyUnsatisfiedFace;
    private ImageView unsatisfiedFace;
    private ImageView neutralFace;
    private ImageView happyFace;
    private ImageView extremelyHappyFace;
    private TextView scoreLeftDescription;
    private TextView scoreRightDescription;
    /**
     * Built in onViewCreated and read at click time. It is looked up with the labels from
     * setOnClickListeners, so a label with no entry makes Map.get return null, and that null is
     * passed on as is.
     */
    private Map<String, QuestionPointAnswer> questionPointAnswerMap;

    /**
     * With a three-option scale only unsatisfied, neutral and happy stay shown. The extreme faces
     * still get listeners, but a GONE view cannot be tapped.
     */
    private void hideRatingsWhenDoesntHaveExtremelyOnes(int smileyScaleSize) {
        if (SmileyScaleUtils.isThreeOptionsSmileyScale(smileyScaleSize)) {
            extremelyUnsatisfiedFace.setVisibility(View.GONE);
            extremelyHappyFace.setVisibility(View.GONE);
        }
    }

    /**
     * Passing the point through arguments rather than a field means Android restores it when the
     * fragment is recreated.
     */
    public static ClassicSmileyScaleSubmitFragment newInstance(SurveyQuestionSurveyPoint surveyPoint) {
        Bundle args = new Bundle();
        args.putParcelable(SURVEY_POINT, surveyPoint);
        ClassicSmileyScaleSubmitFragment fragment = new ClassicSmileyScaleSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classic_submit_smiley, container, false);

        extremelyUnsatisfiedFace = view.findViewById(R.id.fragment_classic_smiley_scale_extremely_unsatisfied);
        unsatisfiedFace = view.findViewById(R.id.fragment_classic_smiley_scale_unsatisfied);
        neutralFace = view.findViewById(R.id.fragment_classic_smiley_scale_neutral);
        happyFace = view.findViewById(R.id.fragment_classic_smiley_scale_happy);
        extremelyHappyFace = view.findViewById(R.id.fragment_classic_smiley_scale_extremely_happy);

        scoreLeftDescription = view.findViewById(R.id.fragment_classic_smiley_scale_left_text);
        scoreRightDescription = view.findViewById(R.id.fragment_classic_smiley_scale_right_text);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both early returns leave questionPointAnswerMap null and attach no click listeners, so
        // the faces stay inert.
        if (getArguments() == null) {
            return;
        }
        SurveyQuestionSurveyPoint surveyPoint = getArguments().getParcelable(SURVEY_POINT);
        if (surveyPoint == null) {
            return;
        }
        questionPointAnswerMap = SmileyScaleUtils.convertAnswersToMap(surveyPoint.answers);
        // The size comes from the converted map, not from surveyPoint.answers, so it counts
        // distinct keys.
        hideRatingsWhenDoesntHaveExtremelyOnes(questionPointAnswerMap.size());
        SurveyQuestionPointSettings settings = surveyPoint.settings;
        // For other settings types the captions keep whatever text the layout gives them.
        if (settings instanceof SurveyPointSmileyScaleSettings) {
            scoreLeftDescription.setText(((SurveyPointSmileyScaleSettings) settings).getLeftText());
            scoreRightDescription.setText(((SurveyPointSmileyScaleSettings) surveyPoint.settings).getRightText());
        }
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        // There are five label and face pairs, in the same left-to-right order as the faces. Each
        // label must equal a key produced by convertAnswersToMap for its face to submit anything.
        List<Pair<ImageView, String>> smileys = Arrays.asList(
                Pair.create(extremelyUnsatisfiedFace, "Extremely unsatisfied"),
                Pair.create(unsatisfiedFace, "Unsatisfied"),
                Pair.create(neutralFace, "Neutral"),
                Pair.create(happyFace, "Happy"),
                Pair.create(extremelyHappyFace, "Extremely happy"));
        for (int i = 0; i < smileys.size(); i++) {
            ImageView smiley = smileys.get(i).first;
            // It is final because the anonymous listener below captures it; each listener keeps
            // its own label from this iteration.
            final String smileyScaleType = smileys.get(i).second;
            smiley.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The map is read when the click happens, not when the listener is created, so
                    // it sees the map built in onViewCreated.
                    SmileyScaleUtils.onSmileyClicked(questionPointAnswerMap.get(smileyScaleType), submitListener);
                }
            });
        }
    }

    @Override
    protected void applyColorScheme(ClassicColorScheme colorScheme) {
        // getView() is non-null only between onCreateView and view destruction, so this must run
        // while the view exists.
        getView().setBackgroundColor(colorScheme.getBackgroundSecondary());

        scoreLeftDescription.setTextColor(colorScheme.getTextPrimary());
        scoreRightDescription.setTextColor(colorScheme.getTextPrimary());
    }
}
