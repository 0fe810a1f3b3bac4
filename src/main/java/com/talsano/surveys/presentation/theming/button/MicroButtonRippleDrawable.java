/*
 * Makes the background for micro-theme buttons: a rounded rectangle whose fill and ripple colour
 * both come from one enabled/disabled colour list built from the scheme's button colour. A
 * disabled button is drawn in the same colour at the ButtonDisabled opacity, and the mask clips
 * the ripple to the button's corners.
 */
package com.talsano.surveys.presentation.theming.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.colors.MicroColorControlOpacity;
import com.talsano.surveys.entities.survey.theme.MicroColorScheme;
import com.talsano.surveys.presentation.theming.ColorHelper;

public class MicroButtonRippleDrawable extends RippleDrawable {
    public MicroButtonRippleDrawable(Context context, MicroColorScheme colorScheme) {
        super(createColorStateList(colorScheme), createContentDrawable(context, colorScheme), createMaskDrawable(context));
    }

    private static GradientDrawable createButtonShape(Context context) {
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Uses the micro radius dimension, not the classic button radius.
        float radius = context.getResources().getDimension(R.dimen.talsano_micro_button_radius);
        shape.setCornerRadius(radius);
        return shape;
    }

    private static ColorStateList createColorStateList(MicroColorScheme colorScheme) {
        // Lookup takes the first matching set, so the enabled entry comes first; a state without
        // state_enabled matches only the negated second set.
        int[][] states = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
        int[] colors = {
            colorScheme.getButton(),
            ColorHelper.INSTANCE.getArgbValue(colorScheme.getButton(),
                MicroColorControlOpacity.ButtonDisabled.getOpacityValue())
        };
        return new ColorStateList(states, colors);
    }

    private static Drawable createContentDrawable(Context context, MicroColorScheme colorScheme) {
        final GradientDrawable shape = createButtonShape(context);
        // Passing a colour list instead of a single colour lets the fill follow the view's enabled
        // state with no extra code.
        shape.setColor(createColorStateList(colorScheme));
        return shape;
    }

    private static Drawable createMaskDrawable(Context context) {
        final GradientDrawable shape = createButtonShape(context);
        // Only the mask's alpha matters; it limits the ripple to the rounded outline.
        shape.setColor(Color.BLACK);
        return shape;
    }
}
