/*
 * Preview screen for a teacher's Q&A task. It reads the task id from the starting intent, wires
 * the back button to finish, and swaps the title when the classroom came from the training
 * platform. The task narrator button is made visible and given a click handler only for the
 * course-maker and BaiFenYun roles. For those roles a tap sends the task id on as a jump request
 * through ContextMessage.
 */
package com.xh.new_wenda.tea.ui.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.new_wenda_module.R;

import frame.activity.FrameActivity;

public class TeaWenDaPreViewActivity extends FrameActivity{
    private String wendaTaskId;

    @Override
    public void initView() {
        super.initView();
        TextView tvTitle = findViewById(R.id.tea_pre_wenda_title_tv);
        // getStringExtra returns null when no "taskId" extra was supplied, and that value is kept
        // for the narrator click.
        wendaTaskId = getIntent().getStringExtra("taskId");
        ImageView ivBack = findViewById(R.id.iv_preview_back);
        ImageView taskNarrator = findViewById(R.id.taskNarratorIv);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
            tvTitle.setText("讨论记录");
        }

        //CC和白分云显示任务旁白，培训平台和在线课程不显示
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()
                || RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            taskNarrator.setVisibility(View.VISIBLE);
        }else {
            // In every other role the method ends here, so the narrator view never gets a click
            // listener.
            return;
        }

        //任务旁白
        taskNarrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 防止快速多次点击
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    // A click blocked as too quick is still reported to analytics before
                    // returning.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                HLog.d("TeaWenDaPreViewActivity","问答点击开启旁白wendaTaskId: " + wendaTaskId);
                // The request carries the stored task id with a fixed code and is posted by action
                // name through ContextMessage, not by opening a screen here.
                TaskAsideBean taskAsideBean = new TaskAsideBean(wendaTaskId, 23L);
                ContextMessage.sendMsg("action_jump_task_aside_detail", taskAsideBean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_wenda_preview;
    }
}
