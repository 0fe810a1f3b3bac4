/*
 * Shows one free-text input for a text question in the micro theme and reports what was typed as
 * the answer. findViews must run before applyColorScheme and bindData, because both use the
 * lateinit input view. bindData fills the input from inputText and registers a listener that keeps
 * inputText current. getAnswer reads only that field. Factory attaches the survey point to the
 * fragment's arguments before the fragment is shown.
 */
package com.talsano.surveys.presentation.question.text.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.text.QuestionTextFragment
import com.talsano.surveys.widgets.MicroTalsanoTextInput

internal class MicroQuestionTextFragment :
    QuestionTextFragment<MicroColorScheme>() {

    private lateinit var inputTextView: MicroTalsanoTextInput
    /**
     * Starts empty, so getAnswer yields an answer with empty content if nothing was typed.
     */
    private var inputText: String = ""

    override fun findViews(view: View) {
        inputTextView = view.findViewById(R.id.fragment_micro_question_text_input)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        inputTextView.applyColorScheme(colorScheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_micro_question_text, container, false)
    }

    override fun bindData(savedInstanceState: Bundle?) {
        inputTextView.bindTextInput(inputText, false) {
            inputText = it
        }
    }

    override fun getAnswer(): List<SurveyAnswer> {
        // Always a single-element list, even when the text is empty.
        return listOf(SurveyAnswer().apply { content = inputText })
    }

    companion object {
        private const val SURVEY_POINT = "SURVEY_POINT"
    }

    object Factory {
        @JvmStatic
        fun newInstance(surveyPoint: SurveyQuestionSurveyPoint): MicroQuestionTextFragment {
            val fragment = MicroQuestionTextFragment()
            val bundle = Bundle()
            bundle.putParcelable(SURVEY_POINT, surveyPoint)
            fragment.arguments = bundle
            return fragment
        }
    }
}
