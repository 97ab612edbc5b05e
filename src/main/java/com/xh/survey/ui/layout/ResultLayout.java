/*
 * Builds the results screen of a completed survey: one ResultItemView row per option in a vertical
 * container, each showing its share of all answers, with the student's chosen option checked. Rows
 * are reused by position across calls and spaced by option count in the same way as the edit
 * screen. The close icon forwards onClose to the listener, which clearAll drops; unlike the edit
 * screen, this screen registers with no view model.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.common.log.HLog;
import com.xh.survey.R;
import com.xh.survey.data.bean.SurveyBean;

import frame.utils.ListUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ResultLayout {

    /**
     * Top margin multipliers for two and three options; any other count uses 1.
     */
    private static final float NUM_2_RATE = 1.5f;
    private static final float NUM_3_RATE = 1.25f;

    private Context mContext;
    private View contentView;
    private int normalSpace;

    private ImageView ivClose;
    private LinearLayout llContent;
    private List<ResultItemView> mResultItemViewList = new ArrayList<>();

    private SurveyBean mSurveyBean;
    private IResultListener mResultListener;

    public ResultLayout(Context context) {
        super();
        mContext = context;
        normalSpace = (int) mContext.getResources().getDimension(R.dimen.dp_20);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.stusurvey_result_layout, null);
        findView();
        initView();
        initListener();
    }

    public void setSurveyBean(SurveyBean surveyBean) {
        this.mSurveyBean = surveyBean;
        // Old rows are removed first, so a null bean or a null option list leaves the screen
        // empty.
        llContent.removeAllViews();
        HLog.d("ResultLayout", "setSurveyBean: surveyBean = " + surveyBean);
        if (surveyBean != null) {
            List<SurveyBean.Options> optionsList = surveyBean.getOptionsList();
            if (optionsList != null) {
                // Read once per call: allCount is the denominator of every bar, and optionIndex
                // marks the single checked row, or no row if it matches no position.
                int allCount = mSurveyBean.getAllCount();
                int optionIndex = mSurveyBean.getOptionIndex();
                int len = optionsList.size();
                for (int i = 0; i < len; i++) {
                    ResultItemView itemView = genResultItemView(mContext, i, len);
                    itemView.setItemData(optionsList.get(i), allCount, optionIndex == i);
                    ViewUtil.addView(itemView.getContentView(), llContent);
                }
            }
        }

    }

    private ResultItemView genResultItemView(Context context, int index, int count) {
        // A new row is inflated and appended only when the lookup returns null, so later calls
        // with the same number of options or fewer inflate nothing.
        ResultItemView itemView = ListUtil.getListObject(mResultItemViewList, index);
        if (itemView == null) {
            itemView = new ResultItemView(context, llContent);
            mResultItemViewList.add(itemView);
        }
        /**根据总条目数改变item之间的距离*/
        float radio;
        switch (count) {
            case 1:
            default:
                radio = 1;
                break;
            case 2:
                radio = NUM_2_RATE;
                break;
            case 3:
                radio = NUM_3_RATE;
                break;
        }
        // Example: with a normalSpace of 40 px, three options give each row a 50 px top margin;
        // rows are dp_64 tall with dp_27 on both sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_64));
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_27),
                (int) (normalSpace * radio),
                (int) context.getResources().getDimension(R.dimen.dp_27), 0);
        itemView.getContentView().setLayoutParams(layoutParams);
        return itemView;
    }

    public View getContentView() {
        return contentView;
    }

    private void findView() {
        ivClose = contentView.findViewById(R.id.iv_close);
        llContent = contentView.findViewById(R.id.ll_content);
    }

    private void initListener() {
        // A tap with no listener set does nothing.
        ivClose.setOnClickListener(view -> {
            if (mResultListener != null) {
                mResultListener.onClose();
            }
        });
    }

    private void initView() {
    }

    public void clearAll() {
        clearResultListener();
    }


    public static interface IResultListener {
        public void onClose();
    }

    public void setResultListener(IResultListener resultListener) {
        this.mResultListener = resultListener;
    }

    public void clearResultListener() {
        this.mResultListener = null;
    }
}
