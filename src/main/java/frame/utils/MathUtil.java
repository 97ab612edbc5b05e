/*
 * The four overloads for int, long, float and double all use the same max(min, min(max, value))
 * form.
 */
package frame.utils;

/**
 * Clamps a value into [min, max].
 */
public class MathUtil {
    public static int limitValue(int min, int max, int value) {
        // If min is above max, min wins. For example, limitValue(5, 3, 4) gives 5.
        return Math.max(min, Math.min(max, value));
    }

    public static long limitValue(long min, long max, long value) {
        return Math.max(min, Math.min(max, value));
    }

    public static float limitValue(float min, float max, float value) {
        return Math.max(min, Math.min(max, value));
    }

    public static double limitValue(double min, double max, double value) {
        return Math.max(min, Math.min(max, value));
    }
}
