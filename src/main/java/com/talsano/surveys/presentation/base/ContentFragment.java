package com.talsano.surveys.presentation.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talsano.surveys.SurveyActivity;
import com.talsano.surveys.entities.survey.theme.ColorScheme;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.listeners.ContentListener;

import java.util.List;

/**
 * Base for survey content screens. Once the view exists, it takes the error displayer and the
 * color scheme from the hosting SurveyActivity, then runs findViews, applyColorScheme and bindData
 * in that order. By default it accepts any answer and returns no answer list.
 */
public abstract class ContentFragment<T extends ColorScheme> extends Fragment {

    public SubmitListener submitListener;
    protected ContentListener contentListener;

    protected ErrorDisplayer errorDisplayer;

    @Override
    public void onDestroyView() {
        // Cleared together with the view, so no displayer is held between onDestroyView and a
        // later onViewCreated.
        errorDisplayer = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        errorDisplayer = ((SurveyActivity) requireActivity()).getErrorDisplayer();

        // This is an unchecked cast, so the activity's scheme must really be of the subclass's
        // type T. The host activity must also be a SurveyActivity.
        T colorScheme = (T) ((SurveyActivity) requireActivity()).getDisplayEngine().getColorScheme();

        findViews(v);
        applyColorScheme(colorScheme);
        bindData(savedInstanceState);
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    protected void findViews(View view) {
    }

    protected void bindData(Bundle savedInstanceState) {
    }

    protected abstract void applyColorScheme(T colorScheme);

    public boolean validateAnswer() {
        return true;
    }

    public List<SurveyAnswer> getAnswer() {
        return null;
    }
}
