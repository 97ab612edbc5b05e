/*
 * Keeps a full-page or small-button helper on screen as the user moves between activities, by
 * listening to every activity's lifecycle through the Application. Public show and hide calls only
 * record the wanted state in pageIndex. The lifecycle callbacks read it, remember the last started
 * and last resumed BaseActivity, and move the config, back-key and focus listeners onto the new
 * one. All real drawing and the choice of which activities may host the helper go to a
 * BasePageChangeListener. The constructor registers the callbacks, and clearAll detaches them
 * again.
 */
package frame.activity;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.xh.common.base.BaseActivity;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;

import frame.listener.ActivityLifecycleCallbacksAdapter;

public class PageChangeHelper {
    //默认为空，仅适用老版本页面
    public static final int HELPER_TYPE_NEW = 20_200_723;

    private static final String TAG = "PageChangeHelper";
    //类型：包括显示关闭
    public static final int CLOSE = 0; //关闭
    public static final int SHOW_PAGE = 1; //页面
    public static final int SHOW_BTN = 2; //小按钮
    /**
     * Holds one of CLOSE, SHOW_PAGE or SHOW_BTN, so a page and a button are never both wanted at
     * once.
     */
    private int pageIndex = CLOSE; //当前的index

    public int helperType; //当前帮助窗口类型
    private Application mApplication;
    private String tag;


    /**
     * When true, realShowPage waits until the activity gains focus before it calls doShowPage.
     */
    private boolean isRequestActivityFocus = true; //默认请求焦点

    /**
     * Set only in onActivityStarted, to the last started BaseActivity, and cleared in clearAll.
     */
    private BaseActivity mPageActivity; //上一次调用显示函数的activity，一般用于页面切换
    /**
     * Set only in onActivityResumed, to the last resumed BaseActivity.
     */
    private BaseActivity mBtnActivity; //上一次调用显示函数的activity，一般用于小窗口切换

    /**
     * The listener fields are instance initializers and run before this body, so the callbacks
     * object is already built when it is registered.
     */
    public PageChangeHelper(Application application, String tag) {
        //默认不显示
        pageIndex = CLOSE;
        mApplication = application;
        this.tag = tag;
        //注册application的回调
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public void setHelperType(int helperType) {
        this.helperType = helperType;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRequestActivityFocus(boolean requestActivityFocus) {
        isRequestActivityFocus = requestActivityFocus;
    }

    /**
     * mApplication is only set in the constructor, so once this runs the instance stays detached
     * and a second call skips the unregister step.
     */
    public void clearAll() {
        clearPageChangeListener();
        if (mPageActivity != null) {
            //移除配置切换回调
            mPageActivity.removeOnConfigurationChangedListener(mPageConfigurationChangedListener);
            //移除焦点回调
            mPageActivity.removeOnActivityFocusListener(mFocusListener);
            //移除返回键拦截
            mPageActivity.removeBackInterpolator(mBackInterpolator);
            mPageActivity = null;
        }
        if (mBtnActivity != null) {
            mBtnActivity.removeOnConfigurationChangedListener(mBtnConfigurationChangedListener);
            mBtnActivity = null;
        }
        //解除回调
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mApplication = null;
        }
    }

    //=======显示相关
    //显示整页
    public void showPage(BaseActivity activity) {
        LLog.d(TAG, "showPage: tag = " + tag);
        // pageIndex becomes SHOW_PAGE even if isCanShow refuses now, so later lifecycle events
        // keep retrying on each newly started activity.
        realShowPage(activity);
        setPageIndex(SHOW_PAGE);
    }

    //隐藏整页
    public void hidePage() {
        realHidePage();
        setPageIndex(CLOSE);
    }

    //显示小窗口
    public void showBtn(BaseActivity activity) {
        realShowBtn(activity);
        setPageIndex(SHOW_BTN);
    }

    //隐藏小窗口
    public void hideBtn() {
        // false marks a real close; pause, refresh and config changes pass true for a temporary
        // hide.
        realHideBtn(false);
        setPageIndex(CLOSE);
    }

    /**
     * Checks the remembered activity again after the delegate's rules change; a hide here leaves
     * pageIndex as it is, so a later refresh can show it again.
     */
    public void refreshShowStatus() {
        if (pageIndex == SHOW_PAGE) {
            //重新判断是否需要隐藏
            if (mPageActivity != null) {
                if (!isCanShow(mPageActivity)) {
                    //隐藏
                    realHidePage();
                } else {
                    realShowPage(mPageActivity);
                }
            }
        } else if (pageIndex == SHOW_BTN) {
            if (mBtnActivity != null) {
                if (!isCanShow(mBtnActivity)) {
                    realHideBtn(true);
                } else {
                    realShowBtn(mBtnActivity);
                }
            }

        }
    }

    //====================== 真正的显示隐藏操作
    private void realShowPage(BaseActivity activity) {
        if (isCanShow(activity)) {
            HLog.d(TAG, "realShowPage: tag = " + tag + " activity: " + activity);
            //添加配置切换回调
            activity.addOnConfigurationChangedListener(mPageConfigurationChangedListener);
            //添加返回键拦截
            activity.addBackInterpolator(mBackInterpolator);
            // The focus listener removes itself after its first focus gain, so each call shows at
            // most once.
            if (isRequestActivityFocus) {
                //添加焦点回调
                activity.addOnActivityFocusListener(mFocusListener);
            } else {
                doShowPage(activity);
            }
        } else {
            HLog.d(TAG, "realShowPage: 当前页面不显示，activity：" + activity);
        }
    }

    /**
     * Works on mPageActivity rather than on any given activity, and calls doHidePage even when
     * none is remembered.
     */
    private void realHidePage() {
        //移除配置切换回调
        if (mPageActivity != null) {
            mPageActivity.removeOnConfigurationChangedListener(mPageConfigurationChangedListener);
            //移除焦点回调
            mPageActivity.removeOnActivityFocusListener(mFocusListener);
        }
        doHidePage();
    }

    private void realShowBtn(BaseActivity activity) {
        if (isCanShow(activity)) {
            doShowBtn(activity);
            //添加配置切换回调
            activity.addOnConfigurationChangedListener(mBtnConfigurationChangedListener);
        }
    }

    private void realHideBtn(boolean isRefresh) {
        //移除配置切换回调
        if (mBtnActivity != null) {
            mBtnActivity.removeOnConfigurationChangedListener(mBtnConfigurationChangedListener);
        }
        doHideBtn(isRefresh);
    }

    /**
     * With no listener every activity may show; helperType stays 0 unless setHelperType runs, and
     * then the check uses the class.
     */
    private boolean isCanShow(Activity activity) {
        //判断是否有显示优先级 采用黑名单过滤
        if (mPageChangeListener != null) {
            if (helperType == 0) {
                //黑名单
                return mPageChangeListener.isCanShow(activity.getClass());
            }
            return mPageChangeListener.isCanShow(activity);
        }
        return true;
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mFocusListener);
    }

