/*
 * Base activity that keeps AppManager's activity list in step with the lifecycle, logs each touch
 * as a click or a move, and fans events out to listeners other code registers: lifecycle,
 * start/stop "focus", configuration changes, activity results and back-key interception. Every
 * listener list is created on the first add and copied before it is walked, so a listener may add
 * or remove listeners during its own callback. doActivityLife reports lifecycle states as
 * integers: 1 create, 2 start, 3 restart, 4 resume, 5 pause, 6 stop, 7 destroy, 8 the one-time
 * onMyDestroy. isDestroyAlready ensures onMyDestroy runs once, from whichever of finish, the
 * two-argument onSaveInstanceState or onDestroy comes first. After the layout is set, a posted
 * onUiReady attaches a repeat-click touch listener to clickable views.
 */
package com.xh.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.uilib.headtoast.HeadToast;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.receiver.OnAppBackHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ExitApp;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.TipUpdateView;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewLooper;
import com.xh.common.util.ViewUtils;
import com.xh.common.widget.DelayContinuousTouchListener;
import com.xh.common.widget.HeadWidget;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.config.BaseXHActivityConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基类
 */
public abstract class BaseActivity<V, T extends XhBasePresenter<V>> extends BaseStatusActivity<V, T> implements IBaseView, ScreenAutoTracker {

    private static final String TAG = "BaseActivity";
    private TipUpdateView mTipUpdateView = new TipUpdateView();
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against ACTION_UP to tell a click
     * from a move.
     */
    public Point mPoint = new Point();

    /**
     * Consulted from the most recently added back to the first; the first one that returns true
     * consumes the back key.
     */
    private List<Interpolator> backInterpolatorList; //拦截返回按键的监听
    private List<OnActivityFocusListener> onActivityFocusListenerList;
    private List<OnConfigurationChangedListener> onConfigurationChangedListenerList;
    /**
     * True between onStart and onStop, not window focus; a new focus listener receives it as soon
     * as it registers.
     */
    private boolean hasFocus = false;
    /**
     * Pixel distance within which a touch that goes down and up still counts as a click.
     */
    private int scaledTouchSlop;

    /**
     * 页面生命周期及页面结果监听
     */
    private List<OnActivityLifeListener> activityLifeListenerList;
    private List<OnActivityResultListener> activityResultListenerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ViewConfiguration vc = ViewConfiguration.get(this);
        // Read before anything else in onCreate so dispatchTouchEvent has a slop for the first
        // touch.
        scaledTouchSlop = vc.getScaledTouchSlop();

        // Unless this is the launcher activity, the application's toCreate runs here when isInit
        // is false, before super.onCreate builds the view.
        if (!isLauncherActivity()) {
            if (!XHApplication.getXHApplication().isInit) {
                XHApplication.getXHApplication().toCreate();
            }
        }
        if (isNeedSetRequestedOrientation()) {
            // Set before super.onCreate; subclasses that must keep their own orientation override
            // isNeedSetRequestedOrientation to return false.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        AppManager.getAppManager().addActivity(this);
        // Every new instance starts with false; reload sets true only on the instance it finishes.
        isReload = false;
        super.onCreate(savedInstanceState);
        // State 1 reaches only listeners added during super.onCreate, since the lists are empty
        // before it.
        doActivityLife(1);
        initViewListener();
    }


    /**
     * 获取截屏View,默认返回Content
     */
    protected View getScreenShotView() {
        return getContentView();
    }

