/*
 * Keeps a single on-screen log panel that follows the app's foreground activity. init stores a
 * persistent flag, registers activity lifecycle callbacks, attaches focus and configuration
 * listeners to the activity and subscribes to PLog. The panel appears only when the tracked
 * activity gains focus, after which the focus listener is removed. Resuming any BaseActivity
 * retargets the panel to it, pausing or destroying the tracked one hides it, and clearAll undoes
 * all of this and clears the flag. Log messages reach the panel through Utils.sHandler.
 */
package com.xh.log;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.listener.ActivityLifecycleCallbacksAdapter;
import frame.utils.PLog;

public class LogManager {

    private static volatile LogManager instance;
    private LogLayout mLogPopup;
    private BaseActivity curActivity;
    private Application mApplication;

    private boolean isInit;
    private static final String LOG_INIT_KEY = "LOG_INIT_KEY";

    public static LogManager getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }

        return instance;
    }


    private LogManager() {

    }

    public void checkToReset(){
        // Restores the panel after a restart when the flag stored by an earlier init is still
        // true, attaching it to the current activity.
        boolean isInit = XHSPUtil.getBoolean(LOG_INIT_KEY);
        if (isInit){
            init(AppManager.getAppManager().currentActivity());
        }
    }

    public void init(BaseActivity context) {
        isInit = true;
        XHSPUtil.put(LOG_INIT_KEY,true);
        mLogPopup = new LogLayout(context.getApplicationContext());
        BaseActivity activity = context;
        mApplication = activity.getApplication();
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        show(context);
        // From here on, every PLog message is forwarded to the panel until clearAll removes the
        // listener.
        PLog.addLogListener(mLogListener);

    }
    public void clearAll(){
        isInit = false;

        XHSPUtil.put(LOG_INIT_KEY,false);
        PLog.removeLogListener(mLogListener);

        curActivity = null;
        hide();
        if (mLogPopup!=null) {
            mLogPopup.clear();
        }
        if (mApplication!=null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        mApplication = null;
        mLogPopup = null;
    }

    public boolean isInit(){
        return isInit;
    }

    public void show(BaseActivity activity) {
        // Only registers listeners; the panel appears when this activity next reports focus.
        curActivity = activity;
        activity.addOnActivityFocusListener(mFocusListener);
        activity.addOnConfigurationChangedListener(mConfigurationChangedListener);


    }

    /**
     * 日志界面在获得焦点时显示后, 移除焦点监听
     */
    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mFocusListener);
    }

    public void hide() {
        if (curActivity != null) {
            curActivity.removeOnActivityFocusListener(mFocusListener);
            curActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }
        curActivity = null;

        if (mLogPopup != null) {
            mLogPopup.hide();
        }
    }

    private boolean isShow() {
        if (mLogPopup != null) {
            return mLogPopup.isShow();
        }
        return false;
    }

    private BaseActivity.OnActivityFocusListener mFocusListener = (activity, hasFocus) -> {
        if (hasFocus && mLogPopup != null) {
            mLogPopup.show(activity);
            removeFocusListener(activity);
        }
    };
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (activity, newConfig) -> {
        // On a configuration change, a visible panel is hidden and the listeners are added again,
        // so it shows on the next focus.
        if (isShow()) {
            hide();
            show(activity);
        }
    };

    private PLog.OnLogListener mLogListener = (type, tag, msg) -> {
        Handler handler = Utils.sHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mLogPopup != null) {
                    // Type D, tag Net and msg ok give "D/Net: ok"; the line is added on
                    // Utils.sHandler's thread, since adding it creates a view.
                    String log = type + "/" + tag + ": " + msg;
                    mLogPopup.addLog(log);
                }
            }
        });
    };

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            if (activity instanceof BaseActivity) {
                show((BaseActivity) activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            // Only a pause of the tracked activity hides the panel; pauses of other activities
            // leave it in place.
            if (isShow() && activity == curActivity) {
                hide();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            if (activity == curActivity) {
                hide();
            }
        }
    };

}
