/*
 * Keeps a static, creation-ordered stack of live activities plus registries of fragments, dialog
 * fragments and message listeners, and uses them for two jobs: broadcasting string-keyed messages
 * and unwinding the activity stack. As ActivityLifecycleCallbacks it adds each activity on
 * creation, drops it on destruction and broadcasts ACTIVITY_RESUMED on resume. sendMsg always
 * delivers on the main thread, re-posting itself when called from another thread, and walks
 * fragments, both dialog kinds, BaseActivity instances and then listeners. The goBack and remove
 * methods scan the stack from the top, finishing activities until a target class is met, and their
 * top-down scans stop before index 0.
 */
package com.xh.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.BaseDialogFragment2;
import com.xh.common.base.BaseFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class ContextMessage implements Application.ActivityLifecycleCallbacks {
    /**
     * Callback for sendMsg receivers that are not fragments or activities; it receives the key and
     * payload on the main thread.
     */
    public interface IMessageListener {
        void onMessage(String msg, Object message);
    }

    public static final String MAINDESKTOPACTIVITY = "MainDeskTopActivity";
    public static final String STU_DESKTOP_ACTIVITY = "StudentDeskTopActivity";
    public static final String ASSIST_DESKTOP_ACTIVITY = "AssistantDeskTopActivity";
    public static final String STU_Home_ACTIVITY = "HomePageActivity";
    public static final String Tea_Home_ACTIVITY = "TeaHomePageActivity";
    /**
     * Simple class names whose resume does not trigger the ACTIVITY_RESUMED broadcast; the list is
     * public and mutable, so entries added elsewhere take effect on the next resume.
     */
    public static ArrayList<String> HOME_ACTIVITYS = new ArrayList<>();
    public static final String ACTIVITY_RESUMED = "activity_resumed";

    static {
        HOME_ACTIVITYS.add("HomePageActivity");
        HOME_ACTIVITYS.add("TeacherHomePageActivity");
        HOME_ACTIVITYS.add("SearchClassRoomActivity");
        HOME_ACTIVITYS.add("CollectionActivity");
        HOME_ACTIVITYS.add("HideListActivity");

    }

    static String TAG = ContextMessage.class.getSimpleName();
    /**
     * Ordered by creation: the last element is the top of the stack and index 0 the bottom.
     * Entries are added and removed by the lifecycle callbacks and by the remove methods below,
     * and none of these static lists is locked.
     */
    static List<Activity> activityList = new ArrayList<>();
    static List<BaseFragment> fragmentList = new ArrayList<>();
    static List<BaseDialogFragment> sBaseDialogFragmentList = new ArrayList<>();
    static List<BaseDialogFragment2> sBaseDialogFragmentList2 = new ArrayList<>();
    /**
     * Created lazily by addMessageListener and null until then, so every reader checks for null
     * first.
     */
    private static List<IMessageListener> messageListenerList;

    /**
     * A duplicate registration is ignored, so a fragment receives each message once; it stays
     * registered until unRegister is called.
     */
    public static void register(BaseFragment fragment) {
        if (!fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }
    }

    public static void unRegister(BaseFragment fragment) {
        fragmentList.remove(fragment);
    }

    public static void register(BaseDialogFragment fragment) {
        if (!sBaseDialogFragmentList.contains(fragment)) {
            sBaseDialogFragmentList.add(fragment);
            XHLog.d(TAG, "register: ");
        }
    }

    public static void register(BaseDialogFragment2 fragment) {
        if (!sBaseDialogFragmentList2.contains(fragment)) {
            sBaseDialogFragmentList2.add(fragment);
            XHLog.d(TAG, "register: ");
        }
    }

    /**
     * Looks for a running process named exactly like this package whose importance is
     * IMPORTANCE_FOREGROUND; a null process list or no match yields false.
     */
    public static boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) Utils.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = Utils.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void unRegister(BaseDialogFragment fragment) {
        sBaseDialogFragmentList.remove(fragment);
    }

    public static void unRegister(BaseDialogFragment2 fragment) {
        sBaseDialogFragmentList2.remove(fragment);
    }

    /**
     * Walks from the top toward index 1, finishing every activity above the topmost one whose full
     * class name matches destActivity; that match is removed from the list and finished, and the
     * walk stops. Activities finished on the way stay listed until onActivityDestroyed removes
     * them. With no match, everything above index 0 is finished.
     */
    public static void removeCurrentActivity(Activity destActivity) {
        for (int i = activityList.size() - 1; i > 0; i--) {
            Activity activity = activityList.get(i);

            if (destActivity.getComponentName().getClassName().equals(activity.getComponentName().getClassName())) {
                activityList.remove(i);
                activity.finish();
                return;
            }

            activity.finish();
        }
    }


    /**
     * Removes only the list entry of the topmost activity with the same full class name, finishing
     * nothing. Example: [A, B, C] with destActivity of class B removes index 1, giving [A, C];
     * with no match above index 0 the list is unchanged.
     */
    public static void resetReloadActivitys(Activity destActivity) {
        int totalActivityCount = activityList.size();
        Log.e("移除activity", "activity:" + destActivity.getComponentName().getClassName());
        for (int i = totalActivityCount - 1; i > 0; i--) {
            Activity activity = activityList.get(i);
            Log.e("移除activity", "activity.getComponentName().getClassName():" + activity.getComponentName().getClassName());

            if (destActivity.getComponentName().getClassName().equals(activity.getComponentName().getClassName())) {
                Log.e("移除activity", "成功activityName:" + destActivity.getComponentName().getClassName());
                activityList.remove(i);
                return;
            }
        }
    }

    /*
     * 删除destActivity之前的生命周期
     */
    public static void removeBeforeCurrentActivity(Activity destActivity) {
        // Finishes each activity above the topmost one of destActivity's class and leaves that one
        // running; the list itself is not edited here.
        for (int i = activityList.size() - 1; i > 0; i--) {
            Activity activity = activityList.get(i);

            if (destActivity.getComponentName().getClassName().equals(activity.getComponentName().getClassName())) {
                return;
            }

            activity.finish();
        }
    }

    /**
     * Finishes every activity except the one at index 0 and leaves the list entries for
     * onActivityDestroyed to remove.
     */
    public static void removeAllActivity() {
        for (int i = activityList.size() - 1; i > 0; i--) {
            Activity activity = activityList.get(i);
            activity.finish();
        }
    }

    public static void goBackToDeskTop() {
        try {
            // Iterating a copy keeps the indices stable if the live list changes while the loop
            // runs.
            ArrayList<Activity> copyActivityList = new ArrayList<Activity>(
                    activityList);
            for (int i = copyActivityList.size() - 1; i > 0; i--) {
                Activity activity = copyActivityList.get(i);

                // Matches by simple class name, whereas the remove methods above compare full
                // component class names.
                if (activity.getClass().getSimpleName().equals(MAINDESKTOPACTIVITY))
                    return;

                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goBackToStuDeskTop() {
        try {
            ArrayList<Activity> copyActivityList = new ArrayList<Activity>(
                    activityList);
            for (int i = copyActivityList.size() - 1; i > 0; i--) {
                Activity activity = copyActivityList.get(i);

                String name = activity.getClass().getSimpleName();
                // Which desktop ends the unwind depends on the client role: SimpleDeskTopActivity
                // in the simple app, StudentDeskTopActivity otherwise; an AssistantDeskTopActivity
                // stops it in both cases.
                if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    if (name.equals("SimpleDeskTopActivity"))
                        return;
                } else {
                    if (name.equals(STU_DESKTOP_ACTIVITY))
                        return;
                }

                if (name.equals(ASSIST_DESKTOP_ACTIVITY))
                    return;

                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goBackToStuHome() {
        try {
            ArrayList<Activity> copyActivityList = new ArrayList<Activity>(
                    activityList);
            for (int i = copyActivityList.size() - 1; i > 0; i--) {
                Activity activity = copyActivityList.get(i);

                // Same top-down unwind as goBackToDeskTop, stopping at HomePageActivity.
                if (activity.getClass().getSimpleName().equals(STU_Home_ACTIVITY))
                    return;

                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goBackToTeaHome() {
        try {
            ArrayList<Activity> copyActivityList = new ArrayList<Activity>(
                    activityList);
            for (int i = copyActivityList.size() - 1; i > 0; i--) {
                Activity activity = copyActivityList.get(i);

                // Same unwind again, stopping at TeaHomePageActivity.
                if (activity.getClass().getSimpleName().equals(Tea_Home_ACTIVITY))
                    return;

                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isContainsTeaHome() {
        try {
            ArrayList<Activity> copyActivityList = new ArrayList<Activity>(
                    activityList);
            // True when a TeaHomePageActivity sits anywhere from the top down to index 1; the
            // entry at index 0 is not examined.
            for (int i = copyActivityList.size() - 1; i > 0; i--) {
                Activity activity = copyActivityList.get(i);

                if (activity.getClass().getSimpleName().equals(Tea_Home_ACTIVITY)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isContainsStuHome() {
        try {
            ArrayList<Activity> copyActivityList = new ArrayList<Activity>(
                    activityList);
            // Same scan as isContainsTeaHome, looking for HomePageActivity.
            for (int i = copyActivityList.size() - 1; i > 0; i--) {
                Activity activity = copyActivityList.get(i);

                if (activity.getClass().getSimpleName().equals(STU_Home_ACTIVITY)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Activity getTopActivity() {
        // Last-created live activity, or null when none is tracked.
        return activityList.size() == 0 ? null : activityList.get(activityList.size() - 1);
    }

    public static Activity getSecondActivity() {
        // The entry just below the top, or null when fewer than two are tracked.
        return activityList.size() <= 1 ? null : activityList.get(activityList.size() - 2);
    }

    public static void sendMsg(final String msg, final Object message) {
        // An empty or null key is dropped without delivery.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Delivery order is fixed: fragments, BaseDialogFragment, BaseDialogFragment2, activities
        // that extend BaseActivity, then listeners. The first four loops re-read size() on each
        // pass over the live lists.
        if(ViewUtils.isMainThread()){
            for (int i = 0; i < fragmentList.size() ; i++) {
                fragmentList.get(i).onMsgEvent(msg, message);
            }

            for (int i = 0; i < sBaseDialogFragmentList.size() ; i++) {
                sBaseDialogFragmentList.get(i).onMsgEvent(msg, message);
            }

            for (int i = 0; i < sBaseDialogFragmentList2.size() ; i++) {
                sBaseDialogFragmentList2.get(i).onMsgEvent(msg, message);
            }

            for (int i = 0; i < activityList.size(); i++) {
                Activity activity = activityList.get(i);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).onMsgEvent(msg, message);
                }
            }

            if (messageListenerList != null) {
                // Listeners are called from a copy, newest-added first, so a listener may add or
                // remove listeners during delivery without disturbing this pass.
                List<IMessageListener> messageListeners = new ArrayList<>();
                messageListeners.addAll(messageListenerList);
                for (int i = messageListeners.size() - 1; i >= 0; i--) {
                    IMessageListener messageListener = messageListeners.get(i);
                    messageListener.onMessage(msg, message);
                }
            }
        }else{
            // Off the main thread the call is re-posted and repeats itself there, so receivers
            // always run on the main thread.
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    sendMsg(msg ,message);
                }
            });
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Pushes the new activity on top; the contains check prevents a second entry if the same
        // instance is reported twice.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resume outside HOME_ACTIVITYS broadcasts ACTIVITY_RESUMED with an empty-string
        // payload to all receivers through sendMsg.
        if(!HOME_ACTIVITYS.contains(activity.getClass().getSimpleName())) {
            sendMsg(ACTIVITY_RESUMED, "");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This is what clears the entries of activities finished by the unwind methods, which
        // mostly leave the list untouched.
        activityList.remove(activity);
    }

    public static void addMessageListener(IMessageListener messageListener) {
        if (messageListenerList == null) {
            messageListenerList = new ArrayList<>();
        }

        // Ignores null and an instance that is already registered.
        if (messageListener != null && !messageListenerList.contains(messageListener)) {
            messageListenerList.add(messageListener);
        }
    }

    /**
     * When two or more tracked activities share this activity's simple class name, removes the
     * entry of the lowest-indexed one without finishing it; a single occurrence is kept. Example:
     * [A, B, C, B] with a B gives index 1 and count 2, leaving [A, C, B].
     */
    public static void removeHasExitTopActivity(Activity activity) {
        try {
            String currentSimpleName = activity.getClass().getSimpleName();
            int index = 0;
            int count = 0;
            for(int i =0; i < activityList.size(); i++) {
                if(activityList.get(i).getClass().getSimpleName().equals(currentSimpleName)) {
                    if(count == 0) index = i;
                    count ++;
                }
            }

            if (count > 1) activityList.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeActivity(Activity activity) {
        try {
            // Removes the instance from the list without finishing it; an absent instance leaves
            // the list unchanged.
            activityList.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeMessageListener(IMessageListener messageListener) {
        // A no-op when no listener was ever added or the argument is null.
        if (messageListenerList != null && messageListener != null) {
            messageListenerList.remove(messageListener);
        }
    }

}