    /**
     * 记录点击与滑动的操作路径
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so extra fingers' pointer-down and pointer-up
        // events are neither recorded nor logged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) event.getRawX();
            mPoint.y = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: slop 16, down at (100,200), up at (110,190): both differences are 10, at
            // most 16, so a click is logged; up at (130,200) logs a move instead.
            if (isSamePoint((int) event.getRawX(), (int) event.getRawY())) {
                HLog.logInOper("opPath", "click " + (int) event.getRawX() + "," + (int) event.getRawY());
            } else {
                HLog.logInOper("opPath", "move " + mPoint.x + "," + mPoint.y + "-->" + (int) event.getRawX() + "," + (int) event.getRawY());
            }
        }
        // Logging never consumes the event; normal dispatch always continues.
        return super.dispatchTouchEvent(event);
    }

    private boolean isSamePoint(int x, int y) {
        if (Math.abs(x - mPoint.x) <= scaledTouchSlop && Math.abs(y - mPoint.y) <= scaledTouchSlop) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 屏幕适配配置
     */
    @Override
    public BaseXHActivityConfig getActivityConfig() {
        return new BaseXHActivityConfig() {
            @Override
            public DensityAdaptationMode getDensityAdaptationMode() {
                // Both branches return ADAPTATION_MODE_WIDTH, so density adaptation follows width
                // whatever the requested orientation.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    //当前为横屏
                    return DensityAdaptationMode.ADAPTATION_MODE_WIDTH;
                } else {
                    return DensityAdaptationMode.ADAPTATION_MODE_WIDTH;
                }

            }
        };
    }

    /**
     * The target reads the bundle from the intent extra "bundle"; a null context only logs and
     * opens nothing.
     */
    public static void launcher(Context context, Class classz, Bundle bundle) {
        if (context == null) {
            HLog.e(TAG, "open " + classz + " context is null");
            return;
        }
        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        Intent i = new Intent(contextSoftReference.get(), classz);
        i.putExtra("bundle", bundle);
        contextSoftReference.get().startActivity(i);
    }

    /**
     * A given intent keeps its extras and flags and only has its target class replaced; a null
     * intent becomes a bare one for classz.
     */
    public static void intentLauncher(Context context, Class classz, Intent intent) {
        if (context == null) {
            HLog.e(TAG, "open " + classz + " context is null");
            return;
        }

        SoftReference<Context> contextSoftReference = new SoftReference<>(context);
        if (intent == null) {
            intent = new Intent(contextSoftReference.get(), classz);
        } else {
            intent.setClass(contextSoftReference.get(), classz);
        }
        contextSoftReference.get().startActivity(intent);
    }


    public View getContentView() {
        return findViewById(android.R.id.content);
    }


    /**
     * Set from NetWorkUtil when the layout is set, then updated by onMsgEvent.
     */
    public boolean netWorkStatus;

    /**
     * A value of -1 means disconnected and any other value connected; subclasses get both the
     * boolean and the raw value through netWorkChange.
     */
    public void onMsgEvent(String msgName, Object msgValue) {
        if (msgName.equals("net_work_status")) {
            int netWorkStatus = (int) msgValue;
            if (netWorkStatus == -1) {
                //断网
                this.netWorkStatus = false;
            } else {
                //网络重连
                this.netWorkStatus = true;
            }
            netWorkChange(this.netWorkStatus, netWorkStatus);
        }
    }

    /**
     * Empty hook; override to react to network changes.
     */
    protected void netWorkChange(boolean netWorkStatus, int status) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registered result listeners run after super, for every request code, each getting the
        // same arguments.
        doActivityResult(requestCode, resultCode, data);
    }

    /**
     * Red top toast for errors; showSuccessToast below differs only in its black background.
     */
    public void showErrorToast(String text) {
        HeadToast.create(this)
                .setText(text)
                .setBackgroundColorInt(Color.RED)
                .showIcon(false)
                .show();
    }

    public void showSuccessToast(String text) {
        HeadToast.create(this)
                .setText(text)
                .setBackgroundColorInt(Color.BLACK)
                .showIcon(false)
                .show();
    }

    protected <T extends View> T generateFindViewById(int id) {
        return this.findViewById(id);
    }

    protected AlertDialog.Builder builder;

    public CustomDialog showDialog(View view) {
        CustomDialog customDialog = new CustomDialog(this);
        // show() comes first so the dialog's window exists before its content and background are
        // replaced; clearing FLAG_ALT_FOCUSABLE_IM lets inputs in the view use the soft keyboard.
        customDialog.show();
        Window window = customDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return customDialog;
    }

    public AlertDialog showDialog(View view, int width) {
        // The builder is kept and reused; each call still creates and shows a new dialog from it.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 允许弹框内的输入框使用输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width goes straight into the window's LayoutParams, so it is in pixels or a constant
        // such as MATCH_PARENT (-1).
        lp.width = width;// 宽度
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    public void hideSoftKeyboard() {
        // call() sleeps 500 ms, then onResult hides the keyboard from the focused view's window,
        // if there is one; any exception is printed and ignored.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    public boolean getHasNoNetWorkStatus() {
        // Passes the last known netWorkStatus to NetWorkCheckHelper, which decides the result.
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }

    protected boolean isNeedSetRequestedOrientation() {
        return true;
    }

    protected boolean isNeedHeadView() {
        // Default false, so the layout is set by super.setXHContentView without a HeadWidget.
        return false;
    }

    protected HeadWidget mHeadWidget;
    /**
     * Guard that lets onMyDestroy run once per instance.
     */
    protected boolean isDestroyAlready;
    protected boolean isReload;

    @Override
    protected void onRestart() {
        // Registered again on restart and on resume, as well as in onCreate.
        AppManager.getAppManager().addActivity(this);
        super.onRestart();
        doActivityLife(3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus listeners see true on start and false on stop, matching the hasFocus field.
        doFocusChange(true);
        doActivityLife(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        doFocusChange(false);
        doActivityLife(6);
    }

    /**
     * 设置布局，需要标题栏时用HeadWidget包裹
     */
    @Override
    protected void setXHContentView() {
        // Network state is read once here, before the layout exists, as the start value for
        // onMsgEvent updates.
        this.netWorkStatus = NetWorkUtil.isNetworkAvailable();
        if (isNeedHeadView()) {
            // HeadWidget wraps the subclass layout and supplies the content view, used when a
            // subclass asks for a head view.
            mHeadWidget = new HeadWidget(this, getLayoutResId());
            setContentView(mHeadWidget.getContentView());
        } else {
            super.setXHContentView();
        }

        // Posting defers onUiReady to a later main-thread message, after setXHContentView returns
        // and the content view is in place.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onUiReady();
            }
        });
    }
    protected void initViewListener() {

    }
    /**
     * 布局初始化完成回调
     */
    protected void onUiReady() {
        bindDelayContinuousClick();
    }

    /**
     * Only views present when this runs are visited; views added later get no listener, and
     * setOnTouchListener replaces any touch listener a clickable view already had.
     */
    private void bindDelayContinuousClick() {
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().getRootView();//获取当前布局view
        ViewLooper.loopChildren(viewGroup, new ViewLooper.ViewChildLooper() {//对这个view 加上快速重复点击监听
            @Override
            public void looperChild(View child) {
                if (child.isClickable()) {
                    child.setOnTouchListener(new DelayContinuousTouchListener());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        AppManager.getAppManager().addActivity(this);
        super.onResume();
        HLog.d("opPath", "act onResume " + this.getClass().getSimpleName() + "@" + this.hashCode());
        doActivityLife(4);
        // The update prompt is checked on every resume; cancelling it exits the app through
        // onCancelListener.
        mTipUpdateView.tipUpdateDialog(this, onCancelListener);
        isResume = true;
        OnAppBackHelper.getInstance().doAppBack(false);
        // Each resume installs a new observer that captures this activity's getScreenShotView()
        // when the screenshot button is clicked.
        BlackBoardScreenShotManager.INSTANCE.setScreenShotClickObserver(new BlackBoardScreenShotManager.ScreenShotClickObserver() {
            @Override
            public void onScreenShotClick(boolean flag) {
                BlackBoardScreenShotManager.INSTANCE.onScreenShotCallback(getScreenShotView(), flag);
            }
        });

    }

    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            Log.d(TAG, "onCancel: 用户更新点击退出并更新");
            // Cancelling the update dialog exits the whole app rather than just closing the
            // dialog.
            ExitApp.exitApp();
        }
    };

    public boolean isResume;

    @Override
    protected void onPause() {
        super.onPause();
        doActivityLife(5);
        // isResume is true only between onResume and onPause.
        isResume = false;
    }

    public void reload() {
        isReload = true;
        Intent intent = getIntent();
        // Restarts with this activity's own intent; the no-animation flag and both
        // overridePendingTransition(0, 0) calls suppress transitions around finish and the new
        // start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    public void showToast(String str) {
        ToastUtils.showBottomShort(str);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Interceptors see only the back key's ACTION_DOWN. Example: list [A, B], B returns false,
        // A returns true, so the key is consumed and onMyKeyDown is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (backInterpolatorList != null) {
                    List<Interpolator> list = new ArrayList<>(backInterpolatorList);
                    for (int i = list.size() - 1; i >= 0; i--) {
                        Interpolator interpolator = list.get(i);
                        if (interpolator.interpolator()) {
                            return true;
                        }
                    }
                }
            }

        }
        // Subclasses override onMyKeyDown rather than onKeyDown so that back interceptors still
        // run first.
        return onMyKeyDown(keyCode, event);
    }

    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 系统屏幕旋转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: de = " + getResources().getDisplayMetrics().density);
        // Listeners are called in registration order with this activity and the new configuration.
        if (onConfigurationChangedListenerList != null) {
            List<OnConfigurationChangedListener> onConfigurationChangedCallbackList = new ArrayList<>();
            onConfigurationChangedCallbackList.addAll(onConfigurationChangedListenerList);
            for (OnConfigurationChangedListener onConfigurationChanged : onConfigurationChangedCallbackList) {
                onConfigurationChanged.onConfigurationChanged(this, newConfig);
            }
        }
    }

    public void addBackInterpolator(Interpolator interpolator) {
        if (backInterpolatorList == null) {
            backInterpolatorList = new ArrayList<>();
        }
        // Null is ignored, but unlike the other lists there is no contains check, so the same
        // interceptor can be added twice and is then consulted twice.
        if (interpolator != null) {
            backInterpolatorList.add(interpolator);
        }
    }

    public void removeBackInterpolator(Interpolator interpolator) {
        if (backInterpolatorList != null) {
            // List.remove drops only the first matching entry, so a twice-added interceptor needs
            // two removals.
            backInterpolatorList.remove(interpolator);
        }
    }

    private void doFocusChange(boolean hasFocus) {
        this.hasFocus = hasFocus;
        Log.d(TAG, "doFocusChange: this = " + this + " hasFocus = " + hasFocus);
        if (onActivityFocusListenerList != null) {
            List<OnActivityFocusListener> onActivityFocusListenerList = new ArrayList<>(this.onActivityFocusListenerList);
            for (OnActivityFocusListener onActivityFocusListener : onActivityFocusListenerList) {
                onActivityFocusListener.onFocus(this, hasFocus);
            }
        }
    }


    public void addOnActivityFocusListener(OnActivityFocusListener onActivityFocusListener) {
        Log.d(TAG, "addOnActivityFocusListener: 页面获取焦点监听 this = " + this);
        if (onActivityFocusListenerList == null) {
            onActivityFocusListenerList = new ArrayList<>();
        }
        if (onActivityFocusListener != null) {
            if (!onActivityFocusListenerList.contains(onActivityFocusListener)) {
                onActivityFocusListenerList.add(onActivityFocusListener);
            }
            // The listener gets the current state at once, even if it was already registered.
            onActivityFocusListener.onFocus(this, hasFocus);
        }
    }

    public void removeOnActivityFocusListener(OnActivityFocusListener onActivityFocusListener) {
        Log.d(TAG, "removeOnActivityFocusListener: 移除页面焦点监听 this = " + this);
        if (onActivityFocusListenerList != null && onActivityFocusListener != null) {
            onActivityFocusListenerList.remove(onActivityFocusListener);
        }
    }

    public interface OnActivityFocusListener {
        void onFocus(final BaseActivity baseActivity, boolean hasFocus);
    }

    public void addOnConfigurationChangedListener(OnConfigurationChangedListener onConfigurationChangedCallback) {
        if (onConfigurationChangedListenerList == null) {
            onConfigurationChangedListenerList = new ArrayList<>();
        }

        if (onConfigurationChangedCallback != null && !onConfigurationChangedListenerList.contains(onConfigurationChangedCallback)) {
            onConfigurationChangedListenerList.add(onConfigurationChangedCallback);
        }
    }

    public void removeOnConfigurationChangedListener(OnConfigurationChangedListener onConfigurationChangedCallback) {
        if (onConfigurationChangedCallback != null && onConfigurationChangedListenerList != null) {
            onConfigurationChangedListenerList.remove(onConfigurationChangedCallback);
        }
    }

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(BaseActivity baseActivity, Configuration newConfig);
    }

    /**
     * state is one of the integer codes listed for this class (1 create to 8 onMyDestroy).
     */
    private void doActivityLife(int state) {
        if (activityLifeListenerList != null) {
            List<OnActivityLifeListener> activityLifeListenerList = new ArrayList<>(this.activityLifeListenerList);
            for (OnActivityLifeListener onActivityLifeListener : activityLifeListenerList) {
                onActivityLifeListener.onLifeCall(this, state);
            }
        }
    }

    public void addActivityLifeListener(OnActivityLifeListener onActivityLifeListener) {
        if (activityLifeListenerList == null) {
            activityLifeListenerList = new ArrayList<>();
        }
        if (onActivityLifeListener != null && !activityLifeListenerList.contains(onActivityLifeListener)) {
            activityLifeListenerList.add(onActivityLifeListener);
        }
    }

    public void removeActivityLifeListener(OnActivityLifeListener onActivityLifeListener) {
        if (activityLifeListenerList != null && onActivityLifeListener != null) {
            activityLifeListenerList.remove(onActivityLifeListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // This two-argument overload also runs onMyDestroy once, the same as finish and onDestroy.
        if (!isDestroyAlready) {
            isDestroyAlready = true;
            onMyDestroy();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish; off the main thread, onMyDestroy is posted to the main thread,
        // but the flag is set at once so no other path runs it again.
        if (!isDestroyAlready) {
            isDestroyAlready = true;
            if (ViewUtils.isMainThread()) {
                onMyDestroy();
            } else {
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        onMyDestroy();
                    }
                });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        HLog.i("opPath", "act onDestroy " + this.getClass().getSimpleName() + "@" + this.hashCode());
        // State 7 is reported before removal from AppManager; when finish already ran onMyDestroy,
        // listeners saw state 8 before this 7.
        doActivityLife(7);
        AppManager.getAppManager().removeActivity(this);
        if (!isDestroyAlready) {
            isDestroyAlready = true;
            onMyDestroy();
        }
    }

    protected void onMyDestroy() {
        // Subclasses overriding onMyDestroy must call super for listeners to receive state 8.
        doActivityLife(8);
    }


    private void doActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListenerList != null) {
            List<OnActivityResultListener> activityResultListenerList = new ArrayList<>(this.activityResultListenerList);
            for (OnActivityResultListener onActivityResultListener : activityResultListenerList) {
                onActivityResultListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void addActivityResultListener(OnActivityResultListener onActivityResultListener) {
        if (activityResultListenerList == null) {
            activityResultListenerList = new ArrayList<>();
        }
        if (onActivityResultListener != null && !activityResultListenerList.contains(onActivityResultListener)) {
            activityResultListenerList.add(onActivityResultListener);
        }
    }

    public void removeActivityResultListener(OnActivityResultListener onActivityResultListener) {
        if (activityResultListenerList != null && onActivityResultListener != null) {
            activityResultListenerList.remove(onActivityResultListener);
        }
    }


    /*
    弹框
     */
    @Override
    public void showProgress(String... values) {
        boolean cancelable = true;
        // Example: showProgress("false") shows a non-cancellable progress dialog; showProgress()
        // or any other first value gives a cancelable one.
        if (values != null && values.length > 0 && "false".equals(values[0])) {
            cancelable = false;
        }
        CommonDialogHelper.getInstance().showProgress(cancelable);
    }

    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }
    private static final int REQUEST_CODE_SETTING = 300;



    /**
     * 更多埋点使用属性收集
     */
    @Override
    public JSONObject getTrackProperties() {
        // Built from XHApplication's static classroom fields; a JSONException is printed and the
        // object is returned with whatever was put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classroomId", XHApplication.classroomId);
            jsonObject.put("classroomName", XHApplication.classroomName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getScreenUrl() {
        // Returns an empty string, so this activity gives the tracker no screen URL.
        return "";
    }
}
