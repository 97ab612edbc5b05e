/*
 * Shows a read-only list of a SurveyBean's options with student counts and marks the option at the
 * bean's optionIndex. Row views are kept in mResultItemViewList and reused by position on every
 * setSurveyBean. The hide icon reports taps to an IResultListener, and getHidePosition gives that
 * icon's on-screen centre.
 */
package com.xh.surveystu.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.surveystu.R;
import com.xh.surveystu.data.bean.SurveyBean;

import frame.utils.ListUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看投票的内容视图
 */
public class ResultLayout {
    private View contentView;
    private ImageView ivHide;
    private LinearLayout llContent;
    private int[] localPosition;

    private List<ResultItemView> mResultItemViewList = new ArrayList<>();
    private Context mContext;
    private int normalSpace;

    private SurveyBean mSurveyBean;
    public ResultLayout(Context context) {
        mContext = context;
        normalSpace = (int) context.getResources().getDimension(R.dimen.dp_10);
        contentView = LayoutInflater.from(context).inflate(R.layout.stusurvey_result_layout, null);
        findView();
        initView();
        initListener();
    }

    public void setSurveyBean(SurveyBean surveyBean) {
        mSurveyBean = surveyBean;
        // Rows are cleared before the null check, so a null bean leaves an empty list.
        llContent.removeAllViews();
        HLog.d("ResultLayout", "setSurveyBean: surveyBean = " + surveyBean);
        if (surveyBean == null) {
            return;
        }
        List<SurveyBean.Options> options = surveyBean.getOptionsList();
        if (options != null) {
            int allCount = mSurveyBean.getAllCount();
            // Only the row whose index equals this value is shown as selected; a value that
            // matches no row selects none.
            int choose = mSurveyBean.getOptionIndex();
            int size = options.size();
            for (int i = 0; i < size; i++) {
                ResultItemView itemView = genResultItemView(mContext, i, size);
                itemView.setItemData(options.get(i), allCount, choose == i);
                ViewUtil.addView(itemView.getContentView(), llContent);
            }
        }
    }

    public int[] getHidePosition() {
        if (localPosition == null) {
            // Computed here if the posted initHidePosition has not run yet; later calls return the
            // cached array.
            initHidePosition();
        }
        return localPosition;
    }

    public void initHidePosition() {
        localPosition = new int[2];
        // The on-screen top-left plus half the width and half the height gives the icon's centre
        // point.
        ivHide.getLocationOnScreen(localPosition);
        localPosition[0] += (ivHide.getWidth() / 2);
        localPosition[1] += (ivHide.getHeight() / 2);
    }

    private ResultItemView genResultItemView(Context context, int index, int allCount) {
        // Reuses the row made earlier for this index; a new one is created and kept when the
        // lookup returns null.
        ResultItemView resultItemView = ListUtil.INSTANCE.getListObject(mResultItemViewList, index);
        if (resultItemView == null) {
            resultItemView = new ResultItemView(context, llContent);
            mResultItemViewList.add(resultItemView);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.dp_45));
        // Equal side margins of dp_27 and a top gap of normalSpace between rows.
        layoutParams.setMargins(
                (int) context.getResources().getDimension(R.dimen.dp_27), normalSpace,
                (int) context.getResources().getDimension(R.dimen.dp_27), 0);
        resultItemView.getContentView().setLayoutParams(layoutParams);
        return resultItemView;
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        ivHide = contentView.findViewById(R.id.iv_hide);
        llContent = contentView.findViewById(R.id.ll_content);
    }

    private void initView() {
        // Posted so the icon is laid out and measured before its centre is read.
        ivHide.post(this::initHidePosition);
    }

    private void initListener() {
        // The tap goes to the listener first, then to SensorsData tracking.
        ivHide.setOnClickListener(v -> {
            if (mResultListener != null) {
                mResultListener.onHide();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Only drops the listener; this layout registers nothing with the view model.
     */
    public void clearAll() {
        clearResultListener();
    }

    private IResultListener mResultListener;

    public void setResultListener(IResultListener listener) {
        mResultListener = listener;
    }

    public void clearResultListener() {
        mResultListener = null;
    }

    public interface IResultListener {
        void onHide();
    }
}
