/*
 * Classic-themed submit screen with a single button. newInstance stores the button text in the
 * fragment arguments. Once the view exists, the base class calls findViews, then applyColorScheme,
 * then bindData, so the button is found before it is styled and labelled. A click asks the submit
 * listener to submit with a null answer.
 */
package com.talsano.surveys.presentation.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.presentation.theming.button.TalsanoButtonDrawableFactory;

public class ClassicDefaultSubmitFragment extends DefaultSubmitFragment<ClassicColorScheme> {

    private static final String EXTRA_SUBMIT_TEXT = "submit";

    public static ClassicDefaultSubmitFragment newInstance(String submitText) {
        final ClassicDefaultSubmitFragment fragment = new ClassicDefaultSubmitFragment();
        final Bundle args = new Bundle();

        // Keeping the text in the arguments rather than in a field lets the framework restore it
        // when it recreates the fragment.
        args.putString(EXTRA_SUBMIT_TEXT, submitText);
        fragment.setArguments(args);

        return fragment;
    }

    private Button submitButton;

    @Override
    protected void bindData(Bundle savedInstanceState) {
        // The debouncing listener calls doClick instead of onClick. The host must have set
        // submitListener before the first click, because it is dereferenced with no null check.
        submitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                submitListener.onSubmit(null);
            }
        });

        submitButton.setText(getArguments().getString(EXTRA_SUBMIT_TEXT));
    }

    @Override
    protected void findViews(View v) {
        submitButton = v.findViewById(R.id.fragment_classic_default_submit_button);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classic_default_submit, container, false);
    }

    @Override
    protected void applyColorScheme(ClassicColorScheme colorScheme) {
        // Both the text color and the generated background drawable come from the active classic
        // color scheme.
        submitButton.setTextColor(colorScheme.getTextAccent());

        Drawable buttonDrawable = TalsanoButtonDrawableFactory.createClassicButtonDrawable(requireContext(), colorScheme);
        submitButton.setBackground(buttonDrawable);
    }
}
