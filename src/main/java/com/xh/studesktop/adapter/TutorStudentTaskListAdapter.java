/*
 * Binds each TaskDetail row of a student classroom task list and handles taps, removals, field
 * updates and lock changes on the backing list. For each row, convert fills the homework deadline
 * labels, the progress ring, the relation icon, the row number or top icon and the lock icon, then
 * switches on the task type to choose text and visibility. A tap goes through itemClick, which may
 * first show a one-time time-limit dialog. It then records currentClickPos and lastSelected,
 * broadcasts CLASSROOM_ITEM_CLICK and redraws every row, so the selected background follows
 * lastSelected. Removal and update search mData inside an AbstractRxAsyncTask and apply the found
 * position in onResult, while the lock methods rewrite task status and save it through
 * TaskDetailDaoHelper.
 */
package com.xh.studesktop.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.DocHomeworkTaskVo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.comm.utils.TimeUtil;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.communits.CwpSeeResultHelper;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.LocalTaskResHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Selection state lives in lastSelected (a taskId) and currentClickPos (adapter position at the
 * last tap); both change only in itemClick and are read back on every bind.
 */
public class TutorStudentTaskListAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {
    /**
     * 列表项点击 事件
     */
    public static final String CLASSROOM_ITEM_CLICK = "classroom_item_click";
    //记录上次点击的  taskId,用于选中状态判断
    protected String lastSelected = "";
    //当前点击的 item position
    public int currentClickPos = -1;
    private final boolean yfdApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();


    /**
     * Uses the shared task-row layout; convert looks up fixed view ids, so that layout has to
     * provide all of them.
     */
    public TutorStudentTaskListAdapter(List<TaskDetail> data) {
        super(R.layout.tutor_student_classroom_content_taskcomm_layout, data);
    }

    /**
     * A custom layoutResId needs the same view ids as the default layout, because convert and
     * setDocHomeworkInfo fetch each of them by id.
     */
    public TutorStudentTaskListAdapter(List<TaskDetail> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        setDocHomeworkInfo(helper, item);
        // The task type is turned into an int through a string; this value drives the icon choice
        // and the switch below.
        int val = Integer.valueOf("" + item.getTaskType());
        TextView tip_end_class = helper.getView(R.id.tip_end_class);
        // Only type 20 shows this stage tip, so it is hidden first for every other row.
        tip_end_class.setVisibility(View.GONE);
        CircleProgressBar taskComplete = helper.getView(R.id.circleCwpBar);
        //任务完成数，
        taskComplete.setSetCenterProText(true);
        // The ring's max is the origin total and its progress is the count of viewed ids, shown as
        // a bare number (3 of 10 shows "3"); every switch branch except 19 and 20 hides it again.
        taskComplete.setMax(item.getOriginTotalNumber());
        taskComplete.setProgressFormatter((progress, max) -> progress + "");
        taskComplete.setProgress(CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds()));

