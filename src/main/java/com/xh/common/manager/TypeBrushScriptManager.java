/*
 * Hands out the Brush Script italic typeface, asked of FontProvider on every call. The shared
 * instance keeps no state of its own.
 */
package com.xh.common.manager;

import android.graphics.Typeface;

import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

/**
 * The handwritten-looking typeface (Brush Script) of teacher scores.
 */
public class TypeBrushScriptManager {
    private static final TypeBrushScriptManager INSTANCE = new TypeBrushScriptManager();

    public static TypeBrushScriptManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeFace() {
        return FontProvider.getTypeface(FontType.BRUSH_SCRIPT_MT_ITALIC);
    }
}
