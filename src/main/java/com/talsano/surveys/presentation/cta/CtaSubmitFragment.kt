/*
 * Base for call-to-action submit fragments that reports a successful CTA answer and, for link
 * settings, opens the link outside the app. A click always submits the answer first through
 * submitListener; only a ButtonLinkCtaSettings with a non-blank link then leads to a delayed
 * ACTION_VIEW intent. The button label comes from the settings type and is replaced by the point's
 * own button text when that is non-blank.
 */
package com.talsano.surveys.presentation.cta

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.cta.ButtonCloseCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonLinkCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonNextCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.base.SubmitFragment

abstract class CtaSubmitFragment<T : ColorScheme> : SubmitFragment<T>() {

    private fun startActivity(activity: FragmentActivity, intent: Intent, showError: Boolean) {
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            // The toast is optional because some callers report the problem differently or not at
            // all. The activity is used, as the fragment may be gone after the delay.
            if (showError) {
                val text = activity.getString(R.string.talsano_error_uri_app_missing)
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
            }
        }
    }

    // Waits for the fragment animation to finish before leaving the app
    private fun startActivityDelayed(activity: FragmentActivity, intent: Intent, showError: Boolean) {
        // The delay is the animation duration resource plus 100 ms, so a 300 ms animation gives a
        // 400 ms wait.
        Handler().postDelayed({
            startActivity(activity, intent, showError)
        }, activity.resources.getInteger(R.integer.talsano_fragment_anim_duration).toLong() + 100L)
    }

    /**
     * The answer is sent before any navigation, so next, close or null settings still count as
     * success; showMessage only decides whether a failed launch shows a toast.
     */
    protected fun onCtaButtonClick(ctaSurveyPoint: SurveyCtaSurveyPoint?, showMessage: Boolean) {
        submitListener.onSubmit(SurveyAnswer().apply {
            ctaSuccess = true
        })
        val settings = ctaSurveyPoint?.ctaSettings
        when (settings) {
            is ButtonLinkCtaSettings -> {
                val url = settings.link
                if (!url.isNullOrBlank()) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // The activity is taken now, while the fragment is still attached, because
                    // requireActivity would throw once it detaches before the delayed launch.
                    startActivityDelayed(requireActivity(), intent, showMessage)
                }
            }
        }
    }

    protected fun resolveCtaButtonText(ctaSurveyPoint: SurveyCtaSurveyPoint?): String {
        // Default label by settings type; any type other than next or close, including null, gets
        // the link label, and a detached fragment gets an empty string.
        var text = when (ctaSurveyPoint?.ctaSettings) {
            is ButtonNextCtaSettings -> context?.getString(R.string.button_next) ?: ""
            is ButtonCloseCtaSettings -> context?.getString(R.string.button_close) ?: ""
            else -> context?.getString(R.string.button_link) ?: ""
        }
        val buttonText = ctaSurveyPoint?.ctaSettings?.buttonText
        // Custom text wins only when it has visible characters, so "  " keeps the default label.
        if (!buttonText.isNullOrBlank()) {
            text = buttonText
        }
        return text
    }
}
