package com.xh.handwritingtool.bean;

/**
 * Starting pen size; code is the index into PenResConfig.penSizeArray.
 */
public enum InitialPenSize {
    /**
     * Each code equals the enum's position, 0 to 4. Because the codes are explicit, reordering the
     * constants would not change them.
     */
    SMALL(0), NORMAL(1), MIDDLE(2), LARGE(3), BRUSH(4);

    private final int code;

    InitialPenSize(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
