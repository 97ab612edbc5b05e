/*
 * Coordinates one classroom survey at a time. It takes open, complete, close and sync events from
 * SurveyIMViewModel, query results from SurveyViewModel, and the class-end message from
 * ContextMessage, keeping the current SurveyBean. From that bean it decides whether the full
 * survey page or a small floating button appears, both driven through PageChangeHelper, whose
 * listener here calls SurveyLayout and SurveyFloatHelper. Listeners are registered in init and
 * removed in clearAll. After each state change, isOpenSurvey is broadcast to outside listeners
 * through OnSurveyHelper.
 */
package com.xh.surveystu;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.surveystu.ui.button.SurveyFloatHelper;
import com.xh.surveystu.ui.layout.SurveyLayout;
import com.xh.surveystu.viewmodel.SurveyIMViewModel;
import com.xh.surveystu.viewmodel.SurveyViewModel;
import com.xh.surveystu.viewmodel.listener.OnSelectSurveyHelper;

import frame.activity.PageChangeHelper;

/**
 * 问卷管理者,只要是问卷相关的都由这个类统一处理
 */
public class SurveyStuManager {
    private static final String TAG = "SurveyStuManager";
    public static final String PARENT_TAG = "SurveyStu";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile SurveyStuManager instance;
    /**
     * 问卷接口
     */
    private SurveyLayout mSurveyLayout;
    /**
     * 小浮窗问卷接口
     */
    private SurveyFloatHelper mSurveyFloatHelper;
    /**
     * Set by the floating window callback; while true, the float button is not shown and isCanShow
     * returns false.
     */
    private boolean isStartPoint; //是否点名
    /**
     * True once the float button has been shown; show() then keeps a still-open survey minimized
     * as a button instead of the full page.
     */
    private boolean isShowFloat;
    /**
     * Pages whose class appears here, compared by identity in isCanShow, may not display the
     * survey.
     */
    private Class[] hideClass;

    public static SurveyStuManager getInstance() {
        if (instance == null) {
            synchronized (SurveyStuManager.class) {
                if (instance == null) {
                    instance = new SurveyStuManager();
                }
            }
        }
        return instance;
    }

    private SurveyStuManager() {
    }


    private PageChangeHelper mPageChangeHelper;

    /**
     * 初始化
     * 调用 activity
     */
    public void init(BaseActivity context, Class[] _hideClass) {
        hideClass = _hideClass;
        SurveyViewModel.getInstance().init();
        mPageChangeHelper = new PageChangeHelper(context.getApplication(), " 小调查");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        initListener();

        // Created after the listeners are registered; start and showFloatBtn check it for null.
        mSurveyFloatHelper = new SurveyFloatHelper();
    }

