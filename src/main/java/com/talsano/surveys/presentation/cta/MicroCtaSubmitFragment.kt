/*
 * Micro-themed CTA submit fragment showing one button and a divider. Factory stores the CTA point
 * and a hide-footer flag in the arguments bundle, and bindData reads them back to set the label,
 * attach the click handler and adjust landscape width. findViews must run before bindData and
 * applyColorScheme, since both use the lateinit views it assigns. Colors come from the micro
 * scheme: button text contrasts with the button color, and the divider uses the question color at
 * divider opacity.
 */
package com.talsano.surveys.presentation.cta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.button.TalsanoButtonDrawableFactory
import com.talsano.surveys.utils.ScreenUtils

class MicroCtaSubmitFragment : CtaSubmitFragment<MicroColorScheme>() {

    companion object {
        private const val CTA_POINT: String = "cta_point"
        private const val EXTRA_HIDE_FOOTER: String = "hide_footer"
    }

    private lateinit var submitButton: Button
    private lateinit var divider: View

    /**
     * Data goes through arguments rather than constructor parameters so the system can restore it
     * when it recreates the fragment.
     */
    object Factory {
        @JvmStatic
        fun newInstance(ctaPoint: SurveyCtaSurveyPoint, hideFooter: Boolean): MicroCtaSubmitFragment {
            val fragment = MicroCtaSubmitFragment()
            val args = Bundle().apply {
                putParcelable(CTA_POINT, ctaPoint)
                putBoolean(EXTRA_HIDE_FOOTER, hideFooter)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Portrait keeps the layout's own width; in landscape a hidden footer makes the button wrap
     * its text, constrained to its bounds, while a shown footer makes it fill the parent.
     */
    private fun positionViewForLandscape(hideFooter: Boolean) {
        if (!ScreenUtils.isLandscape(resources)) {
            return
        }
        submitButton.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.width = if (hideFooter) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            params.constrainedWidth = hideFooter
            layoutParams = params
        }
    }

    override fun bindData(savedInstanceState: Bundle?) {
        val point = arguments?.getParcelable<SurveyCtaSurveyPoint>(CTA_POINT)
        // Missing arguments fall back to false, meaning the footer is treated as shown.
        val hideFooter = arguments?.getBoolean(EXTRA_HIDE_FOOTER) ?: false
        setButtonText(resolveCtaButtonText(point))
        setClickListeners(point)
        positionViewForLandscape(hideFooter)
    }

    override fun findViews(view: View) {
        submitButton = view.findViewById(R.id.fragment_micro_cta_submit_button)
        divider = view.findViewById(R.id.fragment_micro_cta_submit_divider)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_micro_cta_submit, container, false)
    }

    private fun setButtonText(submitText: String) {
        submitButton.text = submitText
    }

    private fun setClickListeners(ctaPoint: SurveyCtaSurveyPoint?) {
        // The debouncing listener keeps rapid taps from firing doClick repeatedly.
        submitButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // False suppresses the toast when no app can open the link.
                onCtaButtonClick(ctaPoint, false)
            }
        })
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        ColorHelper.apply {
            val buttonTextColor = getContrastColor(colorScheme.button)
            submitButton.setTextColor(buttonTextColor)
            val buttonBackgroundDrawable = TalsanoButtonDrawableFactory.createMicroButtonDrawable(context, colorScheme)
            submitButton.background = buttonBackgroundDrawable

            val dividerColor = getArgbValue(colorScheme.question, MicroColorControlOpacity.Divider.opacityValue)
            divider.setBackgroundColor(dividerColor)
        }
    }
}
