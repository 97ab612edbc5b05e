/*
 * Hosts the student post list with "my" and "open" tabs and a new-message bar. SwitchListAssist
 * switches the tabs and fills R.id.fl_main, while NewMessageAssist drives the message bar. Views
 * are found first, then the back button is wired, then both helpers are built from those views.
 * Both helpers are cleared in onMyDestroy.
 */
package com.xh.question.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.question.R;
import com.xh.question.ui.assist.NewMessageAssist;
import com.xh.question.ui.assist.SwitchListAssist;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.view.MultiStatusTextView;

/**
 * 学生问贴列表 Activity
 */
public class QuesStuListActivity extends FrameActivity {

    private ImageView ivBack;
    private MultiStatusTextView mstvMy;
    private MultiStatusTextView mstvOpen;
    private View viewIndicator;

    private LinearLayout llNewMessage;
    private TextView tvMessageNum;

    private NewMessageAssist mNewMessageAssist;
    private SwitchListAssist switchListAssist;

    @Override
    public int getLayoutResId() {
        return R.layout.ques_stu_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        findView();
        initListener();
        initConfig();
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mstvMy = (MultiStatusTextView) findViewById(R.id.mstv_my);
        mstvOpen = (MultiStatusTextView) findViewById(R.id.mstv_open);
        viewIndicator = findViewById(R.id.view_indicator);
        llNewMessage = (LinearLayout) findViewById(R.id.ll_new_message);
        tvMessageNum = (TextView) findViewById(R.id.tv_message_num);
    }

    private void initListener() {
        QuesStuListActivity activity = QuesStuListActivity.this;

        ivBack.setOnClickListener(v -> {
            // The click is recorded before the activity finishes.
            StatisticsManager.onStatisticsClick("学生_点击_问贴列表页面_返回");
            activity.finish();
        });
    }

    private void initConfig() {
        mNewMessageAssist = new NewMessageAssist(this, llNewMessage, tvMessageNum);
        switchListAssist = new SwitchListAssist(this, mstvMy, mstvOpen, viewIndicator, R.id.fl_main);
        // Refresh requests from the message bar go to the tab switcher's listener, so a
        // new-message tap reloads the shown list.
        mNewMessageAssist.setOnRefreshRequestListener(switchListAssist.getOnRefreshRequestListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the close event in onStop.
        StatisticsManager.onStatisticsPage("学生_问贴_列表页_打开");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsManager.onStatisticsPage("学生_问贴_列表页_关闭");
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Each helper is cleared only if initConfig created it.
        if (mNewMessageAssist != null) {
            mNewMessageAssist.clearAll();
        }
        if (switchListAssist != null) {
            switchListAssist.clearAll();
        }
    }
}
