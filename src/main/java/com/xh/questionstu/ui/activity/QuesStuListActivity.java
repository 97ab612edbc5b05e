/*
 * Hosts the student question-post list screen: it inflates its layout, binds the views, makes the
 * back arrow log a click and close the screen, and builds two helpers. One helper drives the
 * new-message bar and the other switches between the two tabs, loading content into the fl_main
 * container. The message helper's refresh requests are routed to the tab switcher's listener. Page
 * open and close events are logged in onStart and onStop, and both helpers are cleared in
 * onMyDestroy.
 */
package com.xh.questionstu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questionstu.R;
import com.xh.questionstu.ui.assist.NewMessageAssist;
import com.xh.questionstu.ui.assist.SwitchListAssist;
import com.xh.statistics.StatisticsManager;

import frame.activity.FrameActivity;
import frame.view.MultiStatusTextView;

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

    /**
     * The order matters: findView must run first, because initListener and initConfig use the
     * views it assigns.
     */
    @Override
    public void initView() {
        super.initView();
        findView();
        initListener();
        initConfig();
    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        mstvMy = findViewById(R.id.mstv_my);
        mstvOpen = findViewById(R.id.mstv_open);
        viewIndicator = findViewById(R.id.view_indicator);
        llNewMessage = findViewById(R.id.ll_new_message);
        tvMessageNum = findViewById(R.id.tv_message_num);
    }

    private void initListener() {
        // The click is logged before finish() closes the screen; the tracking call runs last, on
        // the tapped view.
        ivBack.setOnClickListener(v -> {
            StatisticsManager.onStatisticsClick("学生_点击_问贴列表页面_返回");
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Both helpers must exist before they are linked, because the switcher's refresh listener is
     * handed to the message helper.
     */
    private void initConfig() {
        mNewMessageAssist = new NewMessageAssist(this,llNewMessage,tvMessageNum);
        switchListAssist = new SwitchListAssist(this,mstvMy,mstvOpen,viewIndicator,R.id.fl_main);
        mNewMessageAssist.setOnRefreshRequestListener(switchListAssist.getOnRefreshRequestListener());
    }

    //不保存页面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * These events are paired with onStart and onStop, so they fire each time the screen becomes
     * visible or hidden, not only on first open.
     */
    @Override
    protected void onStart() {
        super.onStart();
        StatisticsManager.onStatisticsPage("学生_问贴_列表页_打开");
    }

    @Override
    protected void onStop() {
        super.onStop();

        StatisticsManager.onStatisticsPage("学生_问贴_列表页_关闭");
    }

    /**
     * The null checks cover a destroy that comes before initConfig has assigned the helpers.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        if(mNewMessageAssist != null){
            mNewMessageAssist.clearAll();
        }
        if(switchListAssist != null){
            switchListAssist.clearAll();
        }
    }
}
