/*
 * Base class for date question fragments that shares the year-month-day pattern subclasses use to
 * turn a picked date into answer text.
 */
package com.talsano.surveys.presentation.question.date

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

abstract class QuestionDateFragment<T : ColorScheme> : ContentFragment<T>() {
    companion object {
        @JvmStatic
        protected val apiDateFormat = "yyyy-MM-dd"
    }
}
