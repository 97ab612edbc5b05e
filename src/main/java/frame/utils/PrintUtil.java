/*
 * Logs at debug level a stack built from a fresh Throwable.
 */
package frame.utils;

import android.util.Log;

public class PrintUtil {
    /**
     * Logs the caller's stack, at most maxDepth frames (all when negative).
     */
    public static void printCallStack(String tag, int maxDepth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder("call stack:");
        int count = 0;
        // Starting at 1 skips the frame of printCallStack itself; maxDepth 0 logs only the header.
        for (int i = 1; i < stack.length; i++) {
            if (maxDepth >= 0 && count >= maxDepth) {
                break;
            }
            sb.append("\n    at ").append(stack[i]);
            count++;
        }
        Log.d(tag, sb.toString());
    }
}
