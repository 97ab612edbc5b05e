/*
 * Hosts a survey dialog view inside an activity's content view, and swaps its inner frame between
 * an answer-editing panel and a result panel. setSurveyBean picks the panel: a completed survey,
 * or any survey for a super student, goes to the result panel, and everything else goes to the
 * edit panel. Each child panel is built lazily once and then reused. Both panels' hide callbacks
 * are forwarded to the single ISurveyListener. isEditDoing records which panel was shown last, so
 * getHidePosition asks that panel.
 */
package com.xh.surveystu.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.base.BaseActivity;
import com.xh.surveystu.R;
import com.xh.surveystu.data.bean.SurveyBean;

import frame.utils.MLog;
import frame.utils.ViewUtil;

public class SurveyLayout {
    private static String PARENT_TAG = "SurveyStu";
    private static final String TAG = "SurveyLayout";

    private View contentView;
    private FrameLayout rlMain;

    private ISurveyListener surveyListener;
    /**
     * Both child callbacks read surveyListener when they fire, not when they are created, so a
     * listener set later is used and one cleared by clearAll is skipped.
     */
    private ResultLayout.IResultListener mResultListener = () -> {
        if (surveyListener != null) {
            surveyListener.onHide();
        }
    };
    private EditLayout.IEditListener mEditListener = () -> {
        if (surveyListener != null) {
            surveyListener.onHide();
        }
    };
    private ResultLayout mResultLayout;
    private EditLayout mEditLayout;
    /**
     * Set true by switchToEdit and false by switchToResult; it starts false, so before any bean is
     * set getHidePosition consults the result panel.
     */
    private boolean isEditDoing;

    public SurveyLayout(Context context) {
        // Inflated with no parent so that show can attach it to whichever activity container it is
        // given later.
        contentView = LayoutInflater.from(context).inflate(R.layout.stusurvey_dialog, null);
        rlMain = (FrameLayout) contentView.findViewById(R.id.fl_main);
    }

    public void show(BaseActivity activity) {
        MLog.d(PARENT_TAG, TAG, "show: ");
        ViewGroup mainContainer = (ViewGroup) activity.getContentView();
        // Detaching first lets show be called repeatedly, or for a different activity, without
        // adding a view that already has a parent.
        ViewUtil.removeFromParent(contentView);
        ViewUtil.addView(mainContainer, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Returns null when no panel has been created yet for the current mode.
     */
    public int[] getHidePosition() {
        if (isEditDoing) {
            if (mEditLayout != null) {
                return mEditLayout.getHidePosition();
            }
        } else if (mResultLayout != null) {
            return mResultLayout.getHidePosition();
        }
        return null;
    }

    public void setSurveyBean(Context context, SurveyBean surveyBean) {
        if (surveyBean.isComplete() || SuperRoleConfig.isSuperStu()) {
            switchToResult(context, surveyBean);
        } else {
            switchToEdit(context, surveyBean);
        }
    }

    /**
     * Only refreshes an existing result panel and never switches panels, so a sync that arrives
     * before any result panel exists is dropped.
     */
    public void setSuperSurveyBean(SurveyBean surveyBean) {
        setSuperSyncInfo(surveyBean);
    }

    public void clearAll() {
        clearSurveyListener();
        if (mEditLayout != null) {
            mEditLayout.clearAll();
        }
        if (mResultLayout != null) {
            mResultLayout.clearAll();
        }
    }

    private void switchToEdit(Context context, SurveyBean surveyBean) {
        isEditDoing = true;
        if (mEditLayout == null) {
            mEditLayout = new EditLayout(context);
        }
        mEditLayout.setSurveyBean(surveyBean);
        mEditLayout.setEditListener(mEditListener);
        switchMainView(mEditLayout.getContentView());
    }

    private void switchToResult(Context context, SurveyBean surveyBean) {
        isEditDoing = false;
        if (mResultLayout == null) {
            mResultLayout = new ResultLayout(context);
        }
        mResultLayout.setResultListener(mResultListener);
        mResultLayout.setSurveyBean(surveyBean);
        switchMainView(mResultLayout.getContentView());
    }

    private void setSuperSyncInfo(SurveyBean surveyBean) {
        if (mResultLayout != null) {
            mResultLayout.setSurveyBean(surveyBean);
        }
    }

    /**
     * Clearing first keeps exactly one panel in the frame; switching back re-adds the reused panel
     * instance.
     */
    private void switchMainView(View targetView) {
        rlMain.removeAllViews();
        rlMain.addView(targetView);
    }

    public void setSurveyListener(ISurveyListener surveyListener) {
        this.surveyListener = surveyListener;
    }

    public void clearSurveyListener() {
        this.surveyListener = null;
    }

    public interface ISurveyListener {
        void onHide();

        void onClose();
    }
}
