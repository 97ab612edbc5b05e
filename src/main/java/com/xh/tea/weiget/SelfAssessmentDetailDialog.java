/*
 * Dialog that shows four self-assessment counts passed in the arguments under "mSelfComments", as
 * a total-students line and a chart. onCreateView reads the array and blocks cancelling. The
 * base-class hook initView then fills the views, onResume fixes the window's size and clear
 * background, and only the close button dismisses it.
 */
package com.xh.tea.weiget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.widget.SelfAssessmentChartView;

import java.util.ArrayList;
import java.util.List;

public class SelfAssessmentDetailDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "SelfAssessmentDetailDialog";

    private ImageView btnSelfAssessmentDetailClose;
    private TextView tvSelfAssessmentDetailTotalNum;
    private SelfAssessmentChartView mSelfAssessmentChartView;
    private List<Integer> mIntegers;

    /**
     * Counts from the arguments. initView reads indexes 0 to 3, so the array must hold at least
     * four entries before initView runs.
     */
    private int[] mSelfComments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Touching outside and the back key do nothing, so the close button is the only way out.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is read before the call to the base class so the counts are in place when the
            // views are filled.
            mSelfComments = bundle.getIntArray("mSelfComments");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_self_assessment_detail_dialog;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        initFindViewById();
        initListener();
        initClickDrawable();
        // The total is the sum of all four counts, e.g. [5, 3, 2, 1] gives 11.
        int totalNum = mSelfComments[0] + mSelfComments[1] + mSelfComments[2] + mSelfComments[3];
        tvSelfAssessmentDetailTotalNum.setText(getString(R.string.total_student_num, totalNum));
        mIntegers = new ArrayList<>();
        // The chart gets the counts in the order 2, 1, 0, 3, so [5, 3, 2, 1] becomes [2, 3, 5, 1],
        // along with the same total.
        mIntegers.add(mSelfComments[2]);
        mIntegers.add(mSelfComments[1]);
        mIntegers.add(mSelfComments[0]);
        mIntegers.add(mSelfComments[3]);
        mSelfAssessmentChartView.setData(mIntegers, totalNum);
    }

    @Override
    protected void netWorkChange(boolean netWorkState, int netType) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initFindViewById() {
        btnSelfAssessmentDetailClose = (ImageView) mRootView.findViewById(R.id.btn_self_assessment_detail_close);
        tvSelfAssessmentDetailTotalNum = (TextView) mRootView.findViewById(R.id.tv_self_assessment_detail_total_num);
        mSelfAssessmentChartView = (SelfAssessmentChartView) mRootView.findViewById(R.id.self_assessment_chat_view);
    }

    private void initListener() {
        btnSelfAssessmentDetailClose.setOnClickListener(this);
    }

    private void initClickDrawable() {
        btnSelfAssessmentDetailClose.setImageDrawable(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.close_dialog_button));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // A zero color is fully transparent, so only the layout's own background shows around
            // the content.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getAttributes().windowAnimations = R.style.image_folder_dialog_fragment;
            final WindowManager.LayoutParams windowParams = window.getAttributes();
            // The size is read from dimension resources and pushed with setLayout on every resume,
            // so the window keeps the same fixed size.
            windowParams.width = (int) getResources().getDimension(R.dimen.dp_600);
            windowParams.height = (int) getResources().getDimension(R.dimen.dp_540);
            window.setLayout(windowParams.width, windowParams.height);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_self_assessment_detail_close) {
            // The state-loss variant dismisses even if the host state has already been saved,
            // instead of throwing.
            dismissAllowingStateLoss();
        }
    }
}
