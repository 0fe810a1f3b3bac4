/*
 * Supplies validation rules for contact form fields, keyed by field type strings. Text validators
 * reject blank values, and email must also match a pattern. Confirmation and security_info text
 * always passes, while a confirmation checkbox passes only when checked.
 */
package com.talsano.surveys.utils

import android.content.Context
import android.util.Patterns

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint

/**
 * Class designed to work with Contact Form Questions.
 * Helps to validate correct data in form fields.
 */
object ContactFormValidator {
    /**
     * Returns true on the first required field whose type is neither security_info nor
     * confirmation. A null field list yields false.
     */
    fun doesSurveyFormPointContainRequiredFormField(formFields: SurveyFormSurveyPoint): Boolean {
        val fields = formFields.allFields ?: return false

        fields.forEach { field ->
            if (field.required && field.fieldType != "security_info" && field.fieldType != "confirmation") {
                return true
            }
        }

        return false
    }

    /**
     * A null context, or any type other than email or confirmation, yields an empty string.
     */
    fun getErrorMessageForFormField(context: Context?, formFieldType: String): String {
        return when (formFieldType) {
            "email" -> context?.getString(R.string.talsano_micro_error_invalid_email) ?: ""
            "confirmation" -> context?.getString(R.string.talsano_micro_error_invalid_confirmation_state) ?: ""
            else -> ""
        }
    }

    fun getValidatorForTextFormField(formFieldType: String): (String) -> Boolean {
        return when (formFieldType) {
            "email" -> { value ->
                !(value.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(value).matches())
            }
            "confirmation", "security_info" -> { _ ->
                true
            }
            else -> { value ->
                !value.isBlank()
            }
        }
    }

    /**
     * Unlike getValidatorForTextFormField, email is only checked for being non-blank here, without
     * the pattern match.
     */
    fun getInitialValidatorForTextFormField(formFieldType: String): (String) -> Boolean {
        return when (formFieldType) {
            "confirmation", "security_info" -> { _ ->
                true
            }
            else -> { value ->
                !value.isBlank()
            }
        }
    }

    /**
     * Only a confirmation checkbox must be checked; every other type accepts either state.
     */
    fun getValidatorForCheckboxFormField(formFieldType: String): (Boolean) -> Boolean {
        return when (formFieldType) {
            "confirmation" -> { input ->
                input
            }
            else -> { _ ->
                true
            }
        }
    }
}
