/*
 * Static helpers that resolve colour and dimension resources for a context, and walk a view's
 * context chain up to its Activity.
 */
package com.xh.handwritingtool.uils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Resource look-ups for the toolbar.
 */
public class HandToolUtils {

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** A dimension resource in whole pixels. */
    public static int getDimension(Context context, int dimenResId) {
        // getDimensionPixelSize rounds to whole pixels and makes any non-zero size at least one
        // pixel.
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    /** The activity the view lives in, or null. */
    public static Activity findActivityByView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // An Activity is itself a ContextWrapper, so it is checked before unwrapping. Each
        // getBaseContext call peels one wrapper, such as a theme wrapper around the activity. The
        // loop stops at a context that is not a wrapper, including null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Fallback when the view's own chain holds no Activity: the root view's context is tried
        // once, without unwrapping.
        View root = view.getRootView();
        if (root != null && root != view) {
            Context rootContext = root.getContext();
            if (rootContext instanceof Activity) {
                return (Activity) rootContext;
            }
        }
        return null;
    }
}
