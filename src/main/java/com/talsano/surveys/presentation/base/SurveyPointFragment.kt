package com.talsano.surveys.presentation.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.talsano.surveys.SurveyActivity
import com.talsano.surveys.entities.survey.theme.ColorScheme

/**
 * Hosts one survey point in a design: the design's frame (title, introduction, close) around the
 * content and submit fragments that the point displayer attaches.
 */
internal abstract class SurveyPointFragment<T : ColorScheme> : Fragment() {

    /**
     * Set by the display engine before the fragment is shown.
     */
    lateinit var pointDisplayer: SurveyPointDisplayer<*>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The display engine comes from the host activity, so this fragment works only inside
        // SurveyActivity; any other host throws ClassCastException here.
        val displayEngine = (requireActivity() as SurveyActivity).getDisplayEngine()
        // Unchecked: the engine picks the host of the design its color scheme belongs to.
        @Suppress("UNCHECKED_CAST")
        onViewCreated(view, displayEngine, pointDisplayer.displayConfiguration, displayEngine.colorScheme as T)
    }

    /**
     * Receives the configuration of the point being shown and the engine's color scheme, already
     * cast to this design's type.
     */
    protected abstract fun onViewCreated(
        view: View,
        displayEngine: DisplayEngine,
        displayConfiguration: DisplayConfiguration,
        colorScheme: T,
    )

    protected abstract fun applyColorScheme(colorScheme: T)

    /**
     * The color is set on the activity's window, not on this fragment's view.
     */
    protected fun drawStatusBarColor(color: Int) {
        requireActivity().window.statusBarColor = color
    }
}
