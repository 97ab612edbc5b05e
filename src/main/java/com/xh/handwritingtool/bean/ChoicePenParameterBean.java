/*
 * Mutable value holder for a pen setting: the colour, the draw type and two image ints for the pen
 * button. Callers fill it through the constructors or setters and read it back through the
 * getters, with no checks on the values.
 */
package com.xh.handwritingtool.bean;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * The pen chosen in the toolbar: colour, type and the two images of the pen button.
 */
public class ChoicePenParameterBean {
    private int penColor;
    /**
     * CURVE unless a constructor or the setter sets another type. The two-argument constructor
     * stores whatever it is given, including null.
     */
    private DrawType penDrawType = DrawType.CURVE;
    /**
     * Both image fields stay 0 unless set or copied.
     */
    private int headTopPenDrawable;
    private int headBottomPenDrawable;

    public ChoicePenParameterBean() {
    }

    public ChoicePenParameterBean(int penColor, DrawType penDrawType) {
        this.penColor = penColor;
        this.penDrawType = penDrawType;
    }

    /**
     * Copies all four fields. A null other leaves the defaults: colour 0, CURVE and both images 0.
     */
    public ChoicePenParameterBean(ChoicePenParameterBean other) {
        if (other != null) {
            penColor = other.penColor;
            penDrawType = other.penDrawType;
            headTopPenDrawable = other.headTopPenDrawable;
            headBottomPenDrawable = other.headBottomPenDrawable;
        }
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public DrawType getPenDrawType() {
        return penDrawType;
    }

    public void setPenDrawType(DrawType penDrawType) {
        this.penDrawType = penDrawType;
    }

    public int getHeadTopPenDrawable() {
        return headTopPenDrawable;
    }

    public void setHeadTopPenDrawable(int headTopPenDrawable) {
        this.headTopPenDrawable = headTopPenDrawable;
    }

    public int getHeadBottomPenDrawable() {
        return headBottomPenDrawable;
    }

    public void setHeadBottomPenDrawable(int headBottomPenDrawable) {
        this.headBottomPenDrawable = headBottomPenDrawable;
    }

    @Override
    public String toString() {
        // Prints all four fields, for logging.
        return "ChoicePenParameterBean{penColor=" + penColor + ", penDrawType=" + penDrawType
                + ", headTopPenDrawable=" + headTopPenDrawable + ", headBottomPenDrawable=" + headBottomPenDrawable + '}';
    }
}
