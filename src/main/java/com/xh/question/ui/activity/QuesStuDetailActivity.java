/*
 * Sets up a detail screen: it reads a starting position and an ownership flag from the launching
 * Intent, looks up its views and hands them to a list assist that drives the pager, left/right
 * buttons, name label and get button. A separate process assist shows or hides a progress
 * indicator whenever the list assist reports that loading starts or ends. Page open, page close
 * and back clicks are reported to StatisticsManager. When the screen is destroyed, the list assist
 * is cleared and any progress is hidden.
 */
package com.xh.question.ui.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.question.R;
import com.xh.question.ui.assist.QuesDetailListAssist;
import com.xh.questionstu.ui.assist.QuesProcessAssist;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.view.InterceptViewPager;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class QuesStuDetailActivity extends FrameActivity {

    public static final String QUES_POSITION_TAG = "QUES_POSITION_TAG";
    public static final String QUES_IS_MY = "QUES_IS_MY";
    private QuesDetailListAssist mQuesDetailDataAssist;
    private QuesProcessAssist mQuesProcessAssist;
    private int initPosition;
    private boolean isMy;
    private InterceptViewPager vpMain;
    private CheckImageView civLeftBtn;
    private CheckImageView civRightBtn;
    private ImageView ivBack;
    private TextView tvName;
    private CheckTextView ctvGetBtn;

    @Override
    public int getLayoutResId() {
        return R.layout.ques_stu_detail_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // The order matters: initConfig passes initPosition, isMy and the found views to the list
        // assist, and initListener needs ivBack already found.
        this.initIntent();
        this.findView();
        this.initListener();
        this.initConfig();
    }

    private void initIntent() {
        Intent mIntent = getIntent();
        // With no Intent, both fields keep Java defaults, so isMy ends up false; an Intent missing
        // the extra instead gives position 0 and isMy true.
        if (mIntent != null) {
            initPosition = mIntent.getIntExtra(QUES_POSITION_TAG, 0);
            isMy = mIntent.getBooleanExtra(QUES_IS_MY, true);
        }
    }

    private void findView() {
        vpMain = (InterceptViewPager) findViewById(R.id.vp_main);
        civLeftBtn = (CheckImageView) findViewById(R.id.civ_left_btn);
        civRightBtn = (CheckImageView) findViewById(R.id.civ_right_btn);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        ctvGetBtn = (CheckTextView) findViewById(R.id.ctv_get_btn);
    }

    private void initConfig() {
        mQuesProcessAssist = new QuesProcessAssist(this);
        mQuesDetailDataAssist = new QuesDetailListAssist(this, vpMain, civLeftBtn, civRightBtn, tvName, ctvGetBtn, initPosition, isMy);
        // A true flag means loading has begun and shows progress; false hides it.
        mQuesDetailDataAssist.setOnLoadListener(flag -> {
            if (flag) {
                mQuesProcessAssist.showProgress();
            } else {
                mQuesProcessAssist.hideProgress();
            }
        });
    }

    private void initListener() {
        ivBack.setOnClickListener(v -> {
            finish();
            StatisticsManager.onStatisticsClick("学生_点击_问贴详情页面_返回");
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop run on every visibility change, so these events can fire more than
        // once per instance.
        StatisticsManager.onStatisticsPage("学生_问贴_详情页_打开");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.onStatisticsPage("学生_问贴_详情页_关闭");
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Both fields stay null if initConfig never ran, hence the checks.
        if (mQuesDetailDataAssist != null) {
            mQuesDetailDataAssist.clearAll();
        }
        if (mQuesProcessAssist != null) {
            mQuesProcessAssist.hideProgress();
        }
    }
}
