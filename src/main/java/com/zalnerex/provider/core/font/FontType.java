package com.zalnerex.provider.core.font;

/**
 * The fonts the platform provides; each is a file under assets/fonts.
 */
public enum FontType {
    /**
     * Paths are relative to the assets root. A missing file only shows up when its typeface is
     * first requested.
     */
    DIN_BOLD("fonts/DIN-Bold.ttf"),
    DIN_REGULAR("fonts/DIN-Regular.ttf"),
    SANS_BOLD("fonts/Sans-Bold.ttf"),
    BRUSH_SCRIPT_MT_ITALIC("fonts/BrushScriptMT-Italic.ttf");

    private final String assetPath;

    FontType(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
