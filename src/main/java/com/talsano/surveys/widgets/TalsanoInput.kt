/*
 * Vertical label and edit text pair built from an inflated layout, themed by applyColorScheme and
 * flagged through setError and clearError.
 */
package com.talsano.surveys.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme
import com.talsano.surveys.presentation.theming.TalsanoInputBackgroundDrawable

/**
 * Classic labelled text field. In the error state the label takes the error color until the
 * error is cleared.
 */
class TalsanoInput @JvmOverloads constructor(
    context: Context,
    attrsSet: AttributeSet? = null
) : LinearLayout(context, attrsSet) {

    private val labelTextView: TextView
    private val inputEditText: EditText
    /**
     * The label's normal color, which clearError restores; read from the layout at first, then
     * replaced by applyColorScheme.
     */
    private var labelColor = 0

    init {
        orientation = VERTICAL
        // Must run before the lookups so the label and edit text exist.
        inflate(context, R.layout.view_talsano_input, this)
        labelTextView = findViewById(R.id.view_talsano_input_label)
        inputEditText = findViewById(R.id.view_talsano_input_text)
        labelColor = labelTextView.currentTextColor
    }

    fun setLabel(label: String) {
        labelTextView.text = label
    }

    fun setHint(hint: String) {
        inputEditText.hint = hint
    }

    fun setInputType(inputType: Int) {
        inputEditText.inputType = inputType
    }

    fun applyColorScheme(colorScheme: ClassicColorScheme) {
        labelColor = colorScheme.textPrimary
        labelTextView.setTextColor(labelColor)
        inputEditText.setTextColor(colorScheme.textSecondary)
        // Each call builds a new background from the current scheme.
        inputEditText.background = TalsanoInputBackgroundDrawable(context, colorScheme)
    }

    fun setError() {
        // labelColor is left alone here, so clearError can go back to it.
        labelTextView.setTextColor(ContextCompat.getColor(context, R.color.talsano_error))
    }

    fun clearError() {
        labelTextView.setTextColor(labelColor)
    }

    /**
     * The current text as a plain string, empty when nothing is typed.
     */
    fun getText(): String = inputEditText.text.toString()
}
