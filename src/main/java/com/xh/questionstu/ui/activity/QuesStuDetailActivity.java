/*
 * Shows a pageable detail view of questions. initView reads the start position and the "is mine"
 * flag from the launch intent, finds the views, wires the back button, and then builds
 * QuesDetailListAssist from those views and flags. The order matters: initIntent must run before
 * initConfig, which passes initPosition and isMy to the assist, and findView must run before
 * initListener and initConfig, which use the view fields. The list assist reports load start and
 * end through ILoadListener, which QuesProcessAssist turns into showing or hiding progress.
 * Statistics events are sent on start and stop, and teardown clears the list assist and hides
 * progress.
 */
package com.xh.questionstu.ui.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questionstu.R;
import com.xh.questionstu.ui.assist.QuesDetailListAssist;
import com.xh.questionstu.ui.assist.QuesProcessAssist;
import com.xh.questionstu.ui.listener.ILoadListener;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.view.InterceptViewPager;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/**
 * 问题的详情页面
 */
public class QuesStuDetailActivity extends FrameActivity
{
    // *************************** 传递过来的Tag ***************************
    // 传递过来展示页码位置Tag
    public static final String QUES_POSITION_TAG = "QUES_POSITION_TAG";
    //是否是我的问贴
    public static final String QUES_IS_MY = "QUES_IS_MY";

    // ***************************界面上的UI ***************************

    // FragmentViewPager的ViewPager
    private InterceptViewPager vpMain;

    // 视图左右按钮
    private CheckImageView civLeftBtn,civRightBtn;
    private TextView tvName;
    private ImageView ivBack;
    //解决悬赏
    private CheckTextView ctvGetBtn;

    // ***************************Tools Data ***************************

    // Assist
    private QuesProcessAssist mQuesProcessAssist;//控制进度的显示和隐藏
    private QuesDetailListAssist mQuesDetailDataAssist;//控制问题详情数据的显示

    //初始位置
    private int initPosition;
    //是否是我的
    private boolean isMy;
    // ***************************Tools Data ***************************

    // **************************** 创建初始化 ****************************

    @Override
    public int getLayoutResId() {
        // The layout must contain every id looked up in findView, or the view fields stay null.
        return R.layout.ques_stu_detail_activity;
    }

    @Override
    public void initView()
    {
        super.initView();
        // *************************** 界面UI ***************************
        initIntent();
        // Moving this below initListener would leave ivBack null when its click listener is set.
        findView();
        initListener();
        // *************************** 界面UI ***************************

        // *************************** 加载初始化 ***************************
        initConfig();
        // *************************** 加载初始化 ***************************
    }

    // 接受启动传过来的Data
    private void initIntent()
    {
        Intent nowIntent = getIntent();
        // With no intent, initPosition stays 0 and isMy stays false, because field defaults apply
        // instead of the extra's default of true.
        if (nowIntent != null)
        {
            // 得到初始位置
            initPosition = nowIntent.getIntExtra(QUES_POSITION_TAG,0);
            //得到是否是我的问贴
            isMy = nowIntent.getBooleanExtra(QUES_IS_MY,true);
        }
    }

    /**
     * 查找当前所有View
     */
    private void findView()
    {
        vpMain = (InterceptViewPager) findViewById(R.id.vp_main);
        civLeftBtn = (CheckImageView)findViewById(R.id.civ_left_btn);
        civRightBtn = (CheckImageView)findViewById(R.id.civ_right_btn);

        // 返回按钮
        ivBack = findViewById(R.id.iv_back);
        //标题
        tvName = findViewById(R.id.tv_name);
        //解决悬赏按钮
        ctvGetBtn = findViewById(R.id.ctv_get_btn);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires each time the activity becomes visible, so returning from another screen records
        // another open event.
        StatisticsManager.onStatisticsPage("\u5b66\u751f_\u95ee\u8d34_\u8be6\u60c5\u9875_\u6253\u5f00");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the onStart event, this one fires each time the activity stops being
        // visible.
        StatisticsManager.onStatisticsPage("\u5b66\u751f_\u95ee\u8d34_\u8be6\u60c5\u9875_\u5173\u95ed");
    }


    /** 初始化所有设置和基本数据 **/
    private void initConfig()
    {
        mQuesProcessAssist = new QuesProcessAssist(this);

        // The assist receives the already found views and the intent values, so it must be built
        // after findView and initIntent.
        mQuesDetailDataAssist = new QuesDetailListAssist(
                this,
                vpMain,
                civLeftBtn,
                civRightBtn,
                tvName,
                ctvGetBtn,
                initPosition,
                isMy);

        mQuesDetailDataAssist.setOnLoadListener(new ILoadListener()
        {
            @Override
            public void onLoad(boolean isLoadStart)
            {
                // true shows the progress indicator and false hides it, so each start should be
                // followed by a matching end.
                if (isLoadStart)
                {
                    //进度显示
                    mQuesProcessAssist.showProgress();
                } else
                {
                    //进度隐藏
                    mQuesProcessAssist.hideProgress();
                }
            }
        });

    }

    /**
     * 初始化所有的监听事件
     */
    private void initListener()
    {
        ivBack.setOnClickListener((v -> {
            // finish() does not return early, so the click statistics and tracking below still
            // run.
            finish();
            StatisticsManager.onStatisticsClick("\u5b66\u751f_\u70b9\u51fb_\u95ee\u8d34\u8be6\u60c5\u9875\u9762_\u8fd4\u56de");
            // Reports the click to the Sensors Analytics auto-tracking helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }));
    }

    // **************************** 创建初始化 ****************************

    @Override
    protected void onMyDestroy()
    {
        // 父类销毁中
        super.onMyDestroy();
        // The null check guards the case where destruction happens before initConfig created the
        // assist.
        if (mQuesDetailDataAssist != null)
        {
            mQuesDetailDataAssist.clearAll();
        }

        // Assist
        if (mQuesProcessAssist != null)
        {
            // Hides progress so no indicator stays shown after the activity is destroyed.
            mQuesProcessAssist.hideProgress();
        }
    }
}
