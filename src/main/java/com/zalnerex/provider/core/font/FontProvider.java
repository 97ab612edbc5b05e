/*
 * Caches one Typeface per FontType. It creates each from its asset the first time it is asked for
 * and then returns that same object.
 */
package com.zalnerex.provider.core.font;

import android.graphics.Typeface;

import com.xh.common.util.Utils;

import java.util.EnumMap;
import java.util.Map;

/**
 * Typefaces of the platform fonts, loaded once from the app's assets.
 */
public class FontProvider {

    private static final Map<FontType, Typeface> TYPEFACES = new EnumMap<>(FontType.class);

    /**
     * Being synchronized keeps two threads from each loading the same font.
     */
    public static synchronized Typeface getTypeface(FontType fontType) {
        Typeface typeface = TYPEFACES.get(fontType);
        if (typeface == null) {
            // When the asset cannot be loaded, createFromAsset throws and nothing is cached. The
            // next call tries again.
            typeface = Typeface.createFromAsset(Utils.getContext().getAssets(), fontType.getAssetPath());
            TYPEFACES.put(fontType, typeface);
        }
        return typeface;
    }
}
