/*
 * Hosts one point in the classic design. DisplayEngine.showPoint sets its pointDisplayer before
 * the fragment reaches the activity. onViewCreated binds the views, wires the close button and
 * paints the colors. It then has the displayer place the content and submit fragments in the two
 * containers, and finally fills in the point's title and introduction.
 */
package com.talsano.surveys.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme
import com.talsano.surveys.utils.extensions.setHtmlTextColor
import com.talsano.surveys.utils.extensions.setHtmlTextOrHide

/**
 * The classic frame of a point: a full-screen page with a close button, the title and
 * introduction, then the content and submit fragments one below the other.
 */
internal class ClassicSurveyPointFragment : SurveyPointFragment<ClassicColorScheme>() {

    /**
     * Bound in onViewCreated; applyColorScheme reads all four, so calling it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var closeButton: ImageView
    private lateinit var surveyTitleTextView: TextView
    private lateinit var surveyIntroductionTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_classic_survey_point, container, false)

    override fun onViewCreated(
        view: View,
        displayEngine: DisplayEngine,
        displayConfiguration: DisplayConfiguration,
        colorScheme: ClassicColorScheme,
    ) {
        rootView = view
        closeButton = view.findViewById(R.id.fragment_classic_survey_point_close)
        surveyTitleTextView = view.findViewById(R.id.fragment_classic_survey_point_title)
        surveyIntroductionTextView = view.findViewById(R.id.fragment_classic_survey_point_introduction)

        // Every DebouncingOnClickListener shares the debounce flag, so a second tap before the
        // main thread re-enables clicks is dropped. The survey is then closed once, and no answers
        // are sent for this point.
        closeButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                displayEngine.userClosedSurvey()
            }
        })
        drawStatusBarColor(colorScheme.backgroundPrimary)
        // Runs after the lookups above because it uses the lateinit views.
        applyColorScheme(colorScheme)

        // Content is attached first: attachContentFragment pushes the point type's initial
        // validation state before attachSubmitFragment hands the observable to the new submit
        // fragment.
        pointDisplayer.attachContentFragment(this, R.id.fragment_classic_survey_point_content_container)
        pointDisplayer.attachSubmitFragment(this, R.id.fragment_classic_survey_point_submit_container)
        // Title and introduction come from the point itself, not from the survey.
        setHtmlTextOrHide(surveyTitleTextView, pointDisplayer.surveyPoint.title)
        setHtmlTextOrHide(surveyIntroductionTextView, pointDisplayer.surveyPoint.introduction)
    }

    override fun applyColorScheme(colorScheme: ClassicColorScheme) {
        rootView.setBackgroundColor(colorScheme.backgroundPrimary)
        closeButton.setColorFilter(colorScheme.textPrimary)
        surveyTitleTextView.setHtmlTextColor(colorScheme.textPrimary)
        surveyIntroductionTextView.setHtmlTextColor(colorScheme.textSecondary)
    }
}
