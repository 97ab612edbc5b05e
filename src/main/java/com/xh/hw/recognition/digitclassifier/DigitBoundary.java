package com.xh.hw.recognition.digitclassifier;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

/**
 * One digit found in the score image: its pixels, where it stood, and the label the classifier
 * gave it.
 */
public class DigitBoundary {
    public Mat digit;
    public Rect bounding;
    /**
     * The constructor leaves this unset, so it is null until a label is assigned.
     */
    public Character label;

    public DigitBoundary(Mat digit, Rect bounding) {
        this.digit = digit;
        this.bounding = bounding;
    }
}
