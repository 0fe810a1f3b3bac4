/*
 * Lets a micro-theme survey question collect one date through a DatePickerDialog and return it as
 * a single formatted answer. bindData makes a tap on the input container show the dialog, builds
 * the dialog around the date listener, and restores any saved date and dialog state. Each picked
 * or restored date passes through setDate, which reports validity, stores selectedDate and shows
 * the date in the input text. getAnswer and onSaveInstanceState then read selectedDate back.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.question.date.QuestionDateFragment
import com.talsano.surveys.presentation.theming.ColorHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

internal class MicroQuestionDateFragment : QuestionDateFragment<MicroColorScheme>() {
    /**
     * Null until a date is picked or restored; while it is null, getAnswer returns no answer.
     */
    private var selectedDate: Date? = null
    private lateinit var inputContainer: View
    private lateinit var inputTextView: TextView
    /**
     * Stays null when no context is available at bind time, and then taps on the input do nothing.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private var dateListener: DatePickerDialog.OnDateSetListener? = null

    private fun initDatePickerDialog(dateToSelect: Date?) {
        // When no date is given, the calendar keeps the current date, so a fresh dialog opens on
        // today.
        val calendarToSelect = Calendar.getInstance().apply {
            dateToSelect?.also {
                this.time = it
            }
        }

        context?.also {
            datePickerDialog = DatePickerDialog(
                it,
                R.style.Widget_Talsano_CalendarDialog_Micro,
                dateListener,
                calendarToSelect.get(Calendar.YEAR),
                calendarToSelect.get(Calendar.MONTH),
                calendarToSelect.get(Calendar.DAY_OF_MONTH)
            )
        }
    }

    private fun restoreDatePickerDialogState(datePickerDialogState: Bundle?) {
        datePickerDialogState?.also {
            datePickerDialog?.onRestoreInstanceState(it)
        }
    }

    private fun setDate(date: Date?) {
        // Validity is reported before the null check, so a null date, meaning nothing was
        // restored, still sends false.
        contentListener.notifyContentInitialValidationStateUpdate(date != null)
        date ?: return

        selectedDate = date

        val calendarDateToSet = Calendar.getInstance().apply { time = date }

        // Calendar months are zero-based, hence the plus one: a month field of 2 is shown as 3.
        // Values are passed in day, month, year order to the format string.
        inputTextView.text = getString(
            R.string.talsano_micro_question_date_full_format,
            calendarDateToSet.get(Calendar.DAY_OF_MONTH),
            calendarDateToSet.get(Calendar.MONTH) + 1,
            calendarDateToSet.get(Calendar.YEAR)
        )
    }

    override fun bindData(savedInstanceState: Bundle?) {
        inputContainer.setOnClickListener(
            object : DebouncingOnClickListener() {
                override fun doClick(v: View?) {
                    datePickerDialog?.show()
                }
            }
        )

        // This must be assigned before initDatePickerDialog, because the dialog takes the listener
        // value when it is constructed. In the reverse order the dialog would be built with a null
        // listener and picks would never reach setDate.
        dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val newSelectedDate = Calendar.getInstance()
            // Only year, month and day are set, so the time of day stays that of the current
            // moment. The date-only formats ignore it.
            newSelectedDate.set(year, month, day)

            setDate(newSelectedDate.time)
        }

        val previouslySelectedDate =
            savedInstanceState?.getSerializable(SELECTED_DATE) as? Date?

        initDatePickerDialog(previouslySelectedDate)
        setDate(previouslySelectedDate)
        // This runs after the dialog exists, so a saved picker state replaces the year, month and
        // day the dialog was built with.
        restoreDatePickerDialogState(savedInstanceState?.getBundle(DATE_PICKER_STATE))
    }

    override fun findViews(view: View) {
        inputContainer = view.findViewById(R.id.fragment_micro_question_date_input_container)
        inputTextView = view.findViewById(R.id.fragment_micro_question_date_input)
    }

    @SuppressLint("SimpleDateFormat")
    override fun getAnswer(): List<SurveyAnswer> {
        selectedDate ?: return emptyList()

        val answer = SurveyAnswer().apply {
            // The non-null assertion is needed because Kotlin cannot smart-cast a mutable property
            // after the check above. The pattern gives a four-digit year, then month and day,
            // joined by dashes, in the default time zone.
            content = SimpleDateFormat(apiDateFormat).format(selectedDate!!)
        }

        return listOf(answer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_micro_question_date, container, false)

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // The answer color, at the micro answer-background opacity, tints the input background.
        // SRC_IN keeps the drawable's shape but replaces its color, while the text uses the answer
        // color at full strength.
        val color = ColorHelper.getArgbValue(
            colorScheme.answer,
            MicroColorControlOpacity.AnswerBackground.opacityValue
        )
        val backgroundColorFilter = BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(
                color,
                BlendModeCompat.SRC_IN
            )
        inputTextView.background.colorFilter = backgroundColorFilter
        inputTextView.setTextColor(colorScheme.answer)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A null date or missing dialog is saved as null, which bindData then treats as nothing
        // restored.
        outState.putSerializable(SELECTED_DATE, selectedDate)
        outState.putBundle(DATE_PICKER_STATE, datePickerDialog?.onSaveInstanceState())

        super.onSaveInstanceState(outState)
    }

    object Factory {
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint) =
            MicroQuestionDateFragment().apply {
                // Stores the survey point in the fragment arguments under the SURVEY_POINT key.
                arguments = Bundle().apply {
                    putParcelable(SURVEY_POINT, surveyPoint)
                }
            }
    }

    companion object {
        private const val SURVEY_POINT = "SURVEY_POINT"
        private const val SELECTED_DATE = "SELECTED_DATE"
        private const val DATE_PICKER_STATE = "QuestionDateFragment.internal_state"
    }
}
