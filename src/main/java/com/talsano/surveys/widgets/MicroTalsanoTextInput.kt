/*
 * Wraps an EditText with a label, a tinted border and an inline error row, and reports its text as
 * the answer. The constructor inflates the layout, applies the XML style and makes the border
 * transparent. A caller then binds the text with a change callback, binds validators and applies a
 * color scheme. validate() runs the bound validator on the current text and shows or hides the
 * error group. Focus changes recolor the border and re-run validation when an error is showing.
 */
package com.talsano.surveys.widgets

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoTextInputStyle
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.views.AnswerableView
import com.talsano.surveys.entities.views.InitialValidationView
import com.talsano.surveys.entities.views.ValidationView
import com.talsano.surveys.presentation.theming.ColorHelper
import kotlin.math.roundToInt

class MicroTalsanoTextInput
@JvmOverloads
constructor(
    context: Context,
    attrsSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrsSet, defStyleAttrs), InitialValidationView<String>, ValidationView<String>, AnswerableView {

    private val inputLabelTextView: TextView
    private val errorGroup: Group
    private val errorTextView: TextView
    private val inputContainer: View
    private val inputTextView: EditText

    // One watcher instance is kept so bindTextInput can detach it while text is set from code and
    // reattach it afterwards.
    private val textWatcher: TextWatcher
    // Replaced on every bindTextInput call, so only the latest callback receives edits.
    private var afterTextChanged: ((String) -> Unit)? = null

    // Both validators accept any text until bindValidation or bindInitialValidation replaces them.
    private var fieldValidator: (String) -> Boolean = { true }
    private var initialFieldValidator: (String) -> Boolean = { true }

    // Set only by validate(), and read by the focus listener to decide whether to validate again
    // when focus is lost.
    private var isErrorPopupVisible = false

    init {
        val view = inflate(context, R.layout.view_micro_talsano_text_input, this)

        inputLabelTextView = view.findViewById(R.id.view_micro_talsano_text_input_label)
        errorGroup = view.findViewById(R.id.view_micro_talsano_text_input_error_group)
        errorTextView = view.findViewById(R.id.view_micro_talsano_text_input_error)
        inputContainer = view.findViewById(R.id.view_micro_talsano_text_input_container)
        inputTextView = view.findViewById(R.id.view_micro_talsano_text_input)

        // Order matters: setupAttributeSet calls setInputStyle, which needs inputContainer found,
        // and colorBorder needs the background that styleInputContainer sets.
        setupAttributeSet(attrsSet)
        styleInputContainer(inputContainer)
        colorBorder(Color.TRANSPARENT)

        textWatcher = object : TextWatcher {
            // A null Editable is passed on as an empty string, and nothing happens while no
            // callback is bound.
            override fun afterTextChanged(s: Editable?) = afterTextChanged?.invoke(s?.toString() ?: "") ?: Unit
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
        }
    }

    private fun setupAttributeSet(attrsSet: AttributeSet?) {
        context.obtainStyledAttributes(attrsSet, R.styleable.MicroTalsanoTextInput).apply {
            // If the attribute is absent, the COMMENT style id is used.
            val styleId = getInteger(
                R.styleable.MicroTalsanoTextInput_talsanoTextInputStyle,
                MicroTalsanoTextInputStyle.COMMENT.id
            )
            setInputStyle(MicroTalsanoTextInputStyle.mapIdToStyle(styleId))
            recycle()
        }
    }

    private fun styleInputContainer(root: View) {
        root.apply {
            // Clipping to the background outline keeps the child EditText inside the border shape.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
            background = ContextCompat.getDrawable(context, R.drawable.question_border_micro)
        }
    }

    private fun colorBorder(@ColorInt color: Int) {
        // SRC_IN recolors the drawable's opaque pixels with the given color, so TRANSPARENT hides
        // the border without removing the background.
        with(inputContainer) { background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN) }
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        // The answer color combined with the AnswerBackground opacity gives the field's fill
        // color.
        val answerBackgroundColor = ColorHelper.getArgbValue(
            fromColor = colorScheme.answer,
            opacity = MicroColorControlOpacity.AnswerBackground.opacityValue
        )
        inputLabelTextView.setTextColor(colorScheme.question)
        inputTextView.apply {
            setBackgroundColor(answerBackgroundColor)
            setTextColor(colorScheme.answer)
            // Each call replaces the previous focus listener, so the border color follows the most
            // recently applied scheme.
            setOnFocusChangeListener { _, hasFocus ->
                colorBorder(if (hasFocus) colorScheme.answer else Color.TRANSPARENT)
                // Re-check on focus loss so a shown error disappears once the input becomes valid
                if (!hasFocus && isErrorPopupVisible) {
                    validate()
                }
            }
        }
    }

    fun setInputStyle(inputStyle: MicroTalsanoTextInputStyle) {
        // FORM wraps its content; every other style uses a fixed height in pixels, falling back to
        // the comment height when the style gives none, rounded so that 120.6 becomes 121.
        val newHeight = when (inputStyle) {
            MicroTalsanoTextInputStyle.FORM -> ViewGroup.LayoutParams.WRAP_CONTENT
            else -> context.resources.getDimension(inputStyle.height ?: R.dimen.talsano_micro_input_height_comment).roundToInt()
        }
        // The params are assigned back so the container picks up the new height.
        inputContainer.layoutParams = inputContainer.layoutParams.apply {
            height = newHeight
        }

        inputTextView.apply {
            isSingleLine = inputStyle.singleLine
            maxLines = inputStyle.maxLines
        }
    }

    fun setInputType(inputType: Int) {
        inputTextView.inputType = inputType
    }

    fun setInputLabel(label: String?) {
        inputLabelTextView.text = label.orEmpty()
        // A null, empty or blank label hides the label view.
        inputLabelTextView.visibility = if (!label.isNullOrBlank()) View.VISIBLE else View.GONE
    }

    fun bindTextInput(comment: String?, isSelected: Boolean, onAfterTextChanged: (String) -> Unit) {
        this.afterTextChanged = onAfterTextChanged
        // Detaching the watcher first means setText here does not invoke onAfterTextChanged with
        // the bound value.
        inputTextView.removeTextChangedListener(textWatcher)
        inputTextView.setText(comment.orEmpty())
        inputTextView.addTextChangedListener(textWatcher)
        // Focus is only cleared here and is never requested.
        if (!isSelected) {
            inputTextView.clearFocus()
        }
    }

    override fun bindValidation(errorText: String?, validator: (String) -> Boolean) {
        // A null or blank errorText means validate() never shows the error row, even for invalid
        // input.
        errorTextView.text = errorText
        fieldValidator = validator
    }

    override fun validate(): Boolean {
        val isValid = isValid()
        // The error shows only when the text is invalid and there is error text: invalid input
        // with "Required" shows it, while valid input or blank error text hides it.
        isErrorPopupVisible = !isValid and errorTextView.text.isNotBlank()
        errorGroup.visibility = if (isErrorPopupVisible) VISIBLE else GONE
        return isValid
    }

    override fun isValid() = fieldValidator(inputTextView.text.toString())

    override fun bindInitialValidation(validator: (String) -> Boolean) {
        initialFieldValidator = validator
    }

    override fun isInitiallyValid() = initialFieldValidator(inputTextView.text.toString())

    override fun getAnswer(): String {
        return inputTextView.text.toString()
    }
}
