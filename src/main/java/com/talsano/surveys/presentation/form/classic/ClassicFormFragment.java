/*
 * Builds a classic-themed contact form from a form survey point and turns what the user typed into
 * answers. onViewCreated reads the point from the arguments and walks its fields once.
 * Confirmation fields become a checkbox held in confirmationView and appended after everything
 * else, and security-info fields fill a TextView already in the layout. Every other field becomes
 * a TalsanoInput in formContainer. validateAnswer and getAnswer walk the same field list again and
 * pair each text-like field with the next input by position. generateForm reads colorScheme, so
 * applyColorScheme must have stored it first.
 */
package com.talsano.surveys.presentation.form.classic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.questions.form.SurveyFormField;
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.form.FormFragment;
import com.talsano.surveys.presentation.theming.TalsanoCheckboxMultiDrawable;
import com.talsano.surveys.widgets.TalsanoInput;

import java.util.ArrayList;
import java.util.List;

public class ClassicFormFragment extends FormFragment<ClassicColorScheme> {

    /**
     * Key under which newInstance stores the point and onViewCreated reads it back.
     */
    private static final String SURVEY_POINT = "SURVEY_POINT";
    /**
     * This type and the next are the field types that generateForm, validateAnswer and getAnswer
     * switch on, and any other type is treated as a text input.
     */
    private static final String SURVEY_FORM_FIELD_CONFIRMATION_TYPE = "confirmation";
    private static final String SURVEY_FORM_FIELD_SECURITY_INFO_TYPE = "security_info";
    private SurveyFormSurveyPoint formPoint;
    private LinearLayout formContainer;
    private ClassicColorScheme colorScheme;
    /**
     * Each confirmation field overwrites this, so with several of them only the last checkbox is
     * kept and added.
     */
    private View confirmationView;

    public static ClassicFormFragment newInstance(SurveyFormSurveyPoint surveyFormPoint) {
        Bundle args = new Bundle();
        args.putParcelable(SURVEY_POINT, surveyFormPoint);
        ClassicFormFragment fragment = new ClassicFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each text input is appended to formContainer in field order. validateAnswer and getAnswer
     * find inputs by that position among the text inputs.
     */
    private void addTextField(SurveyFormField field) {
        TalsanoInput formInput = new TalsanoInput(getContext());
        formInput.setTag(formInput);
        // The label carries the required marker, while the hint keeps the plain label.
        formInput.setLabel(prepareLabel(field.label, field.required));
        formInput.setHint(field.label);
        formInput.setInputType(getInputType(field.getFieldType()));

        formInput.applyColorScheme(colorScheme);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Inputs span the full width and are spaced by a bottom margin of talsano_space_md.
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.talsano_space_md);
        formContainer.addView(formInput, params);
    }

    private String prepareLabel(String label, boolean required) {
        // For example, a required field labelled "Email" shows "Email *", and an optional one
        // shows just "Email".
        return label + (required ? " *" : "");
    }

    private void showSecurityInfoView(SurveyFormField field) {
        View rootView = getView();
        // The security text goes into a view from the layout, not into formContainer, so it does
        // not shift the input positions, and with several such fields the last label wins.
        TextView securityInfoView = rootView.findViewById(R.id.fragment_classic_form_security_info);
        securityInfoView.setText(field.label);
        securityInfoView.setTextColor(colorScheme.getTextSecondary());
        securityInfoView.setVisibility(View.VISIBLE);
    }

    private View generateConfirmationView(SurveyFormField field) {
        // The checkbox is only built here; addConfirmationViewIfExists attaches it after the loop
        // so it sits after every text input.
        AppCompatCheckBox confirmationCheckbox = new AppCompatCheckBox(requireContext());
        confirmationCheckbox.setTextColor(colorScheme.getTextSecondary());
        confirmationCheckbox.setButtonDrawable(
                new TalsanoCheckboxMultiDrawable(requireContext(), colorScheme)
        );
        confirmationCheckbox.setText(field.label);
        confirmationCheckbox.setPadding(
                getResources().getDimensionPixelSize(R.dimen.talsano_question_item_horizontal_padding),
                0,
                0,
                0);
        return confirmationCheckbox;
    }

