package com.talsano.surveys.presentation.theming;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;

/**
 * Background of a classic text input: a rounded box in the primary background color, outlined in
 * the accent color.
 */
public class TalsanoInputBackgroundDrawable extends GradientDrawable {
    public TalsanoInputBackgroundDrawable(Context context, ClassicColorScheme colorScheme) {
        setShape(GradientDrawable.RECTANGLE);
        // Reads the button radius dimension, so inputs and buttons share one corner radius.
        setCornerRadius(context.getResources().getDimension(R.dimen.talsano_button_radius));
        setColor(colorScheme.getBackgroundPrimary());
        // The stroke width is rounded to whole pixels, while the corner radius stays fractional.
        setStroke(context.getResources().getDimensionPixelSize(R.dimen.talsano_input_stroke), colorScheme.getAccent());
    }
}
