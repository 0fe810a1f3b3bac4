/*
 * Makes the background for classic-theme buttons: a rounded rectangle filled with the accent
 * colour that shows a ripple in the secondary background colour when touched. Content and mask are
 * separate shapes built by the same helper, so they share the same corner radius.
 */
package com.talsano.surveys.presentation.theming.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;

public class ClassicButtonRippleDrawable extends RippleDrawable {
    public ClassicButtonRippleDrawable(Context context, ClassicColorScheme colorScheme) {
        // The super call runs before any instance code, so every argument has to come from a
        // static helper.
        super(createColorStateList(colorScheme), createContentDrawable(context, colorScheme), createMaskDrawable(context));
    }

    /**
     * Returns a new shape on each call, so setting a colour on the content shape never changes the
     * mask, and the mask never changes the content.
     */
    private static GradientDrawable createButtonShape(Context context) {
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        float radius = context.getResources().getDimension(R.dimen.talsano_button_radius);
        shape.setCornerRadius(radius);
        return shape;
    }

    private static ColorStateList createColorStateList(ClassicColorScheme colorScheme) {
        // A single empty state set matches every state, so the ripple keeps one colour whether the
        // button is pressed, disabled or idle.
        int[][] states = {{}};
        int[] colors = {colorScheme.getBackgroundSecondary()};
        return new ColorStateList(states, colors);
    }

    private static Drawable createContentDrawable(Context context, ClassicColorScheme colorScheme) {
        final GradientDrawable shape = createButtonShape(context);
        shape.setColor(colorScheme.getAccent());
        return shape;
    }

    private static Drawable createMaskDrawable(Context context) {
        final GradientDrawable shape = createButtonShape(context);
        // Only the mask's alpha is used, to clip the ripple to the rounded shape, so any opaque
        // colour would do here.
        shape.setColor(Color.BLACK);
        return shape;
    }
}