    public void doShowPage(BaseActivity activity) {
        if (mPageChangeListener != null) {
            mPageChangeListener.showPage(activity);
        }
    }

    public void doHidePage() {
        if (mPageChangeListener != null) {
            mPageChangeListener.hidePage();
        }
    }

    public void doShowBtn(BaseActivity activity) {
        if (mPageChangeListener != null) {
            mPageChangeListener.showBtn(activity);
        }
    }

    public void doHideBtn(boolean isRefresh) {
        if (mPageChangeListener != null) {
            mPageChangeListener.hideBtn(isRefresh);
        }
    }


    //返回键回调
    private Interpolator mBackInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            // Returns the delegate's answer, and false when no delegate is set.
            if (mPageChangeListener != null) {
                return mPageChangeListener.onBackInterpolator();
            }
            //不拦截
            return false;
        }
    };

    //获取焦点回调
    private BaseActivity.OnActivityFocusListener mFocusListener = new BaseActivity.OnActivityFocusListener() {
        @Override
        public void onFocus(BaseActivity activity, boolean isFocus) {
            // Focus loss is ignored; only a focus gain shows the page.
            if (isFocus) {
                LLog.d(TAG, "mFocusListener : activity = " + activity + " tag = " + tag + " this = " + PageChangeHelper.this);
                doShowPage(activity);
                //移除获取焦点回调
                removeFocusListener(activity);
            }
        }
    };

    //屏幕旋转切换 由页面宏观大小发生变化时回调触发
    private BaseActivity.OnConfigurationChangedListener mPageConfigurationChangedListener = new BaseActivity.OnConfigurationChangedListener() {
        @Override
        public void onConfigurationChanged(BaseActivity activity, Configuration newConfig) {
            // Hiding and then showing lets the delegate rebuild the page for the new
            // configuration; in focus mode the show waits for focus again.
            if (pageIndex == SHOW_PAGE) {
                LLog.d(TAG, ": mPageConfigurationChangedListener tag = " + tag + " this = " + PageChangeHelper.this);
                //先关闭
                realHidePage();
                //立即显示
                realShowPage(activity);
            }
        }
    };

    private BaseActivity.OnConfigurationChangedListener mBtnConfigurationChangedListener = new BaseActivity.OnConfigurationChangedListener() {
        @Override
        public void onConfigurationChanged(BaseActivity activity, Configuration newConfig) {
            if (pageIndex == SHOW_BTN) {
                // The hide removes this listener from mBtnActivity, and the show adds it back to
                // the activity that changed.
                realHideBtn(true);
                realShowBtn(activity);
            }
        }
    };

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityStarted(Activity activity) {
            // Other activities are skipped entirely, so mPageActivity keeps pointing at the last
            // BaseActivity.
            if (!(activity instanceof BaseActivity)) {
                return;
            }
            BaseActivity baseActivity = (BaseActivity) activity;
            LLog.d(TAG, "onActivityStarted: pageIndex = " + pageIndex + " activity = " + activity + tag + " this = " + PageChangeHelper.this);
            //需要显示的是整页
            if (pageIndex == SHOW_PAGE) {
                //开始整页切换处理 防止别的activity依旧拦截
                realHidePage();
                // mPageActivity still holds the old activity here, so realHidePage detaches from
                // it before the page moves. Going from A to B: hide on A, show on B, then
                // mPageActivity becomes B.
                realShowPage(baseActivity);
            }
            // Updated after the move so that onActivityStopped for the old activity no longer
            // matches and does not hide the page just shown on B.
            mPageActivity = baseActivity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            if (!(activity instanceof BaseActivity)) {
                return;
            }
            BaseActivity baseActivity = (BaseActivity) activity;
            LLog.d(TAG, "onActivityResumed: pageIndex = " + pageIndex + " activity = " + activity + tag + " this = " + PageChangeHelper.this);
            // The delegate hears about every resumed BaseActivity, whatever pageIndex holds.
            if (mPageChangeListener != null) {
                //运行前台回调
                mPageChangeListener.activityResume(activity);
            }
            if (isCanShow(activity)) {
                //检查类型 如果是小窗口
                if (pageIndex == SHOW_BTN) {
                    //显示小窗口
                    realShowBtn(baseActivity);
                }
            }
            // Updated even when the button is not shown, so onActivityPaused compares against the
            // activity now in front.
            mBtnActivity = baseActivity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            LLog.d(TAG, "onActivityPaused: pageIndex = " + pageIndex + " activity = " + activity + tag + " this = " + PageChangeHelper.this);
            //如果是小帮助窗口，需要强制隐藏
            if (pageIndex == SHOW_BTN) {
                // Only the activity that holds the button hides it; pageIndex stays SHOW_BTN, so
                // the next onActivityResumed shows it again.
                if (mBtnActivity == activity) {
                    //立即移除窗口
                    realHideBtn(true);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LLog.d(TAG, "onActivityStopped: pageIndex = " + pageIndex + " activity = " + activity + tag + " this = " + PageChangeHelper.this);
            // This matches only when no other BaseActivity started after it, for example when the
            // app goes to the background; pageIndex stays SHOW_PAGE, so the next start shows the
            // page again.
            if (pageIndex == SHOW_PAGE) {
                //判断数据是不是当前要进行切换的页面，如果是就移除
                if (mPageActivity == activity) {
                    //移除该弹窗显示
                    realHidePage();
                }
            }
        }
    };

    /**
     * While null, every do method does nothing and isCanShow allows all activities.
     */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener;

    public void setPageChangeListener(PageChangeHelper.BasePageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void clearPageChangeListener() {
        mPageChangeListener = null;
    }

    //不进行优先级+单例处理，外部进行自我处理
    public static abstract class BasePageChangeListener {

        //页面显示 业务处理
        public void showPage(BaseActivity activity) {

        }

        //页面隐藏 业务处理
        public void hidePage() {
        }

        //显示小窗口，业务处理
        public void showBtn(BaseActivity activity) {
        }

        //隐藏小窗口，业务处理
        public void hideBtn(boolean isRefresh) {
        }

        //判断当前业务需不需要拦截当前的activity 采用判断class
        public boolean isCanShow(Class clazz) {
            // Used when helperType is 0; by default every class may host the helper.
            return true;
        }

        //判断当前业务需不需要拦截当前的activity
        public boolean isCanShow(Activity activity) {
            // Used for any non-zero helperType; by default it allows every activity.
            return true;
        }

        //判断当前业务需不需要拦截后退
        public boolean onBackInterpolator() {
            // Becomes the back-key interpolator's result; the default false leaves the back key
            // alone.
            return false;
        }

        //activity 运行前台
        public void activityResume(Activity activity) {
        }
    }
}
