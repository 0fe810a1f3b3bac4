/*
 * Shows the single submit button and divider for micro-themed surveys, configured entirely from
 * fragment arguments. Factory.newInstance stores the submit text, footer flag and validation type
 * in a Bundle under the companion keys, and bindData and onContentInitialValidationStateUpdate
 * read them back. findViews must run before bindData, applyColorScheme or the validation callback,
 * since each of those touches the lateinit views. A click reports submission through
 * submitListener with a null argument.
 */
package com.talsano.surveys.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.models.SubmitValidationType
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.button.TalsanoButtonDrawableFactory
import com.talsano.surveys.utils.ScreenUtils

internal class MicroDefaultSubmitFragment : DefaultSubmitFragment<MicroColorScheme>() {

    /**
     * Both views are assigned only in findViews; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var submitButton: Button
    private lateinit var divider: View

    /**
     * The settings go into the arguments Bundle rather than fields, so they are restored when the
     * system recreates the fragment with its no-argument constructor.
     */
    object Factory {
        @JvmStatic
        fun newInstance(
            submitText: String?,
            hideFooter: Boolean,
            validationType: SubmitValidationType?,
        ): MicroDefaultSubmitFragment {
            val fragment = MicroDefaultSubmitFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_SUBMIT_TEXT, submitText)
            bundle.putBoolean(EXTRA_HIDE_FOOTER, hideFooter)
            // A null validationType is stored as null, and the safe cast on read then falls to the
            // else branch, so validation changes neither view.
            bundle.putSerializable(EXTRA_SUBMIT_VALIDATION_TYPE, validationType)
            fragment.arguments = bundle
            return fragment
        }
    }

    companion object {
        /**
         * These keys are shared by the factory writer and the readers below, so renaming one side
         * alone silently yields the defaults.
         */
        private const val EXTRA_SUBMIT_TEXT = "submit"
        private const val EXTRA_HIDE_FOOTER = "hide_footer"
        private const val EXTRA_SUBMIT_VALIDATION_TYPE = "submit_validation_type"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_micro_default_submit, container, false)
    }

    override fun findViews(view: View) {
        submitButton = view.findViewById(R.id.fragment_micro_default_submit_button)
        divider = view.findViewById(R.id.fragment_micro_default_submit_divider)
    }

    /**
     * Portrait leaves the layout's own params untouched. In landscape, a hidden footer makes the
     * button wrap its text with constrainedWidth keeping it inside its constraints, otherwise it
     * stretches full width; reassigning layoutParams makes the change take effect.
     */
    private fun positionViewForLandscape(hideFooter: Boolean) {
        if (!ScreenUtils.isLandscape(resources))
            return
        val layoutParams = submitButton.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = if (hideFooter) FrameLayout.LayoutParams.WRAP_CONTENT else
            FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.constrainedWidth = hideFooter
        submitButton.layoutParams = layoutParams
    }

    private fun setButtonText(submitText: String) {
        submitButton.text = submitText
    }

    private fun setClickListeners() {
        submitButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // The submit carries no payload from this fragment; null is passed as the
                // argument.
                submitListener.onSubmit(null)
            }
        })
    }

    override fun bindData(savedInstanceState: Bundle?) {
        // Missing arguments fall back to showing the footer and an empty button label.
        val hideFooter = arguments?.getBoolean(EXTRA_HIDE_FOOTER) ?: false
        val submitText = arguments?.getString(EXTRA_SUBMIT_TEXT) ?: ""

        setClickListeners()
        setButtonText(submitText)
        positionViewForLandscape(hideFooter)
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // Text colors and the background drawable are both derived from the same scheme, so the
        // button's states stay consistent with each other.
        val textColorStateList = TalsanoButtonDrawableFactory.createMicroButtonTextColorStateList(colorScheme)
        submitButton.setTextColor(textColorStateList)
        val buttonDrawable = TalsanoButtonDrawableFactory.createMicroButtonDrawable(
            context,
            colorScheme
        )
        submitButton.background = buttonDrawable
        // The divider uses the question color combined with the Divider opacity, not a separate
        // scheme color.
        val dividerColor = ColorHelper.getArgbValue(
            colorScheme.question,
            MicroColorControlOpacity.Divider.opacityValue
        )
        divider.setBackgroundColor(dividerColor)
    }

    override fun onContentInitialValidationStateUpdate(isSuccess: Boolean) {
        // HIDDEN keeps the button and divider gone until content validates, DISABLED keeps the
        // button visible but unclickable, and any other or missing type changes nothing. For
        // example, HIDDEN with isSuccess false sets both views to GONE.
        when (arguments?.getSerializable(EXTRA_SUBMIT_VALIDATION_TYPE) as? SubmitValidationType) {
            SubmitValidationType.HIDDEN ->
                divider
                    .let {
                        it.visibility = if (isSuccess) View.VISIBLE else View.GONE
                    }
                    .also {
                        submitButton.visibility = if (isSuccess) View.VISIBLE else View.GONE
                    }

            SubmitValidationType.DISABLED ->
                submitButton.isEnabled = isSuccess

            else -> {}
        }
    }
}
