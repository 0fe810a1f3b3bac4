/*
 * Builds the classic-themed submit area for a call-to-action survey point, a single button whose
 * label, click handling and colors all come from the point stored in the fragment arguments.
 * newInstance packs the point into a Bundle under CTA_POINT. onCreateView inflates the layout and
 * wires a debounced click that reads the point back and hands it to onCtaButtonClick with true.
 * onViewCreated sets the button label through resolveCtaButtonText, and applyColorScheme restyles
 * that same button.
 */
package com.talsano.surveys.presentation.cta;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.presentation.base.DebouncingOnClickListener;
import com.talsano.surveys.presentation.theming.button.TalsanoButtonDrawableFactory;

public class ClassicCtaSubmitFragment extends CtaSubmitFragment<ClassicColorScheme> {

    private static final String CTA_POINT = "cta_point";

    public static ClassicCtaSubmitFragment newInstance(SurveyCtaSurveyPoint ctaPoint) {
        Bundle args = new Bundle();
        // The point is read back from this Bundle, both when the label is set and on each click.
        args.putParcelable(CTA_POINT, ctaPoint);
        ClassicCtaSubmitFragment fragment = new ClassicCtaSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classic_cta_submit, container, false);

        View ctaButton = view.findViewById(R.id.fragment_classic_cta_submit_button);
        ctaButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The point is read from the arguments when the click happens, not captured when
                // the listener is made.
                SurveyCtaSurveyPoint ctaPoint = getArguments().getParcelable(CTA_POINT);
                onCtaButtonClick(ctaPoint, true);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView ctaButton = view.findViewById(R.id.fragment_classic_cta_submit_button);
        SurveyCtaSurveyPoint ctaPoint = getArguments().getParcelable(CTA_POINT);
        ctaButton.setText(resolveCtaButtonText(ctaPoint));
    }

    @Override
    protected void applyColorScheme(ClassicColorScheme colorScheme) {
        // getView() is null until onCreateView has returned a view, so this must run after the
        // view exists.
        TextView ctaButton = getView().findViewById(R.id.fragment_classic_cta_submit_button);
        ctaButton.setTextColor(colorScheme.getTextAccent());
        // The button's background is a drawable built from the scheme, and its text uses the
        // accent color from the same scheme.
        ctaButton.setBackground(
                TalsanoButtonDrawableFactory.createClassicButtonDrawable(requireContext(), colorScheme)
        );
    }
}
