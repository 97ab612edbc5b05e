package com.xh.player.util;

/**
 * Base64 of the pictures a course file embeds (PictureEntity "Graphic=" images), decoded with the
 * platform codec; line breaks inside the text are allowed.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String text) {
        // DEFAULT accepts line breaks in the text; malformed Base64 throws
        // IllegalArgumentException.
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