    /**
     * 开始，进入教室
     */
    public void start() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            HLog.d("SurveyManager", "activity is must not be null!");
            return;
        }
        // Created once, in the activity current at the first start, then reused until clearAll.
        if (mSurveyLayout == null) {
            mSurveyLayout = new SurveyLayout(activity);
        }
        show(activity);
        mSurveyLayout.setSurveyListener(mSurveyListener);
    }

    /**
     * 清除所有数据，离开教室
     */
    public void clearAll() {
        // closeAll runs first, so with the bean cleared, outside listeners still receive a final
        // false before their list is dropped at the end.
        closeAll();
        ContextMessage.removeMessageListener(messageListener);
        SurveyIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().removeSelectSurveyListener(mSelectSurveyListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        if (mSurveyLayout != null) {
            mSurveyLayout.clearAll();
        }
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        if (mSurveyFloatHelper != null) {
            // The float button is dismissed only if it is showing, before the helper is cleared.
            if (mSurveyFloatHelper.isShow())
                mSurveyFloatHelper.dismiss(true);
            mSurveyFloatHelper.clearAll();
            mSurveyFloatHelper = null;
        }
        mSurveyLayout = null;

        SurveyViewModel.getInstance().clearAll();
        mSurveyHelper.clearListenerList();
    }


    private void show(BaseActivity activity) {
        // No survey closes everything. A completed survey, or one whose button was never shown,
        // opens the full page. Otherwise an open, minimized survey shows only the button: for
        // example, the same open survey re-sent after the user hid it.
        if (mSurveyBean == null) {
            //直接关闭全部
            closeAll();
        } else if (mSurveyBean.isComplete() || !isShowFloat) { //判断状态
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                mPageChangeHelper.showPage(activity);
            }
        } else {
            if (mPageChangeHelper != null) {
                mPageChangeHelper.showBtn(activity);
            }
        }
    }

    /**
     * 关闭问卷页面和浮窗
     */
    private void closeAll() {
        //关闭当前页面
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            mPageChangeHelper.hideBtn();
        }
        if (mSurveyFloatHelper != null) {
            mSurveyFloatHelper.close();
        }
        // Cleared before the broadcast so isOpenSurvey() reports false.
        mSurveyBean = null;
        doSurvey(isOpenSurvey());
    }

    /**
     * 小浮窗
     */
    private void showFloatBtn(BaseActivity activity) {
        // Skipped while a roll call is active; the button is placed at the layout's hide position.
        if (!isStartPoint && mSurveyFloatHelper != null && mSurveyLayout != null) {
            mSurveyFloatHelper.show(activity, mSurveyLayout.getHidePosition());
            isShowFloat = true;
            mSurveyFloatHelper.setOnClickListener(mOpenClickListener);
        }
    }

    private void hideFloatBtn(boolean isHide) {
        if (mSurveyFloatHelper != null) {
            mSurveyFloatHelper.dismiss(isHide);
        }
        // Reset whether or not a helper exists, so the next show() opens the full page.
        isShowFloat = false;
    }

    /**
     * 真实显示
     */
    private void realToShow(BaseActivity activity) {
        if (mSurveyLayout != null) {
            mSurveyLayout.show(activity);
        }
    }


    /**
     * 真实隐藏
     */
    private void realToHide() {
        if (mSurveyLayout != null) {
            mSurveyLayout.hide();
        }
    }

    private void startOrCompleteSurvey(SurveyBean surveyBean) {
        if (surveyBean == null) return;
        // isShowFloat is reset when there was no survey, the incoming one is complete, or it is a
        // different object with a different id. Example: the same id re-sent while open keeps the
        // flag, so a minimized survey stays a button.
        if ((mSurveyBean == null || surveyBean.isComplete()) || (mSurveyBean != surveyBean && !TextUtils.equals(mSurveyBean.getSurveyId(), surveyBean.getSurveyId()))) {
            isShowFloat = false;
        }

        // Stored before start() so show() decides using the new bean.
        this.mSurveyBean = surveyBean;
        //开始
        start();
        //再次设置
        if (mSurveyLayout != null) {
            mSurveyLayout.setSurveyBean(AppManager.getAppManager().currentActivity(), surveyBean);
        }
        // While the survey is open its id is passed to setToolInfo; otherwise the tool info is
        // cleared.
        if (isOpenSurvey()) {
            SynRecoverHelper.setToolInfo(4, surveyBean.getSurveyId());
        } else {
            SynRecoverHelper.clearToolInfo();
        }
        doSurvey(isOpenSurvey());
    }


    private void initListener() {
        ContextMessage.addMessageListener(messageListener);
        SurveyIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().addSelectSurveyListener(mSelectSurveyListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
    }


    //------------------------------------监听多个事件----------------------------------------------------
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isOpen -> Utils.sHandler.post(() -> {
        isStartPoint = isOpen;
        HLog.d("QuickAnswerManager", ": isOpen = " + isOpen);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    });

    private SurveyIMViewModel.OnSurveyMessageListener mMessageListener = new SurveyIMViewModel.OnSurveyMessageListener() {

        @Override
        protected void onOpenSurvey(SurveyBean surveyBean) {
            super.onOpenSurvey(surveyBean);
            startOrCompleteSurvey(surveyBean);
            // A super student also sends its own student id for this survey id.
            if (SuperRoleConfig.isSuperStu()) {
                //超级学生同步状态
                SurveyIMViewModel.getInstance().sendSuperStuId(surveyBean.getSurveyId(), StudentClassRoomConfig.getInstance().getStudentId());
            }
        }

        @Override
        protected void onConnectTea() {
            super.onConnectTea();
            //刷新数据，查询是否开启过
            SurveyViewModel.getInstance().selectSurvey();
        }


        @Override
        protected void onCompleteSurvey(SurveyBean surveyBean) {
            super.onCompleteSurvey(surveyBean);
            //如果和之前的问卷相同，沿用之前选中的答案，否则重新请求数据
            final SurveyBean beforeBean = mSurveyBean;
            // Same id: the earlier chosen option index is copied onto the new bean. Otherwise the
            // survey is queried again and the result arrives in mSelectSurveyListener.
            if (beforeBean != null && TextUtils.equals(beforeBean.getSurveyId(), surveyBean.getSurveyId())) {
                HLog.d("SurveyManager", "onCompleteSurvey: 直接使用之前选中的");
                //直接使用之前选中的
                surveyBean.setOptionIndex(beforeBean.getOptionIndex());
                startOrCompleteSurvey(surveyBean);
            } else {
                //刷新数据,重新发下
                HLog.d("SurveyManager", "onCompleteSurvey: 请求数据刷新");
                SurveyViewModel.getInstance().selectSurvey();
            }
        }

        @Override
        protected void onCloseSurvey() {
            super.onCloseSurvey();
            // Only closes when a survey exists, so no extra false broadcast is sent otherwise.
            if (mSurveyBean != null)
                closeAll();
        }

        @Override
        protected void onSyncSuper(SurveyBean surveyBean) {
            super.onSyncSuper(surveyBean);
            // Sync applies only to the current survey's id; its options list replaces the current
            // one before the layout is updated.
            if (mSurveyBean != null && TextUtils.equals(mSurveyBean.getSurveyId(), surveyBean.getSurveyId())) {
                mSurveyBean.setOptionsList(surveyBean.getOptionsList());
                if (mSurveyLayout != null) {
                    mSurveyLayout.setSuperSurveyBean(surveyBean);
                }
            }
        }
    };


    /**
     * 小调查
     */
    private SurveyBean mSurveyBean;

    /**
     * Posted to the main handler; a failed query is logged but changes nothing.
     */
    private OnSelectSurveyHelper.OnSelectSurveyListener mSelectSurveyListener = (isSuccess, msg, surveyBean) -> Utils.sHandler.post(() -> {
        //接口数据回包
        HLog.d("SurveyManager", ": 数据刷新成功");
        if (isSuccess) {
            startOrCompleteSurvey(surveyBean);
        }
    });

    /**
     * 显示问卷
     */
    private View.OnClickListener mOpenClickListener = v -> {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hideBtn();
            mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };
    /**
     * 问卷回调
     */
    private SurveyLayout.ISurveyListener mSurveyListener = new SurveyLayout.ISurveyListener() {
        @Override
        public void onClose() {
            closeAll();
        }

        // Minimizes the survey: the page is hidden and the float button is shown instead.
        @Override
        public void onHide() {
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hidePage();
                mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
            }
        }
    };

    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showPage(BaseActivity activity) {
            LLog.d("SurveyManager", "showPage: ");
            realToShow(activity);
        }

        @Override
        public void hidePage() {
            LLog.d("SurveyManager", "hidePage: ");
            realToHide();
        }

        @Override
        public void showBtn(BaseActivity activity) {
            LLog.d("SurveyManager", "showBtn: ");
            showFloatBtn(activity);
        }

        @Override
        public void hideBtn(boolean isForce) {
            LLog.d("SurveyManager", "hideBtn: ");
            // The flag is inverted, so a forced hide calls dismiss(false) and a normal hide calls
            // dismiss(true).
            hideFloatBtn(!isForce);
        }

        @Override
        public boolean isCanShow(Class childClass) {
            // Example: if the page class is in hideClass, isCan becomes false and the survey
            // cannot show; otherwise the result depends only on roll call.
            boolean isCan = true;
            for (Class hideCla : hideClass) {
                if (hideCla == childClass) {
                    isCan = false;
                    break;
                }
            }
            return !isStartPoint && isCan;
        }
    };

    //-------------------------其它监听------------------------------
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            //下课了
            if ("teacher_outline_action".equals(action) && mSurveyBean != null) {
                closeAll();
            }
        }
    };

    //--------------外部使用----------------------------------
    public boolean isOpenSurvey() {
        // Open means a survey exists and is not yet complete.
        return mSurveyBean != null && !mSurveyBean.isComplete();
    }

    private OnSurveyHelper mSurveyHelper = new OnSurveyHelper();

    /**
     * Tells every registered outside listener whether a survey is currently open.
     */
    public void doSurvey(boolean isOpen) {
        mSurveyHelper.doSurvey(isOpen);
    }

    public void addSurveyListener(OnSurveyHelper.OnSurveyListener onSurveyListener) {
        mSurveyHelper.addSurveyListener(onSurveyListener);
    }

    public void removeSurveyListener(OnSurveyHelper.OnSurveyListener onSurveyListener) {
        mSurveyHelper.removeSurveyListener(onSurveyListener);
    }
}
