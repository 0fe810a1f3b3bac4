package com.talsano.surveys.presentation.theming;

import android.content.Context;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;

/**
 * The classic checkbox of a multi-answer control: a check mark when checked.
 */
public class TalsanoCheckboxMultiDrawable extends TalsanoCheckboxDrawable {
    public TalsanoCheckboxMultiDrawable(Context context, ClassicColorScheme colorScheme) {
        // Only the checked icon is chosen here; drawing it is left to TalsanoCheckboxDrawable.
        super(context, colorScheme, R.drawable.ic_checkbox_checked);
    }
}
