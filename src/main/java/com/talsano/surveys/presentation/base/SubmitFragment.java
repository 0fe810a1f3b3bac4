package com.talsano.surveys.presentation.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talsano.surveys.SurveyActivity;
import com.talsano.surveys.entities.survey.theme.ColorScheme;
import com.talsano.surveys.helpers.Observable;

/**
 * Base for submit screens that react to whether the content's initial answer is valid. It observes
 * a Boolean observable only while started, attaching in onStart and detaching in onStop, and
 * passes each value to a hook that subclasses may override. View setup runs findViews,
 * applyColorScheme and bindData, in that order.
 */
public abstract class SubmitFragment<T extends ColorScheme> extends Fragment implements Observable.Observer<Boolean> {

    protected SubmitListener submitListener;
    protected Observable<Boolean> contentInitialValidationStateObservable;

    @Override
    public void update(Boolean value) {
        // The observer receives a boxed Boolean but the hook takes a primitive, so a null value
        // throws when it is unboxed.
        onContentInitialValidationStateUpdate(value);
    }

    protected void onContentInitialValidationStateUpdate(boolean isValid) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The observable must be supplied through its setter before onStart, or this call throws a
        // NullPointerException.
        contentInitialValidationStateObservable.addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        contentInitialValidationStateObservable.removeObserver(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        findViews(v);

        T colorScheme = (T) ((SurveyActivity) requireActivity()).getDisplayEngine().getColorScheme();
        applyColorScheme(colorScheme);

        bindData(savedInstanceState);
    }

    protected void findViews(View v) {
    }

    protected void bindData(Bundle savedInstanceState) {
    }

    protected abstract void applyColorScheme(T colorScheme);

    public void setContentInitialValidationStateObservable(Observable<Boolean> contentInitialValidationStateObservable) {
        this.contentInitialValidationStateObservable = contentInitialValidationStateObservable;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }
}
