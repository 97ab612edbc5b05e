package com.pelnotor.xh_handwriting.inner;

/**
 * The header values of one stroke string ("w,h,strokeW,strokeH&version@paintSize@density") and
 * its path part (every path prefixed with "=").
 */
public class StrokeInfo {
    public int width;
    public int height;
    public int strokeWidth;
    public int strokeHeight;
    public String version;
    public float paintSizeThreshold;
    /**
     * Stays 1 when the header has no density.
     */
    public float strokeDensity = 1f;
    /**
     * Starts with "=" when there are paths, and is empty otherwise.
     */
    public String paths = "";
}
