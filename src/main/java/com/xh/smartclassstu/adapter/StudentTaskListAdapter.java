/*
 * Binds TaskDetail rows into a classroom task list, where each row shows a countdown index, a type
 * icon, text chosen by task type, a status icon, a relation icon and, for type 10, a viewed-count
 * ring. Tapping a row sends the task through ContextMessage under CLASSROOM_ITEM_CLICK, stores its
 * id in lastSelected and rebinds every row, so only the matching row gets the selected background.
 * removeItemByTaskId and updateTaskDetailItemByTaskId scan mData for a task id in an
 * AbstractRxAsyncTask's call(), then remove or refresh that row in onResult.
 */
package com.xh.smartclassstu.adapter;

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
import com.xh.business_module.db.TaskDetail;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.communits.CwpSeeResultHelper;
import com.xh.smartclassstu.R;

import java.util.List;

public class StudentTaskListAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {
    /**
     * Message key sent together with the tapped TaskDetail when a row is clicked.
     */
    public static final String CLASSROOM_ITEM_CLICK = "classroom_item_click";
    /**
     * Task id of the last tapped row; convert compares it with each row's id to decide which row
     * gets setSelectedBg.
     */
    private String lastSelected = "";

    public StudentTaskListAdapter(List<TaskDetail> data) {
        super(R.layout.student_classroom_content_taskcomm_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail quizContent) {
        // Parses the task type from its string form; Integer.valueOf throws NumberFormatException
        // if the value does not fit in an int.
        int taskType = Integer.valueOf("" + quizContent.getTaskType());
        CircleProgressBar circleProgressBar = helper.getView(R.id.circleCwpBar);
        circleProgressBar.setSetCenterProText(true);
        // The ring's max is the origin total, and its progress is the viewed count from the row's
        // viewed ids; the formatter prints the raw count, so 12 of 30 shows "12" rather than a
        // percentage.
        circleProgressBar.setMax(quizContent.getOriginTotalNumber());
        circleProgressBar.setProgressFormatter((progress, max) -> progress + "");
        circleProgressBar.setProgress(CwpSeeResultHelper.getInstance().calcSeeNumber(quizContent.getViewedIds()));

        ImageView ivRelationIcon = helper.getView(R.id.ivRelationIcon);
        setRelationIcon(quizContent, ivRelationIcon);
        ImageView ivTaskImg = helper.getView(R.id.ivTaskImg);
        TextView tvContent = helper.getView(R.id.tvContent);
        ImageView ivLock = helper.getView(R.id.ivLock);
        quizContent.getMenuDetail();
        RelativeLayout rlContainer = helper.getView(R.id.rlContainer);

        // Status 2 and status 3 each get their own icon, and every other status gets the lock
        // icon; whether ivLock is shown at all is decided later by task type.
        if (quizContent.getTaskStatus() == 2) {
            ivLock.setImageResource(R.drawable.ppt_module_lock_select);
        } else if (quizContent.getTaskStatus() == 3) {
            ivLock.setImageResource(R.drawable.revise);
        } else {//lock
            ivLock.setImageResource(R.drawable.ppt_module_lock_list_item_icon);
        }
        // The index counts down: with 5 items, position 0 shows "5" and position 4 shows "1".
        int currentPos = (getItemCount() - helper.getAdapterPosition());
        helper.setText(R.id.tvStuTaskIndex, currentPos + "");
        // The plain background is set on every bind, so a recycled view that was highlighted loses
        // the highlight unless the check below applies it again.
        rlContainer.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f));
        rlContainer.setOnClickListener(v -> {
            ContextMessage.sendMsg(CLASSROOM_ITEM_CLICK, quizContent);
            lastSelected = quizContent.getTaskId();
            // Rebinding all rows removes the highlight from the previously selected row and
            // applies it to the new one.
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if (lastSelected.equals(quizContent.getTaskId()))
            setSelectedBg(rlContainer);

        ivTaskImg.setImageResource(LocalTaskResHelper.getLocalTaskRes(taskType));
        // The first group shows the memo and the type icon; only type 10 shows the ring, and the
        // status icon shows for types 8, 11 and 14, and for type 6 only while its status is 3.
        switch (taskType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 22:
            case 24:
            case 27:
            case 28:
            case 29:
                tvContent.setText(quizContent.getMemo());
                ivTaskImg.setVisibility(View.VISIBLE);
                if (taskType == 10) {
                    //显示进度
                    circleProgressBar.setVisibility(View.VISIBLE);
                } else {
                    circleProgressBar.setVisibility(View.GONE);
                }
                if (taskType == 8 ||
                        taskType == 11 || taskType == 14) {
                    ivLock.setVisibility(View.VISIBLE);
                } else if (taskType == 6) {
                    ivLock.setVisibility(quizContent.getTaskStatus() == 3 ? View.VISIBLE : View.GONE);
                } else {
                    ivLock.setVisibility(View.GONE);
                }
                break;
            // Hand-raise task: when results are shown, the text lists raised and not-raised
            // counts, with the raised count in blue; otherwise it says whether this student voted
            // (isVote > 0).
            case 9:
                circleProgressBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                tvContent.setText(quizContent.getMemo());
                ivTaskImg.setVisibility(View.VISIBLE);
                boolean isShowResult = quizContent.getIsShowResult() == 1;
                if (isShowResult) {
                    tvContent.setText(Html.fromHtml("举手: <font color='#3082FC'>" + quizContent.getPositive()
                            + " 人</font>\t\t不举手: " + quizContent.getNegative() + " 人"));
                } else {
                    if (quizContent.getIsVote() > 0) {
                        tvContent.setText("我已举手");
                    } else {
                        tvContent.setText("我未举手");
                    }
                }
                break;
            case 16:
            case 23:
                circleProgressBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                tvContent.setText(quizContent.getMemo());
                ivTaskImg.setVisibility(View.VISIBLE);
                break;
            // Plain content task: shows getContent instead of the memo, with no icon.
            case 1:
                circleProgressBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                tvContent.setText(quizContent.getContent());
                ivTaskImg.setVisibility(View.GONE);
                break;
            // Any unlisted type shows a prompt to upgrade the client and hides every icon.
            default:
                ivTaskImg.setVisibility(View.GONE);
                tvContent.setText("暂不支持该任务,请升级客户端");
                circleProgressBar.setVisibility(View.GONE);
                ivLock.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a two-state background: the pressed state is the item background darkened by black at
     * alpha 25 (SRC_ATOP), and the default is the same background at alpha 76 of 255. The empty
     * state set matches every state, so it must be added after the pressed state or the pressed
     * drawable would never be picked.
     */
    private void setSelectedBg(View target_view) {
        Drawable d = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        d.setAlpha(76);
        Drawable drawable = Utils.getContext().getResources().getDrawable(R.drawable.classroom_desktop_list_item_bg);
        drawable.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        stateListDrawable.addState(new int[]{}, d);
        target_view.setBackground(stateListDrawable);
    }

    /**
     * Hides the view for task types 5, 6, 7, 8, 9, 10 and 12, and shows it for all other types.
     */
    public void setRelationOper(TaskDetail taskDetail, ImageView view) {
        long taskType = taskDetail.getTaskType();
        if (taskType == 5 || taskType == 6 ||
                taskType == 7 || taskType == 8 || taskType == 12
                || taskType == 10 || taskType == 9) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An isRelated value of 0 hides the icon; 1, 2 or 27, 3, 4, 8, 11 and 14 each pick a relation
     * image.
     */
    public void setRelationIcon(TaskDetail t, ImageView view) {
        int isRelate = t.getIsRelated();
        if (t.getIsRelated() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (isRelate == 1) {
                view.setImageResource(R.mipmap.begin_relative_word);
            } else if (isRelate == 2 || isRelate == 27) {
                view.setImageResource(R.mipmap.begin_relative_img);
            } else if (isRelate == 3) {
                view.setImageResource(R.mipmap.begin_relative_baiban);
            } else if (isRelate == 4) {
                view.setImageResource(R.mipmap.begin_relative_voice);
            } else if (isRelate == 8) {
                view.setImageResource(R.mipmap.begin_relative_ppt);
            } else if (11 == isRelate) {
                view.setImageResource(R.mipmap.begin_relative_doc_word);
            } else if (14 == isRelate) {
                view.setImageResource(R.mipmap.begin_relative_pdf);
            }
        }
    }

    /**
     * Does nothing for an empty task id or an empty list.
     */
    public void removeItemByTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) return;
        if (getItemCount() <= 0) return;
        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {
                // Stays -1 when no row has the id, and onResult ignores that value.
                int defaultPos = -1;
                for (int i = 0; i < mData.size(); i++) {
                    TaskDetail t = mData.get(i);
                    if (taskId.equals(t.getTaskId())) {
                        defaultPos = i;
                        break;
                    }
                }
                return defaultPos;
            }

            @Override
            protected void onResult(Integer pos) {
                // Checks the bounds and the id again, so an index found in call() is not used if
                // mData changed before onResult; on a match it removes the row, animates the
                // removal and broadcasts "student_remove_success_action".
                if (pos > -1 && pos < mData.size() && taskId.equals(mData.get(pos).getTaskId())) {
                    mData.remove(pos.intValue());
                    notifyItemRemoved(pos);
                    ContextMessage.sendMsg("student_remove_success_action", "");
                }
            }
        }.execute();
    }

    /**
     * Copies memo, result visibility, hand-raise counts, vote flag, relation and status from t
     * into the existing row with the same id, leaving its other fields unchanged, then refreshes
     * only that row.
     */
    public void updateTaskDetailItemByTaskId(TaskDetail t) {
        String taskId = t.getTaskId();
        if (TextUtils.isEmpty(t.getTaskId())) return;
        if (getItemCount() <= 0) return;
        new AbstractRxAsyncTask<Integer>() {
            @Override
            protected Integer call() {
                int defaultPos = -1;
                for (int i = 0; i < mData.size(); i++) {
                    TaskDetail tmp = mData.get(i);
                    if (taskId.equals(tmp.getTaskId())) {
                        // The row object is changed in place inside call(), before onResult asks
                        // for the redraw.
                        tmp.setMemo(t.getMemo());
                        tmp.setIsShowResult(t.getIsShowResult());
                        tmp.setNegative(t.getNegative());
                        tmp.setPositive(t.getPositive());
                        tmp.setIsVote(t.getIsVote());
                        tmp.setIsRelated(t.getIsRelated());
                        tmp.setTaskStatus(t.getTaskStatus());
                        defaultPos = i;
                        break;
                    }
                }
                return defaultPos;
            }

            @Override
            protected void onResult(Integer pos) {
                if (pos > -1) {
                    // Refreshes the row at pos, passing an empty-string payload.
                    notifyItemChanged(pos, "");
                }
            }
        }.execute();
    }
}
