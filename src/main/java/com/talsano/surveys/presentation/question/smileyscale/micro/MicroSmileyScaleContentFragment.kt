/*
 * Shows a five-smiley rating question built from one survey point and submits the answer for the
 * tapped smiley. Factory stores the point in the arguments, and bindData reads it back. bindData
 * then fills the side captions, hides the two outer smileys on a three-answer scale, and maps each
 * smiley view to an answer by its label. findViews must have filled the lateinit views before
 * bindData or applyColorScheme touch them, or Kotlin throws.
 */
package com.talsano.surveys.presentation.question.smileyscale.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleContentFragment
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleUtils

class MicroSmileyScaleContentFragment : SmileyScaleContentFragment<MicroColorScheme>() {

    object Factory {
        @JvmStatic
        fun newInstance(smileyScalePoint: SurveyQuestionSurveyPoint): MicroSmileyScaleContentFragment {
            val fragment = MicroSmileyScaleContentFragment()
            val args = Bundle()
            args.putParcelable(SURVEY_POINT, smileyScalePoint)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var extremelyUnhappyImageView: ImageView
    private lateinit var unhappyImageView: ImageView
    private lateinit var neutralImageView: ImageView
    private lateinit var happyImageView: ImageView
    private lateinit var extremelyHappyImageView: ImageView
    private lateinit var leftDescriptionTextView: TextView
    private lateinit var rightDescriptionTextView: TextView

    override fun bindData(savedInstanceState: Bundle?) {
        // If there are no arguments, or no point under SURVEY_POINT, nothing is bound and no
        // smiley gets a listener.
        arguments?.getParcelable<SurveyQuestionSurveyPoint>(SURVEY_POINT)?.let {
            val answers = it.answers
            // Because the map is keyed by label, duplicate labels count once in the size check
            // below. Three distinct labels give size 3, which hides both outer smileys.
            val questionPointMap = SmileyScaleUtils.convertAnswersToMap(answers)

            setDescriptionTexts(it)
            // A three-option scale shows only the middle smileys
            setExtremeOptionsVisibility(SmileyScaleUtils.isThreeOptionsSmileyScale(questionPointMap.size))
            setListeners(questionPointMap)
        }
    }

    private fun setDescriptionTexts(surveyPoint: SurveyQuestionSurveyPoint) {
        // Settings of any other type, or no settings at all, leave both captions empty.
        val surveyPointSmileyScaleSettings = surveyPoint.settings as? SurveyPointSmileyScaleSettings
        leftDescriptionTextView.text = surveyPointSmileyScaleSettings?.leftText ?: ""
        rightDescriptionTextView.text = surveyPointSmileyScaleSettings?.rightText ?: ""
    }

    private fun setExtremeOptionsVisibility(hideExtremeOptions: Boolean) {
        // GONE rather than INVISIBLE, so the hidden smileys take no space in the layout.
        val visibility = if (hideExtremeOptions) View.GONE else View.VISIBLE
        extremelyUnhappyImageView.visibility = visibility
        extremelyHappyImageView.visibility = visibility
    }

    private fun setListeners(questionPointMap: Map<String, QuestionPointAnswer?>) {
        // Each view is tied to a fixed label that must equal some answer's possibleAnswer. Tapping
        // a smiley whose label is missing from the map makes the !! throw.
        listOf(
            extremelyUnhappyImageView to "Extremely unsatisfied",
            unhappyImageView to "Unsatisfied",
            neutralImageView to "Neutral",
            happyImageView to "Happy",
            extremelyHappyImageView to "Extremely happy"
        ).forEach { (image, smiley) ->
            image.setOnClickListener(
                object : DebouncingOnClickListener() {
                    // The answer is looked up at click time, in the map captured when bindData
                    // ran.
                    override fun doClick(v: View?) {
                        val questionPointAnswer = questionPointMap[smiley]!!
                        SmileyScaleUtils.onSmileyClicked(questionPointAnswer, submitListener)
                    }
                }
            )
        }
    }

    override fun findViews(view: View) {
        extremelyUnhappyImageView = view.findViewById(R.id.fragment_micro_smiley_scale_extremely_unhappy)
        unhappyImageView = view.findViewById(R.id.fragment_micro_smiley_scale_unhappy)
        neutralImageView = view.findViewById(R.id.fragment_micro_smiley_scale_neutral)
        happyImageView = view.findViewById(R.id.fragment_micro_smiley_scale_happy)
        extremelyHappyImageView = view.findViewById(R.id.fragment_micro_smiley_scale_extremely_happy)
        leftDescriptionTextView = view.findViewById(R.id.fragment_micro_smiley_scale_left_text)
        rightDescriptionTextView = view.findViewById(R.id.fragment_micro_smiley_scale_right_text)
    }

    /**
     * attachToRoot is false because the fragment's container attaches the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_micro_smiley_scale, container, false)

    /**
     * Only the caption colors follow the scheme, and the smiley images are left as they are.
     */
    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        with(colorScheme) {
            leftDescriptionTextView.setTextColor(answer)
            rightDescriptionTextView.setTextColor(answer)
        }
    }

    companion object {
        private const val SURVEY_POINT: String = "SURVEY_POINT"
    }
}
