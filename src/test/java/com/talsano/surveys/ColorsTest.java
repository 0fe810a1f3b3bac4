/*
 * Checks that color schemes parse from JSON through the Moshi adapter for the ColorScheme base
 * type: the "type" label picks the classic or micro scheme, and hex strings become ARGB integers.
 * Also checks ColorHelper's contrast color and alpha helpers.
 */
package com.talsano.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme;
import com.talsano.surveys.entities.survey.theme.ColorScheme;
import com.talsano.surveys.entities.survey.theme.MicroColorScheme;
import com.talsano.surveys.infrastructure.serialization.MoshiFactory;
import com.talsano.surveys.presentation.theming.ColorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorsTest {
    /**
     * One adapter for the base type decodes both subtypes, chosen by the "type" key.
     */
    private final JsonAdapter<ColorScheme> adapter = MoshiFactory.INSTANCE.create().adapter(ColorScheme.class);

    /**
     * The overlay is inserted raw, so callers pass "null" or a quoted string; single quotes are
     * swapped for double ones after the JSON is built.
     */
    private ColorScheme classic(String overlay) throws Exception {
        return adapter.fromJson(("{'type': 'classic', 'overlay': " + overlay + ", 'bg_primary': '#FFFFFF',"
                + " 'bg_secondary': '#F2F4F7', 'accent': '#2E7D32', 'text_primary': '#111111',"
                + " 'text_secondary': '#80555555', 'text_accent': '#FFFFFF'}").replace('\'', '"'));
    }

    @Test
    public void schemesParseFromHexByTypeLabel() throws Exception {
        // A null overlay is consumed, so the keys after it still parse; null and bad hex give transparent.
        ClassicColorScheme scheme = (ClassicColorScheme) classic("null");
        assertEquals(Integer.valueOf(Color.TRANSPARENT), scheme.getOverlay());
        assertEquals(Color.WHITE, scheme.getBackgroundPrimary());
        // Eight hex digits carry the alpha first, so #80555555 keeps 0x80 as its alpha.
        assertEquals(0x80555555, scheme.getTextSecondary());
        assertEquals(Integer.valueOf(Color.TRANSPARENT), ((ClassicColorScheme) classic("'#XYZ'")).getOverlay());
        assertEquals(Integer.valueOf(0x33000000), ((ClassicColorScheme) classic("'#33000000'")).getOverlay());
        // Writing a scheme and reading it back gives an equal scheme.
        assertEquals(scheme, adapter.fromJson(adapter.toJson(scheme)));

        MicroColorScheme micro = (MicroColorScheme) adapter.fromJson(
                "{\"type\":\"micro\",\"answer\":\"#FFF4E5\",\"question\":\"#1F2A44\",\"background\":\"#000000\",\"button\":\"#FF7A00\"}");
        // Six hex digits get a full 0xFF alpha.
        assertEquals(0xFFFF7A00, micro.getButton());
        assertEquals(Color.BLACK, micro.getBackground());

        // A non-null color must be valid hex; an unknown label fails too.
        assertThrows(JsonDataException.class, () -> adapter.fromJson(
                "{\"type\":\"micro\",\"answer\":\"orange\",\"question\":\"#1F2A44\",\"background\":\"#000000\",\"button\":\"#FF7A00\"}"));
        // An unknown type label fails the parse.
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"type\":\"neon\"}"));
    }

    @Test
    public void contrastColorIsBlackOnBrightAndWhiteOnDark() {
        ColorHelper helper = ColorHelper.INSTANCE;
        assertEquals(Color.BLACK, helper.getContrastColor(Color.WHITE));
        assertEquals(Color.WHITE, helper.getContrastColor(Color.BLACK));
        // Red weighs 255 * 0.299 = 76.2, under 130, so white is used.
        assertEquals(Color.WHITE, helper.getContrastColor(Color.RED));
        // Weighted 299/587/114: (0,220,0) is 129.1, just under the 130 threshold.
        assertEquals(Color.WHITE, helper.getContrastColor(Color.rgb(0, 220, 0)));
        // 230 * 0.587 = 135.0, over 130, so black is used.
        assertEquals(Color.BLACK, helper.getContrastColor(Color.rgb(0, 230, 0)));
        // An alpha factor of 0.5 gives an alpha byte of 0x80, and the RGB part stays the same.
        assertEquals(0x80FF0000, helper.getArgbValue(Color.RED, 0.5f));
    }
}
