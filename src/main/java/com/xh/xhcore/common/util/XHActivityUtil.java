/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers and starts screens from
 * it. With no activity, the start goes through the plain context with FLAG_ACTIVITY_NEW_TASK,
 * since a non-activity context must start a new task. The fragment and for-result variants lead
 * into the same method. finish does nothing when no activity is found.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts screens from any context (outside an activity as a new task) and finishes the activity
 * behind a context.
 */
public class XHActivityUtil {
    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null, false);
    }

    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        startActivity(context, cls, intent, false);
    }

    /**
     * @param finishCurrent also finish the activity that starts the new one
     */
    public static void startActivity(Context context, Class<?> cls, Intent intent, boolean finishCurrent) {
        // A null context or class makes the call do nothing.
        if (context == null || cls == null) {
            return;
        }
        // A caller's intent is changed in place (its component is set and a flag may be added),
        // not copied.
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(context, cls);
        Activity activity = findActivity(context);
        if (activity == null) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
            return;
        }
        activity.startActivity(target);
        // finishCurrent has no effect when the context has no activity behind it, because that
        // branch returns earlier.
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Starts the screen from the fragment's activity.
     */
    public static void startActivity(Fragment fragment, Class<?> cls, Intent intent) {
        if (fragment != null) {
            // A fragment that is not attached gives a null activity, which the null-context check
            // then ends.
            startActivity(fragment.getActivity(), cls, intent);
        }
    }

    public static void startActivityForResult(Context context, Class<?> cls, Intent intent, int requestCode) {
        Activity activity = findActivity(context);
        // Without an activity there is nothing to receive a result, so this falls back to a plain
        // start with a new task and drops the request code; a null class also ends there.
        if (activity == null || cls == null) {
            startActivity(context, cls, intent);
            return;
        }
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(activity, cls);
        activity.startActivityForResult(target, requestCode);
    }

    public static void finish(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.finish();
        }
    }

    private static Activity findActivity(Context context) {
        // Walks down base contexts until it meets an Activity; a chain with no Activity returns
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
