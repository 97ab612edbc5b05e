/*
 * Binds each TaskDetail row of a task list: icon, title, lock mark, video progress bar, feedback
 * label and report link, plus the row's background, title colour and click behaviour. convert
 * picks these from three adapter-wide settings, studyMode, studyStatus and isEnableStudy, together
 * with the task's type and its aiStudyStatus; each setter for these settings except setEnableStudy
 * redraws the whole list. Clicks that open a task go out as a CLASSROOM_ITEM_CLICK message
 * carrying the item. The status methods at the bottom update aiStudyStatus in mData by task id
 * before redrawing.
 */
package com.xh.studesktop.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.LocalTaskResHelper;

import frame.utils.JSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AIStudentTaskListAdapter extends TutorStudentTaskListAdapter {
    public static final String CLASSROOM_ITEM_CLICK="classroom_item_click";
    /**
     * Set to the task id of the last row opened by a click.
     */
    private String lastSelected = "";
    private int studyMode = 0;
    private int studyStatus = 0;
    /**
     * Read both when rows are bound, for the report link's visibility, and at click time through
     * checkEnableStudy.
     */
    private boolean isEnableStudy=true;
    private boolean isHaveFeedback=false;
    public AIStudentTaskListAdapter(List<TaskDetail> data) {

        super(data, R.layout.ai_student_task_item_layout);
    }
    /**
     * Does not redraw, so the report link's visibility only changes on the next bind, while click
     * handlers read the new value right away.
     */
    public void setEnableStudy(boolean enableStudy) {
        isEnableStudy = enableStudy;
    }
    /**
     * Returns true when study is disabled, after showing a toast, so callers treat true as a
     * signal to stop and return early.
     */
    private boolean checkEnableStudy(){
        if(!isEnableStudy){
            ToastUtils.showShort("当前时间课程暂未开放");
            return true;
        }
        return false;
    }

    public void setStudyMode(int studyMode) {
        this.studyMode = studyMode;
        notifyDataSetChanged();
    }


    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
        notifyDataSetChanged();
    }


    public void setHaveFeedback(boolean haveFeedback) {
        isHaveFeedback = haveFeedback;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskDetail item) {

        long classroomType = item.getTaskType();
        // Converts the long type to int by way of its decimal text; a value outside the int range
        // throws NumberFormatException here.
        int tempId =Integer.valueOf(""+classroomType);

        LinearLayout rl_container = holder.getView(R.id.rlContainer);
        ImageView iv_task_img = holder.getView(R.id.ivTaskImg);

        TextView tv_task_name = holder.getView(R.id.tvTaskName);
        ImageView iv_lock = holder.getView(R.id.ivLock);
        TextView tv_stu_report = holder.getView(R.id.tvStuReport);
        TextView tv_fb_status = holder.getView(R.id.tvFeedbackInfo);
        SeekBar sbPlay = holder.getView(R.id.sbPlayProgress);
        // Only type 1000 shows the feedback label, and its text follows the adapter-wide
        // isHaveFeedback flag rather than anything on the item.
        if(tempId==1000){
            tv_fb_status.setVisibility(View.VISIBLE);
            tv_fb_status.setText(isHaveFeedback?"完成":"未完成");
        }else{
            tv_fb_status.setVisibility(View.GONE);
        }
        setVideoPlayProgress(item,sbPlay);
        // The report link needs both type 31 and study enabled; its listener is set on every bind
        // anyway and sends the item's answer sheet id.
        tv_stu_report.setVisibility(item.getTaskType()==31&&isEnableStudy?View.VISIBLE:View.GONE);
        tv_stu_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextMessage.sendMsg("stu_enter_yzy_study_report",item.getAnswerSheetId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // In mode 0 no lock is shown and rows open only when studyStatus is 1 or 2; any other
        // status keeps the row clickable but answers with a prompt toast.
        if (studyMode==0){
                    iv_lock.setVisibility(View.GONE);
                    if (studyStatus!=1&&studyStatus!=2) {

                        rl_container.setEnabled(true);
                        rl_container.setOnClickListener(v -> {
                            if(checkEnableStudy()) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            ToastUtils.showShortSafe("点击学习按钮方可查看");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        });
                    } else {
                        rl_container.setEnabled(true);
                        rl_container.setOnClickListener(v ->
                        {
                            if(checkEnableStudy()) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
                            lastSelected = item.getTaskId();
                            notifyDataSetChanged();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });

                    }

                    // Started or finished tasks, and type 1000 once feedback exists, get the first
                    // drawable; everything else gets the third.
                    if (item.getAiStudyStatus()==2|| item.getAiStudyStatus()==1
                                || (classroomType==1000&&isHaveFeedback)) {

                        rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_1,0.1f));
                    }  else {
                        rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3,0.1f));
                    }
                    // Runs after the other background choice, so type 23 always ends up with the
                    // second drawable in this mode.
                    if (tempId==23){
                        rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_2,0.1f));
                    }
        }else{
            // With status 1, types 10, 18 and 24 whose aiStudyStatus is 0 show a lock; started or
            // finished tasks of any type open normally, and other types that are not started still
            // open but are drawn greyed.
            if (studyStatus==1){
                rl_container.setEnabled(true);
                if ((classroomType==10
                        || classroomType==18
                        || classroomType==24)
                        && item.getAiStudyStatus()==0 ){
                    // 10、18、24 类任务未开始学习时显示锁
                    iv_lock.setVisibility(View.VISIBLE);
                    iv_lock.setImageResource(R.mipmap.icon_study_order_loack);
                } else {
                    iv_lock.setVisibility(View.GONE);
                }

                if(item.getAiStudyStatus()==2 || item.getAiStudyStatus()==1
                ){
                    tv_task_name.setTextColor(Utils.getColor(R.color.color_333333));
                    rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_1,0.1f));
                    rl_container.setOnClickListener(v -> {
                        if(checkEnableStudy()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
                        lastSelected = item.getTaskId();
                        notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    });


                }else{
                    tv_task_name.setTextColor(Utils.getColor(R.color.color_999999));
                    rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3,0.1f));
                    if ((classroomType==10
                        || classroomType==18
                        || classroomType==24)
                        ){
                        // Clearing the listener means a tap on these rows does nothing at all,
                        // with no toast, unlike the other branches that refuse to open.
                        rl_container.setOnClickListener(null);
                    }else{
                        rl_container.setOnClickListener(v -> {
                            if(checkEnableStudy()) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
                            lastSelected = item.getTaskId();
                            notifyDataSetChanged();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }

                }
                // Same override as in mode 0: type 23 replaces whichever background was just set.
                if (tempId==23){
                    rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_2,0.1f));
                }
            }else if (studyStatus==2){
                // With status 2 nothing is locked and every row opens the task; started or
                // finished tasks, and all rows of types 10, 18 and 24, get dark text and the first
                // background, while the rest are greyed.
                rl_container.setEnabled(true);
                iv_lock.setVisibility(View.GONE);
                if(item.getAiStudyStatus()==2 || item.getAiStudyStatus()==1
                        ||(classroomType==10
                        || classroomType==18
                        || classroomType==24)
                ){
                    tv_task_name.setTextColor(Utils.getColor(R.color.color_333333));
                    rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_1,0.1f));
                    rl_container.setOnClickListener(v -> {
                        if(checkEnableStudy()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
                        lastSelected = item.getTaskId();
                        notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    });
                }else{
                    tv_task_name.setTextColor(Utils.getColor(R.color.color_999999));
                    rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3,0.1f));
                    rl_container.setOnClickListener(v -> {
                        if(checkEnableStudy()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
                        lastSelected = item.getTaskId();
                        notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                }
                if (tempId==23){
                    rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_2,0.1f));
                }
            }else{
                // Any other studyStatus keeps rows clickable but only answers with the prompt
                // toast, locks types 10, 18 and 24 regardless of their own status, and greys every
                // row.
                rl_container.setEnabled(true);
                rl_container.setOnClickListener(v -> {
                    if(checkEnableStudy()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ToastUtils.showShortSafe("点击学习按钮方可查看");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                });

                if ((classroomType==10
                        || classroomType==18
                        || classroomType==24)){
                    iv_lock.setVisibility(View.VISIBLE);
                    iv_lock.setImageResource(R.mipmap.icon_study_order_loack);
                }else{
                    iv_lock.setVisibility(View.GONE);
                }
                tv_task_name.setTextColor(Utils.getColor(R.color.color_999999));
                rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3,0.1f));
                if (tempId==23){
                    rl_container.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_2,0.1f));
                }
            }
        }
        // The icon comes from LocalTaskResHelper by the int type; the title is the item's memo
        // except for type 23, which gets a fixed title.
        iv_task_img.setImageResource(LocalTaskResHelper.getLocalCourseTaskRes(tempId));
        iv_task_img.setVisibility(View.VISIBLE);
        tv_task_name.setText(item.getMemo());
        if(23==item.getTaskType()){
            tv_task_name.setText("讨论区");
        }
    }
    /**
     * Shows the bar only for types 10 and 24 with a non-empty progress string, which holds JSON
     * such as {"duration":300,"currProgress":120}; that example gives a max of 300 with the thumb
     * at 120.
     */
    private void setVideoPlayProgress(TaskDetail detail,SeekBar sbPlay){
        String progress = detail.getProgress();
        sbPlay.setVisibility(((detail.getTaskType()==10
                ||detail.getTaskType()==24)
                &&!TextUtils.isEmpty(progress))
                ?View.VISIBLE:View.GONE);
        if(TextUtils.isEmpty(progress))return;
        try {
            JSONObject obj = new JSONObject(progress);
            int duration = JSONUtil.getInt(obj, "duration");
            int currProgress = JSONUtil.getInt(obj, "currProgress");
            sbPlay.setMax(duration);
            sbPlay.setProgress(currProgress);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * Status 0 marks the matched task as in progress (1), anything else as finished (2). Every
     * task of types 10, 18 or 24 met before the match is marked finished, and the loop stops at
     * the match, so later rows keep their status. Example: rows [A type 10, B type 5, C type 24],
     * taskId B, status 0 gives A=2, B=1, C unchanged. If nothing matches, every type 10, 18 and 24
     * row becomes 2. The list is redrawn once at the end.
     */
    public void setCurrentProgress(String taskId,int status){
        HLog.d("wwz","恢复进度情况taskId :"+taskId);
            for (int i=0;i<mData.size();i++){
                TaskDetail item = mData.get(i);
                if (taskId.equals(item.getTaskId())){
                    item.setAiStudyStatus(status==0?1:2);
                    break;
                }
               if(item.getTaskType()==18
                        ||item.getTaskType()==10
                        ||item.getTaskType()==24){
                    item.setAiStudyStatus(2);
                }
            }
            notifyDataSetChanged();

    }








    /**
     * Marks only the first task with this id as finished and redraws only when one is found; an
     * unknown id changes nothing.
     */
    public void updateSingleTaskStatus(String taskId){   // 2已完成
        for (int i=0;i<mData.size();i++){
            TaskDetail item = mData.get(i);
            if (taskId.equals(item.getTaskId())){
                item.setAiStudyStatus(2);  //已完成
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Same lookup as updateSingleTaskStatus, but it sets the task to in progress (1).
     */
    public void updateTaskDoingStatus(String taskId){  //1进行中
        for (int i=0;i<mData.size();i++){
            TaskDetail item = mData.get(i);
            if (taskId.equals(item.getTaskId())){
                item.setAiStudyStatus(1);
                notifyDataSetChanged();
                break;
            }
        }
    }




    /**
     * Returns the first matching task's aiStudyStatus, or 0 when no task has the id, which reads
     * the same as a task whose status is 0.
     */
    public int getTaskDetailByTaskId(String taskId){
        for (int i=0;i<mData.size();i++){
            TaskDetail item = mData.get(i);
            if (taskId.equals(item.getTaskId())){
                return item.getAiStudyStatus();
            }
        }
        return 0;
    }
}
