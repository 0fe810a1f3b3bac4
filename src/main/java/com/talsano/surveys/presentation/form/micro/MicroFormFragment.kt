/*
 * Builds the micro contact form at runtime from the point in its arguments: bindData walks the
 * fields in order and appends a text input, a disclaimer or a checkbox for each one to a single
 * container. Text inputs are kept with their fields in inputs, the checkbox in confirmation, and
 * both feed validateAnswer and getAnswer. The color scheme must be stored before bindData runs,
 * since every builder reads it.
 */
package com.talsano.surveys.presentation.form.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckBox

import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.attributes.MicroTalsanoTextInputStyle
import com.talsano.surveys.entities.survey.questions.form.SurveyFormField
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.form.FormFragment
import com.talsano.surveys.presentation.theming.radio.MicroSelectionDrawableFactory
import com.talsano.surveys.utils.ContactFormValidator
import com.talsano.surveys.widgets.MicroTalsanoDisclaimerView
import com.talsano.surveys.widgets.MicroTalsanoTextInput

/**
 * Micro contact form: one input per text field, security info as a disclaimer and the
 * confirmation as a checkbox, in field order. The submit button is enabled once every required
 * field holds text; on submit each input checks its value and shows its own error.
 */
internal class MicroFormFragment : FormFragment<MicroColorScheme>() {

    private lateinit var formContainer: LinearLayout
    private lateinit var colorScheme: MicroColorScheme
    /**
     * Each input stays paired with its field, in field order, so validation and answers know the
     * field type.
     */
    private val inputs = ArrayList<Pair<SurveyFormField, MicroTalsanoTextInput>>()
    /**
     * Only one checkbox is tracked; with two confirmation fields, the later one replaces the
     * earlier here.
     */
    private var confirmation: Pair<SurveyFormField, CheckBox>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_micro_form, container, false)

    override fun findViews(view: View) {
        formContainer = view.findViewById(R.id.fragment_micro_form_container)
    }

    /**
     * Kept for the views bindData builds.
     */
    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // Read by every builder in bindData; reading this lateinit field before it is set throws.
        this.colorScheme = colorScheme
    }

    override fun bindData(savedInstanceState: Bundle?) {
        // Starts from empty lists so a second bind does not keep pairs from the first.
        inputs.clear()
        confirmation = null
        // Without a point argument nothing is built and no validation state is reported.
        val formPoint = arguments?.getParcelable<SurveyFormSurveyPoint>(SURVEY_POINT) ?: return
        // A null field list builds nothing; any type other than the two constants becomes a text
        // input.
        formPoint.allFields?.forEach { field ->
            when (field.fieldType) {
                SURVEY_FORM_FIELD_CONFIRMATION_TYPE -> addConfirmationView(field)
                SURVEY_FORM_FIELD_SECURITY_INFO_TYPE -> addSecurityInfoView(field)
                else -> addTextField(field)
            }
        }
        notifyInitialValidationState()
    }

    private fun addTextField(field: SurveyFormField) {
        val input = MicroTalsanoTextInput(requireContext()).apply {
            setInputStyle(MicroTalsanoTextInputStyle.FORM)
            // A required field labelled "Email" shows as "Email *".
            setInputLabel(field.label + if (field.required) " *" else "")
            setInputType(getInputType(field.fieldType))
            applyColorScheme(colorScheme)
            // The same validator is used as is for required fields and wrapped for optional ones
            // below.
            val validator = ContactFormValidator.getValidatorForTextFormField(field.fieldType)
            // An optional field may stay empty, but what is typed into it must still pass.
            bindValidation(
                ContactFormValidator.getErrorMessageForFormField(context, field.fieldType),
                if (field.required) validator else { value -> value.isBlank() || validator(value) }
            )
            // Only required fields get the initial check that gates the submit button.
            if (field.required) {
                bindInitialValidation(ContactFormValidator.getInitialValidatorForTextFormField(field.fieldType))
            }
            // The callback passed here re-reports the whole form's state to the content listener.
            bindTextInput("", true) { notifyInitialValidationState() }
        }
        inputs.add(field to input)
        addFormView(input)
    }

    private fun addSecurityInfoView(field: SurveyFormField) {
        addFormView(MicroTalsanoDisclaimerView(requireContext()).apply {
            setDisclaimerLabel(field.label)
            applyColorScheme(colorScheme)
        })
    }

    private fun addConfirmationView(field: SurveyFormField) {
        val checkBox = AppCompatCheckBox(requireContext()).apply {
            text = field.label
            setTextColor(colorScheme.answer)
            buttonDrawable = MicroSelectionDrawableFactory.createDrawable(
                context, colorScheme, MicroTalsanoSelectionType.Checkbox
            )
        }
        // Kept apart from inputs because it is checked only on submit and sends no answer.
        confirmation = field to checkBox
        addFormView(checkBox)
    }

    private fun addFormView(view: View) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The same bottom margin separates every kind of form view.
        params.bottomMargin = resources.getDimensionPixelSize(R.dimen.talsano_space_md)
        formContainer.addView(view, params)
    }

    private fun notifyInitialValidationState() {
        // all is true on an empty list, so a form with no text fields enables submit at once; the
        // checkbox plays no part here.
        contentListener.notifyContentInitialValidationStateUpdate(inputs.all { it.second.isInitiallyValid() })
    }

    override fun validateAnswer(): Boolean {
        // Every input is checked, not only up to the first failure, so each shows its own error.
        val inputsValid = inputs.map { it.second.validate() }.all { it }
        // No confirmation field counts as confirmed; otherwise the field type's checkbox validator
        // judges the checked state.
        val confirmed = confirmation?.let { (field, checkBox) ->
            ContactFormValidator.getValidatorForCheckboxFormField(field.fieldType)(checkBox.isChecked)
        } ?: true
        if (!confirmed) {
            // The checkbox has no error view of its own, so its error goes through the shared
            // displayer.
            errorDisplayer.displayError(
                requireContext(),
                ContactFormValidator.getErrorMessageForFormField(context, SURVEY_FORM_FIELD_CONFIRMATION_TYPE)
            )
        }
        // With && the base check runs only when inputs and confirmation both pass.
        return inputsValid && confirmed && super.validateAnswer()
    }

    /**
     * One answer per text field; confirmation and security info send none.
     */
    override fun getAnswer(): List<SurveyAnswer> = inputs.map { (field, input) ->
        SurveyAnswer().apply {
            // The field type tells the answers apart, since each text field sends one.
            answerType = field.fieldType
            content = input.getAnswer()
        }
    }

    /**
     * newInstance stores the point under SURVEY_POINT, the key bindData reads back.
     */
    object Factory {
        @JvmStatic
        fun newInstance(point: SurveyFormSurveyPoint) = MicroFormFragment().apply {
            arguments = Bundle().apply { putParcelable(SURVEY_POINT, point) }
        }
    }

    companion object {
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val SURVEY_FORM_FIELD_CONFIRMATION_TYPE = "confirmation"
        private const val SURVEY_FORM_FIELD_SECURITY_INFO_TYPE = "security_info"
    }
}
