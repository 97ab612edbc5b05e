package com.pelnotor.xh_handwriting;

/**
 * Stroke and shape kinds. The code is what the stroke string stores as a path's first field.
 */
public enum DrawType {
    /**
     * These codes are written into stroke strings, so existing codes must keep their values and
     * new types need new codes.
     */
    CURVE(1), LINE(2), DASH(3), DASHLINE(4), ARROW(5), MARKER_CURVE(6),
    TRIANGLE(7), TRAPEZIUM(8), RECTANGLE(9), OVAL(10), CIRCLE(11), CIRCLE_INCLUSIVE_CENTER(12),
    COORDINATE(13), NUMBER_AXIS(14), ARC(15), ARC2(16), PARALLELOGRAM(17), RHOMBUS(18),
    CUBE(19), CYLINDER(20), CONE(21), TRIANGULAR_PYRAMID(22), RECTANGULAR_PYRAMID(23), SPHERE(24);

    private final int code;

    DrawType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Only straight-edged closed shapes can be turned with the rotate button. */
    public boolean isSupportRotate() {
        switch (this) {
            case TRIANGLE:
            case RECTANGLE:
            case TRAPEZIUM:
            case PARALLELOGRAM:
            case RHOMBUS:
                return true;
            default:
                return false;
        }
    }

    /** Unknown codes fall back to CURVE. */
    public static DrawType toDrawType(int code) {
        // Linear scan; the first type with a matching code wins.
        for (DrawType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return CURVE;
    }

    public static boolean isDefDrawType(int code, DrawType type) {
        // A null type never matches.
        return type != null && type.code == code;
    }

    /** Shapes edited in the overlay; free strokes, lines and arrows are not. */
    public static boolean isGeometryType(DrawType type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case CURVE:
            case LINE:
            case DASH:
            case DASHLINE:
            case ARROW:
            case MARKER_CURVE:
                return false;
            default:
                return true;
        }
    }

    public static boolean isGeometryType(int code) {
        // Unknown codes map to CURVE and so count as non-geometry.
        return isGeometryType(toDrawType(code));
    }

    public static boolean isArcType(DrawType type) {
        return type == ARC || type == ARC2;
    }

    /** 3D solids whose last point holds a relative offset instead of a position. */
    public static boolean isSpecial3DType(int code) {
        return code == CUBE.code || code == CYLINDER.code || code == CONE.code;
    }

    /**
     * Counts only the same three solids as isSpecial3DType; the pyramids and the sphere are not
     * included.
     */
    public static boolean is3DType(int code) {
        return isSpecial3DType(code);
    }
}
