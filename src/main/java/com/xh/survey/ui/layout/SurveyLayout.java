/*
 * Hosts the survey dialog's content and swaps between the edit and result screens inside one
 * frame, depending on whether the bean is complete. Each screen is created on first use with the
 * context given at that time and is reused after that; only the current screen's view stays in the
 * frame. Both screens report through private listeners that forward to one ISurveyListener:
 * closing the results calls onClose, and the edit screen's hide icon calls onHide.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.survey.R;
import com.xh.survey.data.bean.SurveyBean;

public class SurveyLayout {
    private FrameLayout rlMain;
    private EditLayout mEditLayout;
    private ResultLayout mResultLayout;
    private View contentView;
    private ISurveyListener surveyListener;

    public SurveyLayout(Context context) {
        super();
        contentView = LayoutInflater.from(context).inflate(R.layout.stusurvey_dialog, null);
        rlMain = contentView.findViewById(R.id.fl_main);
    }

    public View getContentView() {
        return contentView;
    }

    public void setSurveyBean(Context context, SurveyBean surveyBean) {
        // The bean must not be null. Completion is checked again on every call, so the same dialog
        // moves from edit to result when a completed bean arrives.
        if (surveyBean.isComplete()) {
            switchToResult(context, surveyBean);
        } else {
            switchToEdit(context, surveyBean);
        }
    }

    public void clearAll() {
        clearSurveyListener();
        // This also unregisters the edit screen from the view model; screens that were never built
        // are skipped.
        if (mEditLayout != null) {
            mEditLayout.clearAll();
        }
        if (mResultLayout != null) {
            mResultLayout.clearAll();
        }
    }

    private ResultLayout.IResultListener mResultListener = () -> {
        if (surveyListener != null) {
            surveyListener.onClose();
        }
    };

    private EditLayout.IEditListener mEditListener = () -> {
        if (surveyListener != null) {
            surveyListener.onHide();
        }
    };

    private void switchToEdit(Context context, SurveyBean surveyBean) {
        if (mEditLayout == null) {
            mEditLayout = new EditLayout(context);
        }
        mEditLayout.setSurveyBean(surveyBean);
        mEditLayout.setEditListener(mEditListener);
        switchMainView(mEditLayout.getContentView());
    }

    private void switchToResult(Context context, SurveyBean surveyBean) {
        if (mResultLayout == null) {
            mResultLayout = new ResultLayout(context);
        }
        mResultLayout.setResultListener(mResultListener);
        mResultLayout.setSurveyBean(surveyBean);
        switchMainView(mResultLayout.getContentView());
    }

    private void switchMainView(View view) {
        // Removing first keeps only one screen attached to the frame.
        rlMain.removeAllViews();
        rlMain.addView(view);
    }

    public static interface ISurveyListener {
        public void onClose();

        public void onHide();
    }

    public void setSurveyListener(ISurveyListener surveyListener) {
        this.surveyListener = surveyListener;
    }

    public void clearSurveyListener() {
        this.surveyListener = null;
    }
}
