/*
 * Runs the student answer sheet inside a host ViewGroup. getAnswerCardDetail loads the card either
 * from a disk cache entry keyed by student id, "answer_sheet" and card id or from
 * StudentAnswerModule, hands it to the shared StudentAnswerHelper and shows the full answer
 * layout; hiding that layout swaps in a smaller preview layout and hiding the preview swaps back,
 * with the view tags keeping at most one full layout added. Submission first uploads pending files
 * through AnswerUpTask and only then sends the answers, after which the cache entry and the root's
 * views are cleared and state listeners are told. The helper carries the card, cache position and
 * submit callback across all these steps.
 */
package com.xh.answersheet.student.manager;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.helper.OnAnswerCardStateHelper;
import com.xh.answersheet.student.module.StudentAnswerModule;
import com.xh.answersheet.student.ui.StudentAnswerLayout;
import com.xh.answersheet.student.ui.helper.OnHideListener;
import com.xh.answersheet.student.ui.StudentAnswerPreLayout;
import com.xh.answersheet.teacher.utils.AnswerSheetHelper;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.stu.answer.AnswerCardResBean;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

public class StudentAnswerManager {

    /**
     * Tags set on the two layouts so showStuAnswerLayout can tell whether either is already in the
     * root.
     */
    public static final String STU_LAYOUT_TAG = "stuLayout";
    public static final String STU_PRE_LAYOUT_TAG = "stuPreLayout";

    private StudentAnswerLayout stuAnswerLayout;
    private StudentAnswerPreLayout stuAnswerPreLayout;
    private Gson gson = new Gson();
    /**
     * Kept in a field so the retry button of the failure dialog can restart the same task.
     */
    private AnswerUpTask upTask;

    /**
     * Installed on the helper by the constructor; the helper calls it on submit, and the answers
     * are sent only after the file uploads finish with no failure.
     */
    private StudentAnswerHelper.OnUpSubmitAnswerListener submitAnswerListener = new StudentAnswerHelper.OnUpSubmitAnswerListener() {

        @Override
        public void onUpSubmit(ViewGroup group) {
            subUp(new OnAllTaskSuccess() {
                @Override
                public void allTaskSuccess(boolean isHasFail) {
                    if (!isHasFail) {
                        submitAnswer(group);
                    }
                }
            });
        }
    };

    private StudentAnswerModule module;
    private StudentAnswerHelper studentAnswerHelper;

    /**
     * Hash of the context this sheet belongs to, kept for callers through the getter and setter;
     * nothing else in this class reads it.
     */
    private int contextHash;

    public StudentAnswerManager(int taskType, String parentTaskId, int contextHash) {
        module = new StudentAnswerModule();
        studentAnswerHelper = new StudentAnswerHelper();
        studentAnswerHelper.taskType = taskType;
        studentAnswerHelper.parentTaskId = parentTaskId;
        this.contextHash = contextHash;
        studentAnswerHelper.submitAnswerListener = submitAnswerListener;
    }

    public StudentAnswerHelper getStudentAnswerHelper() {
        return studentAnswerHelper;
    }

