/*
 * Builds a two-state checkbox image from a colour scheme: the given checked icon tinted with the
 * accent colour, and an empty box tinted with the primary background colour, picked by the view's
 * checked state.
 */
package com.talsano.surveys.presentation.theming;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;

abstract class TalsanoCheckboxDrawable extends StateListDrawable {
    TalsanoCheckboxDrawable(Context context, ClassicColorScheme colorScheme, int checkedVectorId) {
        Drawable checked = ContextCompat.getDrawable(context, checkedVectorId);
        checked.setColorFilter(colorScheme.getAccent(), PorterDuff.Mode.SRC_ATOP);

        Drawable notChecked = ContextCompat.getDrawable(context, R.drawable.ic_checkbox_empty);
        notChecked.setColorFilter(colorScheme.getBackgroundPrimary(), PorterDuff.Mode.SRC_ATOP);

        this.addState(new int[]{android.R.attr.state_checked}, checked);
        // The empty state set matches any state, so it has to be added after the checked entry;
        // added first, it would win every lookup.
        this.addState(new int[]{}, notChecked);
    }
}
