/*
 * Hosts a micro-theme multiple-choice question. It reads the survey point from its arguments,
 * builds a MicroQuestionMultipleAdapter over the options returned by QuestionOptionsShuffler, and
 * turns the adapter's selected options into answers. applyColorScheme only stores the scheme,
 * which bindData then passes to the adapter. The scheme must therefore be applied before bindData
 * runs, or the lateinit read throws.
 */
package com.talsano.surveys.presentation.question.multiple.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.question.QuestionOptionsShuffler
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleFragment

import java.util.ArrayList

class MicroQuestionMultipleFragment : QuestionMultipleFragment<MicroColorScheme>() {

    private lateinit var recyclerView: RecyclerView
    private var adapter: MicroQuestionMultipleAdapter? = null
    private lateinit var colorScheme: MicroColorScheme
    private var surveyPoint: SurveyQuestionSurveyPoint? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_micro_question_multiple, container, false)

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    override fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.multiple_question_recycler)
    }

    override fun bindData(savedInstanceState: Bundle?) {
        surveyPoint = arguments?.getParcelable(SURVEY_POINT)

        // Without a survey point no adapter is created, so the list stays empty and getAnswer
        // returns an empty list.
        surveyPoint?.let {
            val options = QuestionOptionsShuffler.shuffleListIfNecessary(it)
            adapter = MicroQuestionMultipleAdapter(options, colorScheme)
            recyclerView.adapter = adapter
            // Removing the item animator leaves row changes to the adapter's own delayed
            // transition.
            recyclerView.itemAnimator = null
        }
    }

    override fun getAnswer(): List<SurveyAnswer> =
        ArrayList<SurveyAnswer>().apply {
            // map is used only for its side effect. It adds one answer per selected option, in
            // selection order, carrying the option's id and comment.
            adapter?.selectedItems?.map { answer ->
                add(SurveyAnswer().apply {
                    questionAnswerId = answer.id
                    content = answer.comment
                })
            }
        }

    object Factory {
        @JvmStatic
        fun newInstance(point: SurveyQuestionSurveyPoint) =
            MicroQuestionMultipleFragment().apply {
                // Stores the point under SURVEY_POINT, the same key bindData reads it back from.
                arguments = Bundle().apply {
                    putParcelable(SURVEY_POINT, point)
                }
            }
    }

    companion object {
        private const val SURVEY_POINT = "SURVEY_POINT"
    }
}
