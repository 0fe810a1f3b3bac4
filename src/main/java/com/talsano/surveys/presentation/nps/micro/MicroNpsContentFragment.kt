package com.talsano.surveys.presentation.nps.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.nps.NpsContentFragment
import com.talsano.surveys.presentation.theming.ColorHelper

/**
 * Micro NPS scale: eleven score boxes in the content; a tap submits the score at once, so the
 * micro NPS point has no submit button.
 */
internal class MicroNpsContentFragment : NpsContentFragment<MicroColorScheme>() {

    private lateinit var scores: List<TextView>
    private lateinit var leftTextView: TextView
    private lateinit var rightTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_micro_nps_content, container, false)

    override fun findViews(view: View) {
        // Every child of this row must be a TextView, or the cast below throws.
        val scoreRow = view.findViewById<ViewGroup>(R.id.fragment_micro_nps_scores)
        // The row holds the boxes for 0 through 10 in order; a box's position is its score.
        scores = (0 until scoreRow.childCount).map { scoreRow.getChildAt(it) as TextView }
        leftTextView = view.findViewById(R.id.fragment_micro_nps_left_text)
        rightTextView = view.findViewById(R.id.fragment_micro_nps_right_text)
    }

    override fun bindData(savedInstanceState: Bundle?) {
        // Without the point or its settings, the side labels keep the text from the layout.
        arguments?.getParcelable<SurveyNpsSurveyPoint>(SURVEY_POINT)?.settings?.let {
            leftTextView.text = it.textOnTheLeft
            rightTextView.text = it.textOnTheRight
        }
        // The index is the score sent, so with eleven boxes scores run 0 to 10; no selection is
        // kept between taps.
        scores.forEachIndexed { score, scoreView ->
            scoreView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    // Sent as decimal text, as the classic scale does; NpsDisplayer parses it back.
                    submitListener.onSubmit(SurveyAnswer().apply { content = score.toString() })
                }
            })
        }
    }

    /**
     * scores must be filled by findViews first, or this lateinit read throws.
     */
    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // One tint for every box: the answer color at answer-background opacity.
        val boxColor = ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.AnswerBackground.opacityValue)
        scores.forEach {
            // Each box gets its own drawable, so tinting one leaves the others alone.
            it.background = ContextCompat.getDrawable(requireContext(), R.drawable.talsano_rounded_background)?.apply {
                // SRC_IN keeps the drawable's shape and replaces its color with boxColor.
                colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(boxColor, BlendModeCompat.SRC_IN)
            }
            // Digits and side labels use the answer color at full opacity.
            it.setTextColor(colorScheme.answer)
        }
        leftTextView.setTextColor(colorScheme.answer)
        rightTextView.setTextColor(colorScheme.answer)
    }

    object Factory {
        @JvmStatic
        fun newInstance(point: SurveyNpsSurveyPoint) = MicroNpsContentFragment().apply {
            arguments = Bundle().apply { putParcelable(SURVEY_POINT, point) }
        }
    }

    companion object {
        private const val SURVEY_POINT = "SURVEY_POINT"
    }
}
