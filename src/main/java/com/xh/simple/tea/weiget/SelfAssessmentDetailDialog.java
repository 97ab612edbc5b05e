/*
 * Shows a non-cancelable dialog that reads four self-assessment counts from the fragment
 * arguments, shows their sum as a total student count and passes the counts with that total to a
 * chart view. onCreateView stores the int array under the key mSelfComments before calling the
 * base class to build the view. initView indexes that array directly, so the arguments must hold
 * an array of at least four entries. onResume sizes and styles the window, and the close button
 * dismisses the dialog.
 */
package com.xh.simple.tea.weiget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.OneDrawableUnits;
import com.xh.simple_module.R;

import java.util.ArrayList;
import java.util.List;

public class SelfAssessmentDetailDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "SelfAssessmentDetailDialog";

    private List<Integer> mIntegers;
    private ImageView btnSelfAssessmentDetailClose;
    private TextView tvSelfAssessmentDetailTotalNum;
    private SelfAssessmentChartView mSelfAssessmentChartView;
    /**
     * Counts read from the arguments; only indexes 0 to 3 are used, and the field stays null when
     * there are no arguments.
     */
    private int[] mSelfComments;

    /**
     * 无参构造方法
     */
    public SelfAssessmentDetailDialog(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);//设置dialog不可取消
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelfComments = bundle.getIntArray("mSelfComments");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_self_assessment_detail_dialog;
    }

    @Override
    protected void initView() {
        initFindViewById();
        initListener();
        initClickDrawable();
        // For counts {3, 5, 2, 0} the total is 10, which fills the total_student_num format
        // string; a null or shorter array throws here.
        int totalNum = mSelfComments[0] + mSelfComments[1] + mSelfComments[2] + mSelfComments[3];
        tvSelfAssessmentDetailTotalNum.setText(getString(R.string.total_student_num, totalNum));
        mIntegers = new ArrayList<>();
        mIntegers.add(mSelfComments[0]);
        mIntegers.add(mSelfComments[1]);
        mIntegers.add(mSelfComments[2]);
        mIntegers.add(mSelfComments[3]);
        // The total is passed separately, so the chart receives it rather than summing the list
        // itself.
        mSelfAssessmentChartView.setData(mIntegers,totalNum);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initFindViewById() {
        btnSelfAssessmentDetailClose = mRootView.findViewById(R.id.btn_self_assessment_detail_close);
        tvSelfAssessmentDetailTotalNum =mRootView.findViewById(R.id.tv_self_assessment_detail_total_num);
        mSelfAssessmentChartView = mRootView.findViewById(R.id.self_assessment_chat_view);
    }

    private void initListener() {
        btnSelfAssessmentDetailClose.setOnClickListener(this);
    }

    private void initClickDrawable() {


        btnSelfAssessmentDetailClose.setImageDrawable(
                OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returns early because the window is only reachable through an existing dialog.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // A fully transparent background leaves only the layout's own drawing visible around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.getAttributes().windowAnimations = R.style.image_folder_dialog_fragment;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) getResources().getDimension(R.dimen.dp_600);
        lp.height = (int) getResources().getDimension(R.dimen.dp_540);
        // Applies a fixed size taken from the dp_600 and dp_540 dimension resources, whatever the
        // screen size.
        window.setLayout(lp.width, lp.height);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btn_self_assessment_detail_close){  // 关闭
            // dismissAllowingStateLoss still closes the dialog after the state is saved, where
            // dismiss would throw.
            this.dismissAllowingStateLoss();
        }

    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    /**
     * Network changes have no effect on this dialog.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int nettype) {

    }

}
