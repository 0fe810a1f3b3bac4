/*
 * Builds the micro card header from an inflated layout whose logo, progress bar and close button
 * are looked up once at construction. The owner then wires the close action, shows or hides the
 * logo from the theme settings, sets the progress and tints the views from the micro color scheme.
 */
package com.talsano.surveys.presentation.base.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeSettings
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.ImageLoader
import com.talsano.surveys.presentation.theming.ColorHelper

/**
 * Top of the micro card: the survey's logo (when the theme has one), the progress bar and the
 * close button.
 */
internal class MicroSurveyHeader @JvmOverloads constructor(
    context: Context,
    attrsSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrsSet, defStyleAttrs) {

    private val logoImageView: ImageView
    private val progressBar: ProgressBar
    private val closeButton: ImageView

    init {
        // Attaches the layout's children to this view, so it must come before the lookups below or
        // they would find nothing.
        inflate(context, R.layout.view_micro_survey_header, this)
        logoImageView = findViewById(R.id.view_micro_survey_header_logo)
        progressBar = findViewById(R.id.view_micro_survey_header_progress)
        closeButton = findViewById(R.id.view_micro_survey_header_close)
    }

    fun setOnCloseButtonListener(listener: () -> Unit) {
        // A view holds one click listener, so each call replaces the close action set before.
        closeButton.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                listener()
            }
        })
    }

    fun setupHeader(themeSettings: ThemeSettings?, imageLoader: ImageLoader) {
        val logoUrl = themeSettings?.logoUrl
        // A null themeSettings, a null logo URL and a blank one all give GONE, so the logo takes
        // no space; only a non-blank URL is loaded.
        logoImageView.visibility = if (logoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
        if (!logoUrl.isNullOrBlank()) {
            imageLoader.load(logoUrl, logoImageView)
        }
    }

    fun setProgressValue(progress: Int, showProgress: Boolean) {
        // The value is set even while hidden, so showing the bar later shows the current progress.
        progressBar.progress = progress
        // Invisible rather than gone, so the close button keeps its place at the end.
        progressBar.visibility = if (showProgress) View.VISIBLE else View.INVISIBLE
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        closeButton.setColorFilter(colorScheme.question)
        progressBar.progressTintList = ColorStateList.valueOf(colorScheme.answer)
        // The track is the answer color at divider opacity, so it reads as a faint version of the
        // filled part.
        progressBar.progressBackgroundTintList = ColorStateList.valueOf(
            ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.Divider.opacityValue)
        )
    }
}
