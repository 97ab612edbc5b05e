/*
 * A singleton that decides whether a survey appears as a dialog or as a floating button, and keeps
 * the survey currently in play in mSurveyBean. The constructor builds all listeners. init creates
 * the PageChangeHelper and registers the listeners for IM survey messages, survey query results
 * and the floating window, so events are handled only after init. PageChangeHelper calls back
 * through mPageChangeListener into showDialog, dismissDialog, showFloatBtn and hideFloatBtn, gated
 * by isCanShow. clearAll unregisters the listeners, dismisses the dialog and button, and drops
 * every view and helper, so init must run again before reuse.
 */
package com.xh.survey;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.ui.SurveyDialog;
import com.xh.survey.ui.button.SurveyFloatHelper;
import com.xh.survey.ui.layout.SurveyLayout;
import com.xh.survey.viewmodel.SurveyIMViewModel;
import com.xh.survey.viewmodel.SurveyViewModel;
import com.xh.survey.viewmodel.listener.OnSelectSurveyHelper;

import frame.activity.PageChangeHelper;
import frame.utils.ViewUtil;

/**
 * 问卷调查管理类
 */
public class SurveyManager {

    /**
     * volatile together with the second null check inside the lock makes double-checked locking
     * create a single instance across threads.
     */
    private static volatile SurveyManager instance;

    @NonNull
    public static SurveyManager getInstance() {
        if (instance == null) {
            synchronized (SurveyManager.class) {
                if (instance == null) {
                    instance = new SurveyManager();
                }
            }
        }
        return instance;
    }

    private SurveyDialog mSurveyDialog;
    private SurveyLayout mSurveyLayout;

    private SurveyFloatHelper mSurveyFloatHelper;

    /**
     * True after the float button is shown. It is reset when the button is hidden or when a new or
     * completed survey arrives, and show() reads it to choose between opening the page and showing
     * the button.
     */
    private boolean isShowFloat;
    /**
     * Mirrors whether the floating window is open; while true, isCanShow returns false and
     * showFloatBtn does nothing.
     */
    private boolean isStartPoint;

    @Nullable
    private PageChangeHelper mPageChangeHelper;

    @Nullable
    private SurveyBean mSurveyBean;
    /**
     * Activity classes on which the survey must not appear. It is set only in init, and isCanShow
     * iterates over it.
     */
    private Class[] hideClass;

    private SurveyManager() {
        // Posted to Utils.sHandler so the flag update and the refresh both happen on that
        // handler's thread.
        mFloatingWindowListener = isOpen -> Utils.sHandler.post(() -> {
            isStartPoint = isOpen;
            HLog.d("QuickAnswerManager", ": isOpen = " + isOpen);
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        });
        mMessageListener = new SurveyIMViewModel.OnSurveyMessageListener() {

            @Override
            protected void onOpenSurvey(@NonNull SurveyBean surveyBean) {
                super.onOpenSurvey(surveyBean);
                startOrCompleteSurvey(surveyBean);
            }

            @Override
            protected void onConnectTea() {
                super.onConnectTea();
                // Re-queries the survey when the teacher connects; the answer arrives through
                // mSelectSurveyListener.
                SurveyViewModel.getInstance().selectSurvey();
            }

            @Override
            protected void onCompleteSurvey(@NonNull SurveyBean surveyBean) {
                super.onCompleteSurvey(surveyBean);
                SurveyBean tempSurveyBean = mSurveyBean;
                // For the survey already held, the previously chosen option index is copied onto
                // the incoming bean so the selection survives completion. Any other id triggers a
                // fresh query.
                if (tempSurveyBean == null ||
                        !TextUtils.equals(tempSurveyBean.getSurveyId(), surveyBean.getSurveyId())) {
                    //不是当前选中的问卷，重新请求
                    HLog.d("SurveyManager", "onCompleteSurvey: 请求数据刷新");
                    SurveyViewModel.getInstance().selectSurvey();
                } else {
                    //是之前选中的问卷
                    HLog.d("SurveyManager", "onCompleteSurvey: 直接使用之前选中的");
                    surveyBean.setOptionIndex(tempSurveyBean.getOptionIndex());
                    startOrCompleteSurvey(surveyBean);
                }
            }

            @Override
            protected void onCloseSurvey(@Nullable String surveyId) {
                super.onCloseSurvey(surveyId);
                // Closes only when the id matches the current survey. TextUtils.equals treats a
                // null id as equal only to a null survey id.
                if (mSurveyBean != null &&
                        TextUtils.equals(surveyId, mSurveyBean.getSurveyId())) {
                    closeAll();
                    mSurveyBean = null;
                }
            }
        };
        // The result is posted to the handler, and a failed query changes nothing.
        mSelectSurveyListener = (isSuccess, msg, surveyBean) ->
                Utils.sHandler.post(() -> {
                    HLog.d("SurveyManager", ": 数据刷新成功");
                    if (isSuccess) {
                        startOrCompleteSurvey(surveyBean);
                    }
                });
        // A tap on the float button swaps the button for the page on the current activity.
        mOpenClickListener = view -> {
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
            }
        };
        mSurveyListener = new SurveyLayout.ISurveyListener() {
            @Override
            public void onClose() {
                closeAll();
                mSurveyBean = null;
            }

            @Override
            public void onHide() {
                if (mPageChangeHelper != null) {
                    mPageChangeHelper.hidePage();
                    mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
                }
            }
        };

        mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {

            @Override
            public void showPage(@NonNull BaseActivity baseActivity) {
                LLog.d("SurveyManager", "showPage: ");
                showDialog(baseActivity);
            }

            @Override
            public void hidePage() {
                LLog.d("SurveyManager", "hidePage: ");
                dismissDialog();
            }

            @Override
            public void showBtn(@NonNull BaseActivity baseActivity) {
                LLog.d("SurveyManager", "showBtn: ");
                showFloatBtn(baseActivity);
            }

            @Override
            public void hideBtn(boolean isWithWindow) {
                LLog.d("SurveyManager", "hideBtn: ");
                // The flag is inverted: hideBtn(true) calls hideFloatBtn(false).
                hideFloatBtn(!isWithWindow);
            }

            @Override
            public boolean isCanShow(@NonNull Class baseClass) {
                // Returns true only when the floating window is closed and the class is not in
                // hideClass; a class matches by identity, so subclasses are not hidden.
                boolean isHide = false;
                for (Class aClass : hideClass) {
                    if (aClass == baseClass) {
                        isHide = true;
                        break;
                    }
                }
                return !isStartPoint && !isHide;
            }
        };
    }

    /**
     * The ViewModel is initialised before the PageChangeHelper and listeners exist.
     * mSurveyFloatHelper is created last, and showFloatBtn does nothing until it exists.
     */
    public void init(@NonNull BaseActivity baseActivity, @NonNull Class[] hideClass) {
        this.hideClass = hideClass;
        SurveyViewModel.getInstance().init();
        mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), " 小调查");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        initListener();
        mSurveyFloatHelper = new SurveyFloatHelper();
    }

    /**
     * The layout is created once from the current activity and reused. The survey listener is set
     * again after every show.
     */
    public void start() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (mSurveyLayout == null) {
            mSurveyLayout = new SurveyLayout(activity);
        }
        show(activity);
        mSurveyLayout.setSurveyListener(mSurveyListener);
    }

    /**
     * Listeners are removed first so no callback can reach the views while they are being
     * dismissed and nulled.
     */
    public void clearAll() {
        SurveyIMViewModel.getInstance().removeOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().removeSelectSurveyListener(mSelectSurveyListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);

        if (mSurveyDialog != null && mSurveyDialog.isShowing()) {
            mSurveyDialog.dismiss();
        }
        mSurveyDialog = null;
        if (mSurveyLayout != null) {
            mSurveyLayout.clearAll();
        }
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }

        if (mSurveyFloatHelper != null) {
            if (mSurveyFloatHelper.isShow()) {
                mSurveyFloatHelper.dismiss(true);
            }
            mSurveyFloatHelper.clearAll();
            mSurveyFloatHelper = null;
        }

        mSurveyLayout = null;
        SurveyViewModel.getInstance().clearAll();
        mSurveyBean = null;
    }

    /**
     * With no survey everything closes. A completed survey, or one whose button is not showing,
     * opens the page. Otherwise the button is shown again.
     */
    private void show(@NonNull BaseActivity baseActivity) {
        //小调查不存在
        if (mSurveyBean == null) {
            closeAll();
        } else if (mSurveyBean.isComplete() || !isShowFloat) {
            //已经回答了的 或者悬浮按钮未显示
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                mPageChangeHelper.showPage(baseActivity);
            }
        } else {
            //没有回答过 悬浮按钮显示中
            if (mPageChangeHelper != null) {
                mPageChangeHelper.showBtn(baseActivity);
            }
        }
    }

    private void closeAll() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            mPageChangeHelper.hideBtn();
        }
    }

    private void showFloatBtn(@NonNull BaseActivity baseActivity) {
        if (!isStartPoint && mSurveyFloatHelper != null) {
            mSurveyFloatHelper.show(baseActivity);
            isShowFloat = true;
            mSurveyFloatHelper.setOnClickListener(mOpenClickListener);
        }
    }

    private void hideFloatBtn(boolean isWithWindow) {
        if (mSurveyFloatHelper != null) {
            mSurveyFloatHelper.dismiss(isWithWindow);
        }
        isShowFloat = false;
    }

    /**
     * Returns early if the dialog is already showing on the same activity. Otherwise it dismisses
     * the old dialog and builds a new one, detaching the shared content view first because a view
     * can have only one parent. The width comes from dp_473, the height matches the parent, and
     * neither cancel nor back closes the dialog.
     */
    private void showDialog(@NonNull BaseActivity activity) {
        if (activity == null || mSurveyLayout == null) {
            return;
        }
        if (mSurveyDialog != null && mSurveyDialog.isShowing()) {
            if (activity == mSurveyDialog.getBaseActivity()) {
                return;
            }
            mSurveyDialog.dismiss();
        }

        mSurveyDialog = new SurveyDialog(activity);
        View contentView = mSurveyLayout.getContentView();
        ViewUtil.removeFromParent(contentView);
        mSurveyDialog.setContentView(contentView);
        int width = (int) activity.getResources().getDimension(R.dimen.dp_473);
        mSurveyDialog.setContentSize(width, ViewGroup.LayoutParams.MATCH_PARENT);
        mSurveyDialog.setCancelable(false);
        mSurveyDialog.setBackAble(false);
        mSurveyDialog.toShow();
    }

    /**
     * A null bean is ignored. isShowFloat is reset when nothing was held, when the bean is
     * complete, or when it is a different object with a different id; the same object or the same
     * id keeps the button state. Example: survey "a" is held with its button shown, and an
     * incomplete "a" arrives, so show() redisplays the button; a "b" arrives instead, so the page
     * opens.
     */
    private void startOrCompleteSurvey(@Nullable SurveyBean surveyBean) {
        if (surveyBean == null) {
            return;
        }
        SurveyBean tempSurveyBean = mSurveyBean;
        if (tempSurveyBean == null || surveyBean.isComplete() ||
                (tempSurveyBean != surveyBean &&
                        !TextUtils.equals(tempSurveyBean.getSurveyId(), surveyBean.getSurveyId()))) {
            //新的调查或已完成，重置悬浮按钮状态
            isShowFloat = false;
        }
        mSurveyBean = surveyBean;
        start();
        if (mSurveyLayout != null) {
            mSurveyLayout.setSurveyBean(AppManager.getAppManager().currentActivity(), surveyBean);
        }
    }

    private void initListener() {
        SurveyIMViewModel.getInstance().addOnQuesMessageListener(mMessageListener);
        SurveyViewModel.getInstance().addSelectSurveyListener(mSelectSurveyListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
    }

    /**
     * Detaching the content view after dismissing lets showDialog attach it to the next dialog.
     */
    private void dismissDialog() {
        if (mSurveyDialog != null) {
            mSurveyDialog.dismiss();
            if (mSurveyLayout != null) {
                ViewUtil.removeFromParent(mSurveyLayout.getContentView());
            }
        }
        mSurveyDialog = null;
    }

    /**
     * These listener fields are assigned once in the constructor, so the same instances are both
     * added in initListener and removed in clearAll.
     */
    @Nullable
    private SurveyIMViewModel.OnSurveyMessageListener mMessageListener;
    @Nullable
    private OnSelectSurveyHelper.OnSelectSurveyListener mSelectSurveyListener;
    @Nullable
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener;

    @Nullable
    private View.OnClickListener mOpenClickListener;
    @Nullable
    private SurveyLayout.ISurveyListener mSurveyListener;

    @Nullable
    private PageChangeHelper.BasePageChangeListener mPageChangeListener;
}
