package com.xh.common.base;

import android.app.Activity;

import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open BaseActivity screens (each adds itself on create and removes itself on
 * destroy).
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    /**
     * There is one stack, held by INSTANCE. getActivityStack hands out this live stack, not a
     * copy.
     */
    private final Stack<BaseActivity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(BaseActivity activity) {
        // Null and screens already in the stack are ignored, so each screen appears at most once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(BaseActivity activity) {
        activityStack.remove(activity);
    }

    public Stack<BaseActivity> getActivityStack() {
        return activityStack;
    }

    /** The top screen, or null when none is open. */
    public BaseActivity currentActivity() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            BaseActivity activity = activityStack.get(i);
            // Screens that are finishing are skipped. If every screen is finishing, the top one is
            // still returned rather than null.
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        // The loop walks a copy, so changes to the stack while screens finish cannot disturb it.
        for (BaseActivity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /** Closes the screens above the home page (the ContextMessage.HOME_ACTIVITYS names). */
    public void finishActivityToHome() {
        List<BaseActivity> copy = new ArrayList<>(activityStack);
        // The walk goes from the top down and stops at the first home screen, so that screen and
        // everything below it stay open. With no home screen in the stack, every screen is closed.
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (ContextMessage.HOME_ACTIVITYS.contains(activity.getClass().getSimpleName())) {
                return;
            }
            activity.finish();
            activityStack.remove(activity);
        }
    }

    /** Closes the class desk top and every screen opened above it. */
    public void finishOnlyDeskTopActivity() {
        finishOnlyDeskTopActivity(true);
    }

    /**
     * Closes the screens opened above the class desk top; withDeskTop also closes the desk top
     * itself.
     */
    public void finishOnlyDeskTopActivity(boolean withDeskTop) {
        List<BaseActivity> copy = new ArrayList<>(activityStack);
        int deskTop = -1;
        // If there are several desk tops, the topmost one is used.
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (isDeskTop(copy.get(i))) {
                deskTop = i;
                break;
            }
        }
        // With no desk top in the stack, nothing is closed.
        if (deskTop < 0) {
            return;
        }
        for (int i = copy.size() - 1; i > deskTop; i--) {
            copy.get(i).finish();
            activityStack.remove(copy.get(i));
        }
        if (withDeskTop) {
            copy.get(deskTop).finish();
            activityStack.remove(copy.get(deskTop));
        }
    }

    private static boolean isDeskTop(Activity activity) {
        String name = activity.getClass().getSimpleName();
        // The student desk top is matched by name suffix; the other two must match the simple name
        // exactly.
        return name.endsWith(ContextMessage.STU_DESKTOP_ACTIVITY)
                || name.equals(ContextMessage.MAINDESKTOPACTIVITY)
                || name.equals(ContextMessage.ASSIST_DESKTOP_ACTIVITY);
    }
}