    private void generateForm() {
        // Field order decides the order of the inputs in formContainer, which the later positional
        // lookups depend on.
        for (int i = 0; i < formPoint.getAllFields().size(); i++) {
            SurveyFormField field = formPoint.getAllFields().get(i);
            switch (field.getFieldType()) {
                case SURVEY_FORM_FIELD_CONFIRMATION_TYPE:
                    confirmationView = generateConfirmationView(field);
                    break;
                case SURVEY_FORM_FIELD_SECURITY_INFO_TYPE:
                    showSecurityInfoView(field);
                    break;
                default:
                    addTextField(field);
                    break;
            }
        }
    }

    private void addConfirmationViewIfExists() {
        // confirmationView stays null when the point has no confirmation field, and nothing is
        // added then.
        if (confirmationView != null) {
            formContainer.addView(confirmationView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classic_form, container, false);
        formContainer = view.findViewById(R.id.fragment_classic_form_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments formPoint stays null and no form is built.
        if (getArguments() != null) {
            formPoint = getArguments().getParcelable(SURVEY_POINT);
        }
        if (formPoint != null) {
            // Inputs are generated before the checkbox is added, so the text inputs take child
            // indexes 0 to n-1 and the checkbox comes last.
            generateForm();
            addConfirmationViewIfExists();
        }
    }

    @Override
    protected void applyColorScheme(ClassicColorScheme colorScheme) {
        View rootView = getView();
        CardView card = rootView.findViewById(R.id.fragment_classic_form_card);
        // The card background comes from the scheme's secondary background color.
        card.setCardBackgroundColor(colorScheme.getBackgroundSecondary());

        // Kept for generateForm, which styles each input, checkbox and security text with it.
        this.colorScheme = colorScheme;
    }

    @Override
    public boolean validateAnswer() {
        // Text inputs are read by their own running position in formContainer; the checkbox is
        // confirmationView.
        int input = 0;
        for (int i = 0; i < formPoint.getAllFields().size(); i++) {
            SurveyFormField field = formPoint.getAllFields().get(i);
            switch (field.getFieldType()) {
                case SURVEY_FORM_FIELD_CONFIRMATION_TYPE:
                    // Checking stops at the first failure, so an unchecked confirmation shows its
                    // error and later fields are not checked at all.
                    CheckBox confirmation = (CheckBox) confirmationView;
                    if (!confirmation.isChecked()) {
                        errorDisplayer.displayError(
                                requireContext(),
                                getString(R.string.talsano_error_form_check_confirmation)
                        );
                        return false;
                    }
                    break;
                case SURVEY_FORM_FIELD_SECURITY_INFO_TYPE:
                    break;
                default:
                    // input counts only text-like fields, so for fields [name, confirmation,
                    // email], name reads child 0 and email reads child 1.
                    TalsanoInput formInput = (TalsanoInput) formContainer.getChildAt(input++);
                    // A stale error mark is cleared before the check, so an input that was flagged
                    // and is now filled is no longer marked.
                    formInput.clearError();
                    if (field.required && formInput.getText().isEmpty()) {
                        formInput.setError();
                        errorDisplayer.displayError(
                                requireContext(),
                                getString(R.string.talsano_error_form_fill_require_fields)
                        );
                        return false;
                    }
                    break;
            }
        }
        // Base-class validation runs only after every field here has passed.
        return super.validateAnswer();
    }

    @Override
    public List<SurveyAnswer> getAnswer() {
        // One answer is made per text-like field, in field order, with the field type as
        // answerType and the typed text as content; confirmation and security fields give none.
        List<SurveyAnswer> answers = new ArrayList<>();
        int input = 0;
        for (int i = 0; i < formPoint.getAllFields().size(); i++) {
            SurveyFormField field = formPoint.getAllFields().get(i);
            switch (field.getFieldType()) {
                case SURVEY_FORM_FIELD_CONFIRMATION_TYPE:
                case SURVEY_FORM_FIELD_SECURITY_INFO_TYPE:
                    break;
                default:
                    TalsanoInput formInput = (TalsanoInput) formContainer.getChildAt(input++);
                    // getChildAt returns null for an index past the last child, so such a field
                    // yields no answer instead of failing.
                    if (formInput != null) {
                        SurveyAnswer answer = new SurveyAnswer();
                        answer.answerType = field.getFieldType();
                        answer.content = formInput.getText();
                        answers.add(answer);
                    }
            }

        }

        // The list is empty when the point has only confirmation or security-info fields.
        return answers;
    }

}
