package com.talsano.surveys.entities.attributes

import androidx.annotation.DimenRes
import com.talsano.surveys.R

/**
 * Styles of MicroTalsanoTextInput; id is the value of the talsanoTextInputStyle attribute. A
 * comment gets a fixed-height multi-line box, a form field a single line that wraps its content.
 */
enum class MicroTalsanoTextInputStyle(
    val id: Int,
    @DimenRes val height: Int?,
    val singleLine: Boolean,
    val maxLines: Int
) {
    /**
     * These ids must stay equal to the values of the talsanoTextInputStyle attribute.
     */
    COMMENT(0, R.dimen.talsano_micro_input_height_comment, false, 4),
    /**
     * A null height lets the field wrap its content.
     */
    FORM(1, null, true, 1);

    companion object {
        /**
         * Unknown ids fall back to COMMENT, the attribute's default.
         */
        fun mapIdToStyle(id: Int): MicroTalsanoTextInputStyle = values().firstOrNull { it.id == id } ?: COMMENT
    }
}