        setRelationIcon(item, helper.getView(R.id.ivRelationIcon));

        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        TextView tvContent = helper.getView(R.id.tvContent);
        ImageView ivLock = helper.getView(R.id.ivLock);
        TextView tvRightText = helper.getView(R.id.tv_right_text);
        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);

        rlContainer.setVisibility(View.VISIBLE);

        // Row number counted over the list with stage rows (type 20) removed; see convertPos.
        int pos = convertPos(item);
        TextView tvStuTaskIndex = helper.getView(R.id.tvStuTaskIndex);


        // An index of 1000 or more marks a pinned task that shows the top icon and no number;
        // below that the number is pos + 1, and if pos is -1 the old text is left unchanged.
        if (item.getIndex() < 1000) {
            if (pos != -1) {
                helper.setText(R.id.tvStuTaskIndex, (pos + 1) + "");
                tvStuTaskIndex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        } else {
            Drawable icon_comm_more = Utils.getContext().getResources().getDrawable(R.drawable.icon_stu_task_top);

            tvStuTaskIndex.setText("");
            tvStuTaskIndex.setCompoundDrawablesWithIntrinsicBounds(icon_comm_more, null, null, null);
        }

        // The time-limit label is fully reset here; only the video branch below can show it again.
        TextView tvLimit = helper.getView(R.id.tvLimit);
        tvLimit.setVisibility(View.GONE);
        tvLimit.setText("");
        tvLimit.setSelected(false);

        // Status 2 uses the locked icon, status 3 the revise icon (skipped for super students),
        // and any other status uses the default list lock icon.
        if (item.getTaskStatus() == 2) {
            ivLock.setImageResource(R.drawable.ppt_module_lock_select);
        } else if (item.getTaskStatus() == 3) {
            if (!SuperRoleConfig.isSuperStu()) {
                ivLock.setImageResource(R.drawable.revise);
            }
        } else {
            ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);
        }
        // The default background is set on every bind so that a recycled row which was selected
        // earlier loses the selected look.
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));
        // The whole container takes the tap, and the analytics helper is called after itemClick
        // has done its work.
        rlContainer.setOnClickListener((v) -> {
            itemClick(helper, item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        if (lastSelected.equals(item.getTaskId())) {   //根据 taskId 判断是否为上次点击选中状态
            setSelectedBg(rlContainer);
        }

        //设置图标
        ivTaskImg.setImageResource((val == 8 && item.getPptSource() == 1) ? R.mipmap.img_task_ppt_xh : LocalTaskResHelper.getLocalTaskRes(val));
        // Each case sets content text and the visibility of icon, ring, lock and right text for
        // one group of task types; unknown types fall to default.
        switch (val) {
            case 1:// 黑板公告
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText(item.getContent());
                taskComplete.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                tvRightText.setVisibility(View.GONE);
                break;
            case 3: // 创建白板
            case 13: // 导学视频
            case 5: // 导入ppt
            case 30://定时开课
            case 11: // 导入word
            case 14:// 导入PDF
            case 8: // cwp
            case 7:// 创建试卷
            case 12:// 导入图片
            case 2:// 创建讨论
            case 4:// 音频
            case 22:// 导入mp4
            case 6:// 答题器
            case 18:// 习题布置
            case 28:// 限时作业
            case 29:
            case 10:
            case 24:
            case 15:
            case 27:
                tvContent.setText(item.getMemo());
                // For type 30 the memo is shown with "上课" removed; an empty memo is passed through
                // as it is.
                if (val == 30) {
                    String memo = item.getMemo();
                    if (!TextUtils.isEmpty(memo)) {
                        memo = memo.replace("上课", "");
                    }
                    tvContent.setText(memo);
                }
                ivTaskImg.setVisibility(View.VISIBLE);
                taskComplete.setVisibility(View.GONE);
                // Types 8, 11, 14, 10 and 24 always show the lock icon; other types in this case
                // show it only for type 6 with status 3.
                boolean isCWPTask = val == 8 || val == 11 || val == 14;
                boolean isVideoTask = val == 10 || val == 24;
                if (!isCWPTask && !isVideoTask) {
                    if (val == 6) {
                        ivLock.setVisibility(item.getTaskStatus() == 3 ? View.VISIBLE : View.GONE);
                        tvRightText.setVisibility(View.GONE);
                    } else if (val == 18) {
                        // A score of -1 means no score, so the label is hidden. Otherwise the
                        // answer-card mark is added to it: score 80 with mark 5.0 gives "85分", and
                        // with mark 2.5 it gives "82.5分".
                        if (item.getScore() != -1) {
                            float f = item.getAnswerCardMark();
                            String scoreStr = f % 1 == 0 ? String.valueOf(item.getScore() + (int) f) : String.valueOf(item.getScore() + f);
                            tvRightText.setText(String.format("%s分", scoreStr));
                            tvRightText.setVisibility(View.VISIBLE);
                        } else {
                            tvRightText.setVisibility(View.GONE);
                        }
                        ivLock.setVisibility(View.GONE);
                    } else {
                        tvRightText.setVisibility(View.GONE);
                        ivLock.setVisibility(View.GONE);
                    }
                } else {// 锁定
                    // Video rows, but only after class has ended in a formal class, show the lock
                    // text; the label is selected when status is 2 (locked) and hidden when the
                    // text is empty.
                    if (isVideoTask && UpClassStateHelper.isEndUpClass() && StudentClassRoomConfig.getInstance().isFormal()) {
                        tvLimit.setSelected(item.getTaskStatus() == 2);
                        if (TextUtils.isEmpty(item.getEndForCwpLockContent())) {
                            tvLimit.setVisibility(View.GONE);
                        } else {
                            tvLimit.setVisibility(View.VISIBLE);
                            tvLimit.setText(item.getEndForCwpLockContent());
                        }
                    }

                    ivLock.setVisibility(View.VISIBLE);
                    tvRightText.setVisibility(View.GONE);

                }
                break;
            case 9://投票
                ivLock.setVisibility(View.GONE);
                taskComplete.setVisibility(View.GONE);
                tvRightText.setVisibility(View.GONE);
                tvContent.setText(item.getMemo());
                ivTaskImg.setVisibility(View.VISIBLE);
                tvRightText.setVisibility(View.GONE);

                // When isShowResult is 1, the hand-up and no-hand counts are built as HTML with
                // the first count in blue; otherwise only the student's own vote state is shown.
                if (item.getIsShowResult() == 1) {
                    String format = "举手: <font color='#3082FC'>%s 人</font>\t\t不举手: %s 人";
                    String spanned = String.format(Locale.CHINA, format, item.getPositive(), item.getNegative());
                    tvContent.setText(Html.fromHtml(spanned));
                } else {
                    if (item.getIsVote() > 0) {
                        tvContent.setText("我已举手");
                    } else {
                        tvContent.setText("我未举手");
                    }
                }
                break;
            case 16:// 窗口问答
            case 23: {// 窗口讨论
                ivLock.setVisibility(View.GONE);
                taskComplete.setVisibility(View.GONE);
                // Item type 23 opened from the training platform shows "讨论" in place of "问答" in
                // the memo.
                String memo = item.getMemo();
                // 来自培训平台时，问答显示为讨论
                tvContent.setText(23 == item.getItemType() && StudentClassRoomConfig.getInstance().isFromTrainingPlatform()
                        ? memo.replace("问答", "讨论") : memo);
                ivTaskImg.setVisibility(View.VISIBLE);
                tvRightText.setVisibility(View.GONE);
                break;
            }
            // Type 19 changes nothing, so it keeps the values set before the switch, including the
            // visible progress ring.
            case 19:
                break;
            // Unsupported types show an upgrade notice and hide every icon.
            default:
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText("暂不支持该任务,请升级客户端");
                taskComplete.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                tvRightText.setVisibility(View.GONE);
                break;
            // Stage rows hide the task container and show only the stage text; convertPos leaves
            // these rows out of the numbering.
            case 20:
                rlContainer.setVisibility(View.GONE);
                tip_end_class.setVisibility(View.VISIBLE);
                tip_end_class.setText(item.getClassroomStageContent());
                break;
        }
    }

    /**
     * The homework settings come from a JSON string on the task, and the per-task preference key
     * records whether the time-limit notice was acknowledged.
     */
    private void itemClick(BaseViewHolder helper, TaskDetail item) {
        DocHomeworkTaskVo DocHomeworkTaskVo = GsonUtil.fromJson(DocHomeworkTaskVo.class, item.getDocHomeworkTaskVo());
        boolean timeLimitTip = XHSPUtil.getBoolean(item.getTaskId() + "_doc_homework_stu_time_limit_tip");
        // The dialog appears only for type 28 with a positive minute limit that has not been
        // acknowledged. The row is selected only from the first button, which also stores the flag
        // so the dialog shows once per task.
        if (item.getTaskType() == 28 && DocHomeworkTaskVo != null && DocHomeworkTaskVo.getTimeLimitMinute() > 0 && !timeLimitTip) {

            CommonDialogHelper
                    .getInstance()
                    .setTitle("限时作业")
                    .setMsgContent("请在规定时间内完成作答")
                    .setFirstButtonText("<font color='#3082FC'>我已知晓<font>")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            XHSPUtil.put(item.getTaskId() + "_doc_homework_stu_time_limit_tip", true);
                            currentClickPos = helper.getAdapterPosition();
                            ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
                            lastSelected = item.getTaskId();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void secButtonClick() {

                        }
                    })
                    .showSingleLineDialog(true);
        } else {
            // Order matters: the position and id are stored before notifyDataSetChanged, so the
            // redraw puts the selected background on the new row and resets the old one.
            currentClickPos = helper.getAdapterPosition();
            ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, item);
            lastSelected = item.getTaskId();
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a two-state background for the selected row: 76/255 alpha normally, and the same
     * background with a light black SRC_ATOP overlay (alpha 25) while pressed.
     */
    private void setSelectedBg(View view) {
        Drawable normalDrawable = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        // 普通状态：半透明背景
        normalDrawable.setAlpha(76);

        Drawable selectedDrawable = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        // 按下状态：叠加一层浅黑色
        selectedDrawable.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);


        // 创建一个 StateListDrawable 对象
        StateListDrawable stateListDrawable = new StateListDrawable();

        // 分别设置不同状态下的 Drawable 对象
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        // StateListDrawable takes the first state that matches, and an empty state set matches
        // anything, so this entry must come after the pressed entry.
        stateListDrawable.addState(new int[]{}, normalDrawable);
        view.setBackground(stateListDrawable);
    }

    /**
     * Hides the operation icon for task types 5, 6, 7, 8, 9, 10 and 12 and shows it for every
     * other type.
     */
    public void setRelationOper(TaskDetail item, ImageView imageView) {
        long val = item.getTaskType();
        if (val == 5 || val == 6 || val == 7 || val == 8 || val == 12 || val == 10 || val == 9) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The relation icon is hidden when the task has no relation or is type 18 or 28. Otherwise the
     * icon follows the relation type, and a relation value not listed below leaves the image the
     * view already had.
     */
    public void setRelationIcon(TaskDetail item, ImageView imageView) {
        int relateType = item.getIsRelated();
        if (item.getIsRelated() == 0 || item.getTaskType() == 18 || item.getTaskType() == 28) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (relateType == 1) {
                imageView.setImageResource(R.mipmap.begin_relative_word);
            } else if (relateType == 2 || relateType == 27 || relateType == 27) {
                imageView.setImageResource(R.mipmap.begin_relative_img);
            } else if (relateType == 3) {
                imageView.setImageResource(R.mipmap.begin_relative_baiban);
            } else if (relateType == 4) {
                imageView.setImageResource(R.mipmap.begin_relative_voice);
            } else if (relateType == 8) {
                imageView.setImageResource(R.mipmap.begin_relative_ppt);
            } else if (relateType == 11) {
                imageView.setImageResource(R.mipmap.begin_relative_doc_word);
            } else if (relateType == 14) {
                imageView.setImageResource(R.mipmap.begin_relative_pdf);
            }

        }
    }

    /**
     * Empty ids and an empty list return early, before any task is started.
     */
    public void removeItemByTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (getItemCount() <= 0) {
            return;
        }


        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {

                // Finds the first row whose taskId matches and returns its position, or -1.
                for (int i = 0; i < mData.size(); i++) {
                    TaskDetail taskDetail = mData.get(i);
                    if (taskId.equals(taskDetail.getTaskId())) {

                        return i;
                    }
                }
                return -1;
            }

            @Override
            protected void onResult(Integer pos) {
                // The bounds and id are checked again because mData may have changed between the
                // search and this callback; this keeps a shifted list from losing the wrong row.
                if (pos > -1 && pos < mData.size() && taskId.equals(mData.get(pos).getTaskId())) {
                    mData.remove(pos.intValue());
                    notifyItemRemoved(pos);
                    // The success broadcast is sent only after a row was actually removed.
                    ContextMessage.sendMsg("student_remove_success_action", "");
                }
            }
        }.execute();



    }

    /**
     * Updates the row with the same taskId in place, but copies only memo, vote fields, relation
     * and status from updateTask.
     */
    public void updateTaskDetailItemByTaskId(TaskDetail updateTask) {
        String taskId = updateTask.getTaskId();
        if (TextUtils.isEmpty(updateTask.getTaskId())) {
            return;
        }
        if (getItemCount() <= 0) {
            return;
        }


        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {

                for (int i = 0; i < mData.size(); i++) {
                    TaskDetail taskDetail = mData.get(i);
                    if (taskId.equals(taskDetail.getTaskId())) {

                        taskDetail.setMemo(updateTask.getMemo());
                        taskDetail.setIsShowResult(updateTask.getIsShowResult());
                        taskDetail.setNegative(updateTask.getNegative());
                        taskDetail.setPositive(updateTask.getPositive());
                        taskDetail.setIsVote(updateTask.getIsVote());
                        taskDetail.setIsRelated(updateTask.getIsRelated());
                        taskDetail.setTaskStatus(updateTask.getTaskStatus());
                        // The changed row is saved back through the DAO helper's insert before the
                        // position is returned.
                        TaskDetailDaoHelper.getInstance().insert(taskDetail);
                        return i;
                    }
                }
                return -1;
            }

            @Override
            protected void onResult(Integer pos) {
                if (pos > -1) {
                    // Only the matched row is redrawn, with an empty payload; -1 means no row
                    // matched and nothing is notified.
                    notifyItemChanged(pos, "");
                }
            }
        }.execute();


    }

    /**
     * Sets every video task (type 10) to status 1, so it falls to the default lock icon, and
     * writes every row back to the DAO, changed or not, before redrawing the whole list.
     */
    public void unLockTask() {
        List<TaskDetail> list = getData();
        for (int i = 0; i < list.size(); i++) {
            TaskDetail taskDetail = list.get(i);
            if (taskDetail.getTaskType() == 10) {
                taskDetail.setTaskStatus(1);
            }
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        }
        notifyDataSetChanged();
    }

    /**
     * Locks video tasks by setting status 2; only rows that were not already locked are written to
     * the DAO.
     */
    public void autoLockVideo() {
        List<TaskDetail> list = getData();
        for (int i = 0; i < list.size(); i++) {
            TaskDetail taskDetail = list.get(i);
            if (taskDetail.getTaskType() == 10 && 2 != taskDetail.getTaskStatus()) {
                taskDetail.setTaskStatus(2);
                TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a reversed copy of the data without stage rows and returns the item's index in it, so
     * numbering counts from the end. For example, [A, stage, B, C] becomes [C, B, A], and A shows
     * 3. This runs once per bound row.
     */
    private int convertPos(TaskDetail item) {
        List<TaskDetail> data = getData();
        List<TaskDetail> list = new ArrayList<>();
        for (int i = data.size() - 1; i >= 0; i--) {
            TaskDetail detail = data.get(i);
            if (detail.getTaskType() != 20) {// 不显示任务阶段item
                list.add(detail);
            }
        }
        return list.indexOf(item);
    }

    /**
     * Fills the two homework labels from the JSON settings for types 28 and 29; rows of other
     * types, or without settings, get both labels hidden.
     */
    private void setDocHomeworkInfo(BaseViewHolder helper, TaskDetail item) {
        TextView tvHomeworkEndTime = helper.getView(R.id.tvHomeworkEndTime);
        TextView tvHomeworkLimit = helper.getView(R.id.tvHomeworkLimit);
        DocHomeworkTaskVo DocHomeworkTaskVo = GsonUtil.fromJson(DocHomeworkTaskVo.class, item.getDocHomeworkTaskVo());
        // A type 29 task with retake enabled shows the red retake label, and this branch takes
        // priority over the deadline display.
        if (item.getTaskType() == 29 && DocHomeworkTaskVo != null && DocHomeworkTaskVo.isEnabledRetake()) {
            tvHomeworkEndTime.setVisibility(View.VISIBLE);
            tvHomeworkEndTime.setText("删除重拍");
            tvHomeworkEndTime.setTextColor(Color.parseColor("#ea5e5e"));
        } else if ((item.getTaskType() == 28 || item.getTaskType() == 29) && DocHomeworkTaskVo != null && (DocHomeworkTaskVo.getDeadline() > 0 || DocHomeworkTaskVo.getTimeLimitMinute() > 0)) {

            int timeLimitMinute = DocHomeworkTaskVo.getTimeLimitMinute();
            long endTime = DocHomeworkTaskVo.getDeadline();
            // The limit label appears only for a positive minute limit, for example "限时30mins".
            if (timeLimitMinute <= 0) {
                tvHomeworkLimit.setVisibility(View.GONE);
            } else {
                tvHomeworkLimit.setVisibility(View.VISIBLE);
                tvHomeworkLimit.setText("限时" + timeLimitMinute + "mins");
            }

            if (endTime <= 0) {
                tvHomeworkEndTime.setVisibility(View.GONE);
            } else {
                // The deadline is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds. A past deadline shows a grey closed label, and a future one shows
                // the formatted time in orange.
                if (endTime <= System.currentTimeMillis()) {
                    tvHomeworkEndTime.setVisibility(View.VISIBLE);
                    tvHomeworkEndTime.setText("已截止");
                    tvHomeworkEndTime.setTextColor(Color.parseColor("#AAAAAA"));
                } else {
                    // Any error from formatting the time is swallowed, so binding continues and
                    // the label keeps whatever text it had.
                    try {
                        tvHomeworkEndTime.setVisibility(View.VISIBLE);
                        tvHomeworkEndTime.setText(TimeUtil.convertTimeToStr(endTime) + "截止");
                        tvHomeworkEndTime.setTextColor(Color.parseColor("#FA9D00"));
                    } catch (Exception ignored) {

                    }
                }
            }


        } else {
            tvHomeworkEndTime.setVisibility(View.GONE);
            tvHomeworkLimit.setVisibility(View.GONE);
        }

    }


}
