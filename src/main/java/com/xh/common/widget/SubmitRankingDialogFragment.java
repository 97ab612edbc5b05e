/*
 * Centred, fixed-width dialog showing a rank and a total participant count, both read from the
 * fragment arguments, with a confirm button that closes it. onCreate reads the numbers, initView
 * renders them as HTML-styled text, and onResume dims the screen behind the window.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;

import java.util.Locale;

public class SubmitRankingDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mRankingInfoTv;
    private TextView mSureBtn;
    private int mRanking;
    private int mTotalCount;

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_340);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments must be non-null here; missing keys default to 1, giving rank 1 of 1.
        mRanking = arguments.getInt("ranking_rank", 1);
        mTotalCount = arguments.getInt("ranking_total_count", 1);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_submit_ranking_layout;
    }

    @Override
    protected void initView() {
        mRankingInfoTv = generateFindViewById(R.id.ranking_tv);
        mSureBtn = generateFindViewById(R.id.ranking_sure_tv);
        mSureBtn.setOnClickListener(this);

        // Example: rank 3 of 40 renders 当前排名 第3名 in one colour, a line break, then 共40人 in grey;
        // Locale.getDefault decides how the %d digits are written.
        String ranking = String.format(Locale.getDefault(),
                "<font color='#333333' font-size='22px'>当前排名</font><font color='#DB1212' font-size='22px'> 第%d名<br></font>" +
                        "<font color='#AAAAAA' font-size='20px'> 共%d人</font> ",
                mRanking, mTotalCount);

        mRankingInfoTv.setText(Html.fromHtml(ranking));

    }

    @Override
    protected void netWorkChange(boolean netWorkState, int networkType) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by onResume; 0.7 sets how much the content behind it is
        // darkened.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.7f;
            window.setAttributes(wlp);
        }
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == mSureBtn) {
            dismiss();
        }
        // Every click routed here is reported to the analytics helper, whether or not it
        // dismisses.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
