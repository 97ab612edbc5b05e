package com.xh.player.util;

import android.graphics.Color;

/**
 * Colours of the player: the pen-mark colour, and pen colours read back from recorded actions.
 */
public final class ColorUtil {

    /**
     * Colour of the pen mark and of strokes drawn with the no-path pen.
     */
    public static final int BLUE = 0xFF1E88E5;

    private ColorUtil() {
    }

    /**
     * Reads a colour written into an action file. Actions store the colour int in decimal
     * (for example "-65536" for red); an unsigned decimal such as "4294901760" is read as the same
     * colour, and a "#RRGGBB" / "#AARRGGBB" text is read as a colour string.
     */
    public static int toColor(String value) {
        // Surrounding spaces are allowed. A null value throws, and so does text that is neither a
        // number nor a colour string.
        String text = value.trim();
        if (text.startsWith("#")) {
            return Color.parseColor(text);
        }
        // Parsed as a long so that both signed and unsigned 32-bit values give the same ARGB int.
        return (int) Long.parseLong(text);
    }
}
