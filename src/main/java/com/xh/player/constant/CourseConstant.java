package com.xh.player.constant;

/**
 * Version of the course maker that PackCwpFile writes into each layer line of a recorded .cwp.
 * The player (ActionReader) reads a stroke's pen size from version 122 on and its eraser size
 * from version 220 on, and the recorder writes both, so recordings carry 220.
 */
public final class CourseConstant {

    /**
     * Must stay at 220 or above, or the player skips the eraser size the recorder writes.
     */
    public static final int MAKER_VERSION_CODE = 220;
    public static final String MAKER_VERSION_NAME = "2.2.0";

    private CourseConstant() {
    }
}
