/*
 * Base fragment that tracks network availability, visibility to the user and a one-time teardown,
 * and gives subclasses dialog, keyboard, toast and progress helpers. onCreate seeds the network
 * flag and registers with ContextMessage, and onMsgEvent updates that flag when it receives the
 * "net_work_status" key. Visibility flows from setUserVisibleHint and onViewCreated into
 * onFragmentVisibleChange. Both share isViewCreate and isFragmentVisible, so a fragment made
 * visible before its view exists is still reported visible once the view is created. Teardown runs
 * onMyDestroy at most once, from onDestroy or from the host activity's life listener, guarded by
 * isDestroy.
 */
package com.xh.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewLooper;
import com.xh.common.widget.DelayContinuousTouchListener;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment<V, T extends XhBasePresenter<V>> extends XhBaseFragment<V, T> implements IBaseView, ScreenAutoTracker {
    /**
     * Set false in onAttach and true in onDetach, so subclasses can check it before touching the
     * host activity.
     */
    protected boolean isDetach;
    /**
     * Guards onMyDestroy so it runs once, whichever of onDestroy or the activity life listener
     * reaches it first.
     */
    private boolean isDestroy;
    /**
     * Seeded in onCreate, then set false when a status message carries -1 and true for any other
     * value.
     */
    public boolean netWorkStatus;//网络状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netWorkStatus = NetWorkUtil.isNetworkAvailable();
        ContextMessage.register(this);
        // Resets both visibility flags to false on each creation.
        initVariable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs only when the fragment was already marked visible, so resumes of fragments not
        // currently shown to the user are not logged.
        if (isFragmentVisible) {
            HLog.logInOper("opPath", "frag onResume " + this.getClass().getSimpleName() + "@" + hashCode());
        }
    }

    /**
     * Typed lookup inside mRootView where the caller's target type decides the cast; requires
     * mRootView to be inflated.
     */
    protected <T extends View> T generateFindViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips onMyDestroy if the activity life listener already ran it; the unregister below
        // runs either way.
        if (!isDestroy) {
            isDestroy = true;
            onMyDestroy();
        }
        ContextMessage.unRegister(this);
    }

    /**
     * Added to a BaseActivity host in onAttach and removed in onDetach; life type 8 triggers the
     * same one-time onMyDestroy as onDestroy, so teardown can start from the activity's side.
     */
    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity context, int lifeType) {
            if (lifeType == 8 && !isDestroy) {
                isDestroy = true;
                onMyDestroy();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isDetach = false;
        // Only a BaseActivity host takes the life listener; with other hosts teardown relies on
        // onDestroy alone.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addActivityLifeListener(mActivityLifeListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isDetach = true;
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeActivityLifeListener(mActivityLifeListener);
        }
    }

    /**
     * Teardown hook called at most once; overrides should call super to keep the ContextMessage
     * unregistration.
     */
    protected void onMyDestroy() {
        ContextMessage.unRegister(this);
    }

    /**
     * Set once setUserVisibleHint runs with a view present; onViewCreated uses it so visibility is
     * not reported a second time.
     */
    private boolean isViewCreate; // 是否加载了控件

    /**
     * True between a visible report and the matching hidden report, so
     * onFragmentVisibleChange(false) fires only after an earlier true.
     */
    private boolean isFragmentVisible;// 是否对用户可见

    private void initVariable() {
        isViewCreate = false;
        isFragmentVisible = false;
    }


    /**
     * 设置 当前Fragment 是否可见
     *
     * @param isVisibleToUser 是否可见 true:可见 false：不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before the view is inflated are dropped here; onViewCreated reads
        // getUserVisibleHint later to catch up.
        if (mRootView == null) {
            return;
        }

        isViewCreate = true;
        // A true hint reports visible every time, even when already visible; a false hint reports
        // hidden only if visible was reported before.
        if (isVisibleToUser) {
            HLog.logInOper("opPath", "frag visible " + this.getClass().getSimpleName() + "@" + hashCode());
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        } else {
            if (isFragmentVisible) {
                onFragmentVisibleChange(false);
                isFragmentVisible = false;
            }
        }
    }

    /**
     * 当 View 创建的时候出发 VISIBLE状态
     * setUserVisibleHint 比 onViewCreated 优先执行
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: a true hint before the view exists returns early without setting isViewCreate,
        // so this branch reports visible; if the hint already ran with a view, isViewCreate is
        // true and nothing repeats.
        if (!isViewCreate && getUserVisibleHint()) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
        // Deferred through the view's message queue so onUiReady runs after this callback returns
        // and the view hierarchy is in place.
        view.post(new Runnable() {
            @Override
            public void run() {
                onUiReady();
            }
        });
    }


    /**
     * 当前Fragment 可见状态发生变化时触发
     *
     * @param isVisible 当前 Fragment 是否可见
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    /**
     * 视图创建完成
     */
    protected void onUiReady() {
        // Subclasses overriding onUiReady should call super to keep the click binding.
        bindDelayContinuousClick();
    }

    public void onMsgEvent(String key, Object msg) {
        // Other keys are ignored; for this key msg must be an Integer, because the cast unboxes
        // it.
        if (key.equals("net_work_status")) {
            if ((int) msg == -1) {
                netWorkStatus = false;
            } else {
                netWorkStatus = true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final int REQUEST_CODE_SETTING_FRAGMENT = 600;

    /**
     * 绑定延迟连续点击事件，只对clickable为true的view生效
     */
    private void bindDelayContinuousClick() {
        // Walks the children of getView(); only views clickable at this moment get the listener,
        // views made clickable later are not covered, and any touch listener already set on a view
        // is replaced.
        ViewLooper.loopChildren((ViewGroup) getView(), new ViewLooper.ViewChildLooper() {
            @Override
            public void looperChild(View view) {
                if (view.isClickable()) {
                    view.setOnTouchListener(new DelayContinuousTouchListener());
                }
            }
        });
    }

    public CustomDialog showDialog(View contentLayout) {
        // The dialog is shown first, then its already visible window gets the content view and a
        // fully transparent background.
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(contentLayout);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets an input field in the content layout bring up the
        // soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    /**
     * 隐藏虚拟键盘
     */
    public void hideSoftKeyboard() {
        //如果500ms后还是显示，则关掉它
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 500 ms wait happens on a background thread so the UI is not blocked; the
                    // hiding itself is sent back to the UI thread.
                    Thread.sleep(500);
                    final Activity activity = getActivity();
                    // The fragment may have detached during the wait, so a null activity silently
                    // ends the attempt.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Uses whichever view holds focus when the delay ends; with no focused
                            // view nothing is hidden.
                            View view = activity.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager manager = ((InputMethodManager) activity
                                        .getSystemService(Context.INPUT_METHOD_SERVICE));
                                manager.hideSoftInputFromWindow(view.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 弹出输入法
     */
    public void showSoftKeyboard2(final EditText editText) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public void hideSoftKeyboard2() {
        // The try covers only posting; exceptions thrown inside the Runnable are not caught here.
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Needs a focused view with a window token and the input service; otherwise
                    // nothing happens.
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null && imm != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showToast(String msg) {
        // Shows a short toast here in addition to whatever the superclass does.
        super.showToast(msg);
        ToastUtils.showShort(msg);
    }

    public boolean getHasNoNetWorkStatus() {
        // Passes the cached flag instead of querying the network, so the answer is only as fresh
        // as the last status message.
        return NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus);
    }

    /**
     * 显示进度条
     */
    @Override
    public void showProgress(String... values) {
        // Cancelable by default; only a first argument exactly "false" turns it off, e.g.
        // showProgress("false") is non-cancelable while showProgress() or showProgress("no") stays
        // cancelable.
        boolean isCancelable = true;
        if (values != null && values.length > 0) {
            isCancelable = !"false".equals(values[0]);
        }
        CommonDialogHelper.getInstance().showProgress(isCancelable);
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    private static final String KEY_CLASSROOMID = "classroomId";
    private static final String KEY_CLASSROOMNAME = "classroomName";

    @Override
    public JSONObject getTrackProperties() {
        // Each tracked screen carries the classroom id and name read from XHApplication's static
        // fields at call time.
        JSONObject trackProperties = new JSONObject();
        try {
            trackProperties.put(KEY_CLASSROOMID, XHApplication.classroomId);
            trackProperties.put(KEY_CLASSROOMNAME, XHApplication.classroomName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trackProperties;
    }

    @Override
    public String getScreenUrl() {
        return "";
    }


}
