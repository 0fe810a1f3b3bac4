package com.talsano.surveys.entities.attributes

import androidx.annotation.DrawableRes
import com.talsano.surveys.R

/**
 * The mark an answer row of the micro design shows: a checkbox where several answers may be
 * picked, a radio button where one is.
 */
enum class MicroTalsanoSelectionType(@DrawableRes val drawableRes: Int) {
    /**
     * Each type names the drawable resource shown as the row's mark.
     */
    Checkbox(R.drawable.talsano_micro_checkbox),
    Radio(R.drawable.talsano_micro_radio)
}
