/*
 * Lets the user pick a date in a DatePickerDialog, opened by tapping the input card, and shows the
 * chosen day in the input. getAnswer returns that date as one answer in the API date format.
 * onViewCreated builds the date listener, then the dialog, then restores the selection and the
 * dialog's own state from saved state. onSaveInstanceState writes both of these back.
 * validateAnswer refuses submission while no date is chosen, since getAnswer formats selectedDate
 * directly.
 */
package com.talsano.surveys.presentation.question.date.classic;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;
import com.talsano.surveys.presentation.base.DebouncingOnClickListener;
import com.talsano.surveys.presentation.question.date.QuestionDateFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ClassicQuestionDateFragment extends QuestionDateFragment<ClassicColorScheme> {

    /**
     * This key holds the dialog's own state bundle, which is kept separate from the selected date.
     */
    private static final String DATE_PICKER_STATE = "QuestionDateFragment.internal_state";
    private static final String SELECTED_DATE = "SELECTED_DATE";
    private static final String SURVEY_POINT = "SURVEY_POINT";

    private DatePickerDialog datePickerDialog;
    private CardView inputContainer;
    private TextView input;

    /**
     * The date stays null until one is picked or restored, and validateAnswer checks for exactly
     * that case.
     */
    private Date selectedDate = null;
    /**
     * The dialog receives this reference when it is constructed, so the listener has to be
     * assigned before initDatePickerDialog runs. Reassigning the field later would not reach an
     * existing dialog.
     */
    private DatePickerDialog.OnDateSetListener dateListener = null;

    private void initDatePickerDialog(@Nullable Date dateToPickByDefault) {
        // With no default date, the calendar keeps the current date, so the dialog opens on today.
        Calendar calendar = Calendar.getInstance();

        if (dateToPickByDefault != null) {
            calendar.setTime(dateToPickByDefault);
        }

        datePickerDialog = new DatePickerDialog(
                getContext(),
                R.style.Widget_Talsano_CalendarDialog,
                dateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
    }

    public static ClassicQuestionDateFragment newInstance(SurveyQuestionSurveyPoint surveyPoint) {
        Bundle args = new Bundle();
        args.putParcelable(SURVEY_POINT, surveyPoint);

        ClassicQuestionDateFragment fragment = new ClassicQuestionDateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void restoreDatePickerDialogState(@Nullable Bundle datePickerState) {
        if (datePickerState != null) {
            datePickerDialog.onRestoreInstanceState(datePickerState);
        }
    }

    /**
     * A null date is ignored, which leaves the previous selection and text unchanged. This is how
     * a fresh start with no saved date keeps the layout's text.
     */
    private void setDate(@Nullable Date selectedDate) {
        if (selectedDate == null) {
            return;
        }

        this.selectedDate = selectedDate;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        // Calendar months start at zero, so one is added for display. A March date reads month 2
        // from the calendar and passes 3 to the format string, along with the day and year.
        input.setText(getString(
                R.string.talsano_question_date_full_format,
                calendar.get(Calendar.DAY_OF_MONTH),
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.YEAR))
        );
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public List<SurveyAnswer> getAnswer() {
        SurveyAnswer answer = new SurveyAnswer();
        // selectedDate is null until a date is chosen, and validateAnswer is the check that
        // rejects that case.
        answer.content = new SimpleDateFormat(QuestionDateFragment.getApiDateFormat()).format(selectedDate);

        return Collections.singletonList(answer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classic_question_date, container, false);

        inputContainer = view.findViewById(R.id.fragment_classic_question_date_input_container);
        input = view.findViewById(R.id.fragment_classic_question_date_input);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null selection is stored as null and read back as null, so an unpicked state survives
        // recreation unchanged.
        outState.putSerializable(SELECTED_DATE, selectedDate);
        outState.putBundle(DATE_PICKER_STATE, datePickerDialog.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                datePickerDialog.show();
            }
        });

        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Calendar.getInstance supplies the current time of day, and only the year, month
                // and day are replaced with the picked values.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(year, month, dayOfMonth);
                setDate(selectedDate.getTime());
            }
        };

        Date selectedDateFromSavedState = null;
        Bundle datePickerState = null;

        if (savedInstanceState != null) {
            selectedDateFromSavedState = (Date) savedInstanceState.getSerializable(SELECTED_DATE);
            datePickerState = savedInstanceState.getBundle(DATE_PICKER_STATE);
        }

        // The dialog is built first with the saved date as its initial value, and then setDate
        // updates the input text. Restoring the dialog's own state comes last, so it can override
        // what the dialog shows, for example a date that was being browsed while the dialog was
        // open.
        initDatePickerDialog(selectedDateFromSavedState);
        setDate(selectedDateFromSavedState);
        restoreDatePickerDialogState(datePickerState);
    }

    @Override
    public boolean validateAnswer() {
        if (selectedDate == null) {
            // An error is shown and false is returned, so no answer is produced while the date is
            // unset.
            errorDisplayer.displayError(requireContext(), getString(R.string.talsano_error_select_date_option));
            return false;
        }
        // Once a date exists, any further checks are left to the superclass.
        return super.validateAnswer();
    }

    @Override
    protected void applyColorScheme(ClassicColorScheme colorScheme) {
        // The card and the text view both take the secondary background colour, so the input area
        // reads as one surface.
        inputContainer.setCardBackgroundColor(colorScheme.getBackgroundSecondary());
        input.setBackgroundColor(colorScheme.getBackgroundSecondary());
        input.setTextColor(colorScheme.getTextSecondary());
    }
}
