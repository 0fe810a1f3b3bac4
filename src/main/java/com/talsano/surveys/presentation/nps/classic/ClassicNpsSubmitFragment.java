/*
 * Shows eleven score views for an NPS point and submits the tapped score as an answer straight
 * away, with no separate confirm step. newInstance stores the point in the arguments, and
 * onCreateView binds the views. onViewCreated reads the point back, fills the left and right
 * captions and attaches click handlers, and applyColorScheme paints the scores and captions. The
 * position of a view in the scores list is the score it submits, so the list order has to match
 * the score ids.
 */
package com.talsano.surveys.presentation.nps.classic;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings;
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.DebouncingOnClickListener;
import com.talsano.surveys.presentation.nps.NpsSubmitFragment;

import java.util.Arrays;
import java.util.List;

public class ClassicNpsSubmitFragment extends NpsSubmitFragment<ClassicColorScheme> {

    private static final String SURVEY_POINT = "SURVEY_POINT";

    private SurveyNpsSurveyPoint npsPoint;

    private TextView scoreLeftDescription;

    private TextView scoreRightDescription;

    /**
     * Index i holds the view for score i. The list is filled in onCreateView and stays null before
     * that, so every method that walks it must run afterwards.
     */
    private List<TextView> scores;

    private void applyOnClicks() {
        for (int i = 0; i < scores.size(); i++) {
            // The loop counter changes on each pass, so it is copied into a final local that the
            // anonymous listener can capture. Each listener therefore keeps its own index.
            final int finalI = i;

            scores.get(i).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    onScoreClicked(finalI);
                }
            });
        }
    }

    public static ClassicNpsSubmitFragment newInstance(SurveyNpsSurveyPoint point) {
        Bundle args = new Bundle();
        args.putParcelable(SURVEY_POINT, point);

        ClassicNpsSubmitFragment fragment = new ClassicNpsSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The score is sent as a decimal string, and submitListener must already be set by the time a
     * view is tapped. Tapping the view at index 3 submits "3", which NpsDisplayer parses back with
     * Integer.parseInt to choose the next question.
     */
    private void onScoreClicked(int score) {
        SurveyAnswer answer = new SurveyAnswer();
        answer.content = Integer.toString(score);

        submitListener.onSubmit(answer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classic_submit_nps, container, false);

        scoreLeftDescription = view.findViewById(R.id.talsano_nps_left_text);
        scoreRightDescription = view.findViewById(R.id.talsano_nps_right_text);

        // The order of this list defines the mapping from view to score, from score 0 first to
        // score 10 last.
        scores = Arrays.asList(
                (TextView) view.findViewById(R.id.talsano_score_0),
                (TextView) view.findViewById(R.id.talsano_score_1),
                (TextView) view.findViewById(R.id.talsano_score_2),
                (TextView) view.findViewById(R.id.talsano_score_3),
                (TextView) view.findViewById(R.id.talsano_score_4),
                (TextView) view.findViewById(R.id.talsano_score_5),
                (TextView) view.findViewById(R.id.talsano_score_6),
                (TextView) view.findViewById(R.id.talsano_score_7),
                (TextView) view.findViewById(R.id.talsano_score_8),
                (TextView) view.findViewById(R.id.talsano_score_9),
                (TextView) view.findViewById(R.id.talsano_score_10)
        );

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments npsPoint stays null, so the captions keep whatever the layout
        // provides. The click handlers are attached either way.
        if (getArguments() != null) {
            npsPoint = getArguments().getParcelable(SURVEY_POINT);
        }

        if (npsPoint != null) {
            SurveyNpsPointSettings settings = npsPoint.getSettings();

            scoreLeftDescription.setText(settings.getTextOnTheLeft());
            scoreRightDescription.setText(settings.getTextOnTheRight());
        }

        // The handlers are attached here because the scores list is only complete once
        // onCreateView has run.
        applyOnClicks();
    }

    @Override
    protected void applyColorScheme(ClassicColorScheme colorScheme) {
        // A single oval drawable in the accent colour is built once and assigned as the background
        // of all eleven score views.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(colorScheme.getAccent());

        for (TextView textView : scores) {
            textView.setBackground(shape);
            textView.setTextColor(colorScheme.getTextAccent());
        }

        // getView() is dereferenced here, so the colour scheme can only be applied while the
        // fragment has a view.
        getView().setBackgroundColor(colorScheme.getBackgroundSecondary());

        scoreLeftDescription.setTextColor(colorScheme.getTextPrimary());
        scoreRightDescription.setTextColor(colorScheme.getTextPrimary());
    }
}
