package com.xh.answersheet.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context helpers for the answer-card views.
 */
public class ContextUtils {

    /**
     * The Activity a view's context stands for, looking through ContextWrappers (e.g. a
     * ContextThemeWrapper); null when the context belongs to no Activity.
     */
    public static Activity unwrap(Context context) {
        // Stops at the first context that is not a ContextWrapper, which yields null; a null
        // context also yields null.
        while (context instanceof ContextWrapper) {
            // Checked inside the loop because an Activity is itself a ContextWrapper.
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