    public void getAnswerCardDetail(ViewGroup root, String taskId) {
        final int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        final String cardId = taskId;
        // Same key as onSaveAnswer and removeAnswer, so a draft saved there is restored here
        // instead of asking the server.
        String cardString = DiskLruCacheHelper.getInstance().getAsString(studentId + "answer_sheet" + cardId);
        HLog.e("cb", "缓存：" + TextUtils.isEmpty(cardString));
        if (TextUtils.isEmpty(cardString)) {
            if (module == null) return;
            module.getAnswerCard(taskId, new IAnswerModel() {

                @Override
                public void getAnswerCardSuccess(AnswerCardResBean.Card card) {
                    HLog.e("cb", "card is null" + (card == null));
                    // a second load that lands while the first card shows keeps the shown card's topics
                    // (showStuAnswerLayout adds no second layout, so the answers go on the shown one)
                    if (card != null && root.findViewWithTag(STU_LAYOUT_TAG) == null) {
                        studentAnswerHelper.answerCardId = card.getAnswerCardId();
                        studentAnswerHelper.convertCard(card);
                        showStuAnswerLayout(root);
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    CommonDialogHelper.getInstance()
                            .setMsgContent("答题卡数据获取失败")
                            .setFirstButtonText("重试")
                            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                                @Override
                                public void firstButtonClick() {
                                    // Retry runs the whole load again, including the cache check.
                                    getAnswerCardDetail(root, taskId);
                                }

                                @Override
                                public void secButtonClick() {
                                }
                            })
                            .showSingleDialog(false);
                }
            });
        } else {
            // Only the cached path restores catchPos, since onSaveAnswer stored it in the card
            // before writing it.
            AnswerCardResBean.Card tempCard = gson.fromJson(cardString, AnswerCardResBean.Card.class);
            if (tempCard != null) {
                studentAnswerHelper.catchPos = tempCard.getCatchPos();
                studentAnswerHelper.answerCardId = tempCard.getAnswerCardId();
                studentAnswerHelper.convertCard(tempCard);
                showStuAnswerLayout(root);
            }
        }
    }

    /**
     * A fresh layout is built and bound to the helper on every call, but it is added only when
     * neither the full nor the preview layout is in the root; otherwise it is dropped. The guide
     * check still runs in both cases.
     */
    public void showStuAnswerLayout(final ViewGroup root) {
        StudentAnswerLayout stuAnswerLayout = new StudentAnswerLayout(root.getContext());
        stuAnswerLayout.setTag(STU_LAYOUT_TAG);
        stuAnswerLayout.initData(studentAnswerHelper);
        stuAnswerLayout.setOnHideListener(new OnHideListener() {

            @Override
            public void onHide(ViewGroup root, View view) {
                boolean isNull = root == null;
                LogUtils.e("cb", "isNull:" + isNull);
                if (!isNull) {
                    KeyboardUtils.hideSoftInput(root);
                    // The hidden view leaves the root before the preview is built and added.
                    root.removeView(view);
                    showStuAnswerPreLayout(root);
                    ContextMessage.sendMsg("ACTION_SHOW_STU_ANSWER_CARD", false);
                }
            }
        });
        // Fills the root (-1 is MATCH_PARENT) and sits at the bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.BOTTOM;
        View tempStuLayout = root.findViewWithTag(STU_LAYOUT_TAG);
        View tempPreLayout = root.findViewWithTag(STU_PRE_LAYOUT_TAG);
        HLog.e("cb", "showStuAnswerLayout: stuLayout is null:" + (tempStuLayout == null) + "stuPreLayout is null:" + (stuAnswerPreLayout == null));
        if (tempStuLayout == null && tempPreLayout == null) {
            // The field is updated only when the layout is really added, so showStuAnswerPreLayout
            // and readyUp keep working on the layout that is in the root.
            this.stuAnswerLayout = stuAnswerLayout;
            root.addView(stuAnswerLayout, layoutParams);
        }
        //增加引导页
        addGuideView(root);
    }

    /**
     * 检查是否添加过引导页，未添加则添加
     *
     * @param root
     */
    private void addGuideView(ViewGroup root) {
        // The guide is keyed by the parent task: a stuDoingAnswerTag of 0 means it has not been
        // shown, and the tag is written as 1 right after the mask is added, so each parent task
        // shows it once. No stored task detail means no guide.
        String parentTaskId = studentAnswerHelper.parentTaskId;
        TaskDetail currentTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(parentTaskId);
        HLog.e("cb", "currentTaskDetail is null:" + (currentTaskDetail == null));
        if (currentTaskDetail != null) {
            HLog.e("cb", "currentTaskId:" + currentTaskDetail.getTaskId() + "___subTaskId:" + currentTaskDetail.getSubTaskId()
                    + "___parentTaskId:" + parentTaskId + "stuDoingAnswerTag:" + currentTaskDetail.getStuDoingAnswerTag());
        }
        if (currentTaskDetail != null) {
            if (currentTaskDetail.getStuDoingAnswerTag() == 0) {
                FrameLayout mask = new FrameLayout(root.getContext());
                mask.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                mask.setBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.color_000000));
                mask.setAlpha(0.7f);
                mask.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the dimmed mask dismisses it.
                        root.removeView(mask);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ImageView image = new ImageView(root.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // The image is wrap-sized, centred horizontally and lifted 82dp above the bottom
                // edge.
                layoutParams.setMargins(0, 0, 0, DisplayUtil.dp2px(root.getContext(), 82.0f));
                image.setLayoutParams(layoutParams);
                image.setImageResource(R.drawable.guide_img);
                mask.addView(image);
                root.addView(mask);
                //发起修改，已经显示过引导页
                currentTaskDetail.setStuDoingAnswerTag(1);
                TaskDetailDaoHelper.getInstance().updateTaskDetail(currentTaskDetail);
            }
        }
    }

    /**
     * Needs the card in the helper and a full layout reference; without either nothing is shown.
     * The preview is built only in the callback of saveCurrentLocalAnswer, after the full layout
     * has saved its current answers.
     */
    public void showStuAnswerPreLayout(final ViewGroup root) {
        if (studentAnswerHelper.originalCard == null) {
            LogUtils.e("cb", "没有答题卡数据");
            return;
        }
        HLog.e("cb", "stuLayout is null?:" + (stuAnswerLayout == null));
        if (stuAnswerLayout != null) {
            stuAnswerLayout.saveCurrentLocalAnswer(() -> {
                KeyboardUtils.hideSoftInput(root);
                stuAnswerPreLayout = new StudentAnswerPreLayout(root.getContext());
                stuAnswerPreLayout.initAnswerHelper(studentAnswerHelper);
                stuAnswerPreLayout.setTag(STU_PRE_LAYOUT_TAG);
                stuAnswerPreLayout.setOnHideListener((root1, view) -> {
                    // The preview must leave the root first: showStuAnswerLayout adds nothing
                    // while a view tagged as the preview is still present.
                    root1.removeView(view);
                    showStuAnswerLayout(root1);
                    ContextMessage.sendMsg("ACTION_SHOW_STU_ANSWER_CARD", false);
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                root.addView(stuAnswerPreLayout, layoutParams);
                // Preview rows are derived from the card's scan topics.
                stuAnswerPreLayout.setAnswerSheet(AnswerSheetHelper.covertStuPreData(studentAnswerHelper.originalCard.getScanTopic()));
                ContextMessage.sendMsg("ACTION_SHOW_STU_ANSWER_CARD", true);
            });
        }
    }

    private void submitAnswer(final ViewGroup root) {
        if (SuperRoleConfig.isInterceptInteractive(true)) {
            //拦截超级角色用户的相关操作
            return;
        }
        // The card comes from the helper; the request body is built from the helper's current
        // answers, once for the log and once for the call.
        AnswerCardResBean.Card tempCard = this.studentAnswerHelper.originalCard;
        if (tempCard == null) {
            LogUtils.e("cb", "未获取到答题卡消息");
            return;
        }
        CommonDialogHelper.getInstance().showProgress(false);
        String json = GsonUtil.toJsonStr(studentAnswerHelper.createSubmitRequest());
        HLog.e("cb", "pdf答题卡提交数据：" + json);
        module.submitAnswer(tempCard.getBindTaskId(), tempCard.getAnswerCardId(), studentAnswerHelper.createSubmitRequest(), new IAnswerModel() {

            @Override
            public void submitAnswerSuccess() {
                // Uses the card captured before the call, so the ids reported match the card that
                // was submitted.
                StudentAnswerManager.this.submitAnswerSuccess(tempCard.getBindTaskId(),
                        tempCard.getAnswerCardId(), root);
            }
        });
    }

    public void submitAnswerSuccess(String taskId, String answerCardId, final ViewGroup root) {
        LogUtils.e("cb", "提交成功了！！！");
        ToastUtils.showShort("答题卡已成功提交");
        // The local draft is dropped only for non-cloud sheets; cloud ones keep their cache entry.
        if (!studentAnswerHelper.isCloud()) {
            removeAnswer(answerCardId);
        }
        if (root != null) {
            // Removes every child of the root, not only the answer layouts, including any guide
            // mask.
            root.removeAllViews();
        }
        AnswerStateBean answerStateBean = new AnswerStateBean();
        answerStateBean.setTaskId(taskId);
        answerStateBean.setStuState(AnswerStateBean.StuState.HAVE_COMMIT_END);
        answerStateBean.setAnswerCardId(answerCardId);
        // Both notifications get the same bean, marked as committed, status change first and then
        // submit success.
        OnAnswerCardStateHelper.getInstance().doAnswerCardStatusChange(answerStateBean);
        OnAnswerCardStateHelper.getInstance().doStuSubmitSuccess(answerStateBean);
        ContextMessage.sendMsg("ACTION_SHOW_STU_ANSWER_CARD", false);
    }

    public void onSaveAnswer(String answerCardId) {
        if (studentAnswerHelper.originalCard != null) {
            LogUtils.e("cb", "保存了保存了");
            // catchPos is copied into the card before serializing so that a later cache hit in
            // getAnswerCardDetail can restore it.
            studentAnswerHelper.originalCard.setCatchPos(studentAnswerHelper.catchPos);
            final int studentId = StudentClassRoomConfig.getInstance().getStudentId();
            final String cardId = answerCardId;
            DiskLruCacheHelper.getInstance().put(studentId + "answer_sheet" + cardId, gson.toJson(studentAnswerHelper.originalCard));
        }
    }

    public void removeAnswer(String answerCardId) {
        final int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        final String cardId = answerCardId;
        DiskLruCacheHelper.getInstance().remove(studentId + "answer_sheet" + cardId);
    }

    /**
     * 获取当前答题卡上下文的hash值
     *
     * @return
     */
    public int getContextHash() {
        return contextHash;
    }

    /**
     * 设置当前答题卡上下文的hash值
     *
     * @param contextHash
     */
    public void setContextHash(int contextHash) {
        this.contextHash = contextHash;
    }

    /**
     * Drops the layout references and clears the helper; views already added to a root stay there.
     */
    public void destroy() {
        stuAnswerLayout = null;
        stuAnswerPreLayout = null;
        if (studentAnswerHelper != null) {
            studentAnswerHelper.clear();
        }
    }

    /**
     * Same as subUp; the caller is told only when every upload succeeds.
     */
    public void startUp(OnAllTaskSuccess onAllTaskSuccess) {
        subUp(onAllTaskSuccess);
    }

    public void readyUp(final OnReadySaveListener onReadySaveListener) {
        // Without a full layout reference nothing is saved and the listener is never called.
        if (stuAnswerLayout != null) {
            stuAnswerLayout.saveCurrentLocalAnswer(() -> {
                // Runs after the layout has saved its current answer, before the caller is told it
                // is ready.
                studentAnswerHelper.notHasAnswerTopic();
                if (onReadySaveListener != null) {
                    onReadySaveListener.readyCall();
                }
            });
        }
    }

    /**
     * Shows a progress dialog, collects the items the helper marks as needing upload and starts a
     * new AnswerUpTask over them. On failure the user may retry, which restarts the same task; on
     * success the callback gets false.
     */
    public void subUp(OnAllTaskSuccess onAllTaskSuccess) {
        CommonDialogHelper.getInstance().showProgress(false);
        List<MultiItemEntity> data = studentAnswerHelper.needUpLoadData();
        upTask = new AnswerUpTask(data, new AnswerUpTask.OnAllResultListener() {

            @Override
            public void allTaskCompletion(boolean hasFailed) {
                //数据处理完成
                CommonDialogHelper.getInstance().hideProgress();
                if (hasFailed) {
                    CommonDialogHelper.getInstance()
                            .setMsgContent("有文件上传失败，是否重新上传")
                            .setFirstButtonText("否")
                            .setSecButtonText("是")
                            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                @Override
                                public void firstButtonClick() {
                                    //取消，不上传了
                                }

                                @Override
                                public void secButtonClick() {
                                    //重新上传
                                    CommonDialogHelper.getInstance().showProgress(false);
                                    // Retrying reuses the same task, whose items already hold the
                                    // server URLs of successful uploads, so only the missing files
                                    // are sent again.
                                    upTask.startFile();
                                }
                            })
                            .show(false);
                } else {
                    if (onAllTaskSuccess != null) {
                        onAllTaskSuccess.allTaskSuccess(false);
                    }
                }
            }
        });
        upTask.startFile();
    }

    /**
     * Every method has an empty default, so each caller overrides only the results it cares about.
     */
    public interface IAnswerModel {

        default void getAnswerCardSuccess(AnswerCardResBean.Card card) {
        }

        default void submitAnswerSuccess() {
        }

        default void onFailed(int code, String errorMsg) {
        }
    }
}
