/*
 * Styling helpers for micro answer rows, each applying one part of the color scheme to a view
 * passed in. MicroQuestionViewHolder calls the background, ripple and button helpers once at
 * construction, and the border and text helpers on every bind.
 */
package com.talsano.surveys.presentation.question.single.micro.vh

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.attributes.MicroTalsanoSelectionType
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.presentation.theming.radio.MicroSelectionDrawableFactory

internal open class MicroQuestionViewHolderCore(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Clips child views to the outline of the view's background drawable, so children don't draw
     * past its shape.
     */
    protected fun clipChildrenToViewBackground(view: View) {
        view.clipToOutline = true
        view.outlineProvider = ViewOutlineProvider.BACKGROUND
    }

    /**
     * Tints the view's background with SRC_IN, so the drawable keeps its shape but takes the
     * answer color when selected. With a transparent color it draws nothing. The view must already
     * have a background drawable.
     */
    protected fun colorBorder(view: View, isSelected: Boolean, colorScheme: MicroColorScheme) {
        val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            if (isSelected) colorScheme.answer else Color.TRANSPARENT,
            BlendModeCompat.SRC_IN
        )
        view.background.colorFilter = colorFilter
    }

    /**
     * Returns the indicator drawable for the selection type: Checkbox when isMultiQuestion is
     * true, otherwise Radio.
     */
    protected fun getButtonDrawable(
        colorScheme: MicroColorScheme,
        isMultiQuestion: Boolean
    ): Drawable? = MicroSelectionDrawableFactory.createDrawable(
        context = itemView.context,
        colorScheme = colorScheme,
        selectionType = if (isMultiQuestion) {
            MicroTalsanoSelectionType.Checkbox
        } else {
            MicroTalsanoSelectionType.Radio
        }
    )

    protected fun getRippleDrawable(colorScheme: MicroColorScheme): RippleDrawable =
        MicroSelectionDrawableFactory.createRipple(colorScheme)

    /**
     * Fills the view with the answer color at the AnswerBackground opacity.
     */
    protected fun setBackgroundColor(view: View, colorScheme: MicroColorScheme) {
        view.setBackgroundColor(
            ColorHelper.getArgbValue(
                colorScheme.answer,
                MicroColorControlOpacity.AnswerBackground.opacityValue
            )
        )
    }

    /**
     * The color is set after the appearance style, so the scheme's answer color wins over any
     * color the style sets.
     */
    protected fun setTextAppearance(textView: TextView, isSelected: Boolean, colorScheme: MicroColorScheme) {
        val appearanceStyle = if (isSelected) {
            R.style.Widget_Talsano_QuestionOption_Text_Micro_Selected
        } else {
            R.style.Widget_Talsano_QuestionOption_Text_Micro
        }

        TextViewCompat.setTextAppearance(textView, appearanceStyle)
        textView.setTextColor(colorScheme.answer)
    }
}
