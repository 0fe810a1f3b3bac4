/*
 * Static entry points for button styling: the two methods that return drawables each build the
 * ripple background for one theme, and the third builds the text colours that go with the micro
 * button. Callers pair the micro background and the micro text list so that text stays readable on
 * the button colour in both enabled and disabled states.
 */
package com.talsano.surveys.presentation.theming.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.talsano.surveys.entities.colors.MicroColorControlOpacity;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.entities.survey.theme.MicroColorScheme;
import com.talsano.surveys.presentation.theming.ColorHelper;

public class TalsanoButtonDrawableFactory {

    public static Drawable createClassicButtonDrawable(Context context, ClassicColorScheme colorScheme) {
        return new ClassicButtonRippleDrawable(context, colorScheme);
    }

    public static Drawable createMicroButtonDrawable(Context context, MicroColorScheme colorScheme) {
        return new MicroButtonRippleDrawable(context, colorScheme);
    }

    public static ColorStateList createMicroButtonTextColorStateList(MicroColorScheme scheme) {
        int[][] states = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
        // Text is drawn in the colour that contrasts with the button fill; when the button is
        // disabled, that colour is faded to the ButtonTextDisabled opacity, next to the faded
        // background.
        int underlyingColor = ColorHelper.INSTANCE.getContrastColor(scheme.getButton());
        int[] colors = {
            underlyingColor,
            ColorHelper.INSTANCE.getArgbValue(underlyingColor, MicroColorControlOpacity.ButtonTextDisabled.getOpacityValue())
        };
        return new ColorStateList(states, colors);
    }
}
