/*
 * Shows one answer-sheet task, picked by the "taskId" intent extra, as a list of choice or
 * true/false topics, and submits the student's answers through ChoiceStudentPresenter. The
 * presenter loads the task and calls back into setViewData, which builds the matching adapter and
 * starts a countdown that is measured from a first-open time stored in preferences. A submission
 * starts from the submit button, from the countdown ending, or from a force hand-in broadcast; the
 * two automatic paths share the flags isTimeOut, isForceSubmit and isInitDataDone, so a trigger
 * that arrives before the data is shown is kept until setViewData can act on it. After a
 * successful submission, mType becomes 4: the list turns read-only, score and rank can be shown,
 * pull-to-refresh reloads the correct answers, and an optional material panel above the list can
 * be opened or closed.
 */
package com.xh.choice.stu.choice.ui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.iwgang.countdownview.CountdownView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.customview.ScoreCustomTextView;
import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.ChoiceAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.business_module.synchronous.util.TipsUtil;
import com.xh.choice.stu.adapter.StudentJudgeAdapter;
import com.xh.choice.stu.adapter.StudentTopicAdapter;
import com.xh.choice.stu.choice.presenter.impl.ChoiceStudentPresenter;
import com.xh.choice.stu.choice.ui.IChoiceStudentView;
import com.xh.choose_module.R;
import com.xh.comm.manager.MaterialCacheUploadWorker;
import com.xh.comm.material.weiget.MaterialTaskDetailView;
import com.xh.comm.material.weiget.StudentMaterialTaskButton;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.SubmitRankingDialogFragment;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the presenter's view, handles clicks on the back, submit and material buttons, receives
 * the countdown's end, and handles pull-to-refresh for the correct answers.
 */
public class ChoiceStudentActivity extends BaseActivity<IChoiceStudentView, ChoiceStudentPresenter> implements IChoiceStudentView, View.OnClickListener, CountdownView.OnCountdownEndListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = ChoiceStudentActivity.class.getSimpleName();
    private RecyclerView mDoTopicRv;
    private ImageView mBackIv;
    private FrameLayout mHeadTaskLayout;
    //时间显示view
    private CountdownView mCountdownView;
    //是否显示时间的头像
    private ImageView mClockIv;
    private StudentTopicAdapter mTopicAdapter;
    private StudentJudgeAdapter mJudgeAdapter;
    private TextView mSubmitTv;
    private MaterialTaskDetailView mMaterialTaskDetailView;
    private HandWritingToolView mHandWritingToolView;
    private SubmitRankingDialogFragment mSubmitRankingDialogFragment;
    private int mType = 3; //3.正在做题 4.查看试卷
    /**
     * Set by setViewData; 2 selects the true/false adapter, and any other value selects the choice
     * adapter. Every later read picks mJudgeAdapter or mTopicAdapter from this value.
     */
    private int topicType = 1;
    private StudentMaterialTaskButton mMaterialTaskBtn;
    private TextView mEveryTopicScoreTv;
    private String mTaskId;
    /**
     * Set when the countdown ends or when the stored start time is already past the limit. Cleared
     * in submitSuccess and setTimeOut; while true, a successful submission shows the time-up
     * notice.
     */
    private boolean isTimeOut = false;
    private boolean isInitDataDone = false;//是否初始数据已经完成，用于处理先受到强制交卷，但数据还没显示的问题
    /**
     * Can be set by the broadcast receiver before setViewData runs, or by setViewData itself;
     * submitSuccess clears it after using it to choose the toast.
     */
    private boolean isForceSubmit = false;
    private MaterialInfoEntity mMaterialTask;
    /**
     * Mirrors mMaterialTask's type, or 0 when no material is linked; type 4 makes opening the
     * panel go through presenter.decideNeedDownload instead of opening it directly.
     */
    private int materialType;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Kept in a field so that onDestroy can unregister the same instance.
     */
    private ForceHandInReceiver mForceHandInReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choice_student;
    }

    @Override
    public void initView() {
        setStatusBarColor();
        Intent intent = getIntent();
        if (intent != null) {
            mTaskId = intent.getStringExtra("taskId");
        }
        registerReceiver();
        findView();
        presenter.getStudentTaskDetail(mTaskId);
        PrePareToolManager.prePareSubjectStatus(mTaskId);
    }

    /**
     * Clearing the translucent flag and adding the system-bar-backgrounds flag is what lets
     * setStatusBarColor paint the bar instead of leaving it translucent.
     */
    public void setStatusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.color_EBECEB));//设置状态栏背景色
    }

    /**
     * Registered with priority 600 so the receiver can call abortBroadcast on an ordered
     * broadcast, which stops receivers with lower priority from seeing a hand-in that this screen
     * has handled.
     */
    private void registerReceiver() {
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter forceHandInIntentFilter = new IntentFilter();
        forceHandInIntentFilter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        forceHandInIntentFilter.setPriority(600);
        // androidx.core 1.3 has no ContextCompat.registerReceiver: the framework call takes the same flag.
        registerReceiver(mForceHandInReceiver, forceHandInIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Guarded because onDestroy calls this unconditionally.
     */
    private void unRegisterReceiver() {
        if (null != mForceHandInReceiver) {
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    private void findView() {
        mRefreshLayout = (SwipeRefreshLayout) generateFindViewById(R.id.choice_student_swipe_refresh);
        mDoTopicRv = generateFindViewById(R.id.choice_student_do_topic_rv);
        mBackIv = generateFindViewById(R.id.choice_student_back_iv);
        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mMaterialTaskBtn = (StudentMaterialTaskButton) generateFindViewById(R.id.btn_syn_head_relevance);
        mClockIv = generateFindViewById(R.id.choice_student_count_down_tv);
        mCountdownView = generateFindViewById(R.id.do_topic_count_down_view);
        mSubmitTv = generateFindViewById(R.id.choice_student_commit_tv);
        mEveryTopicScoreTv = generateFindViewById(R.id.every_topic_score_tv);
        mHandWritingToolView = (HandWritingToolView) generateFindViewById(R.id.hand_writing_tool_view);
        mSubmitTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mMaterialTaskBtn.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space in the header layout while no
        // material is linked.
        mMaterialTaskBtn.setVisibility(View.INVISIBLE);
        mHeadTaskLayout = generateFindViewById(R.id.study_task_head_frame);
        // 下拉刷新
        mRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off while answering; setTopicStateType(4) turns it on once the
        // sheet is in view mode.
        mRefreshLayout.setEnabled(false);
    }

    @Override
    public ChoiceStudentPresenter initPresenter() {
        return new ChoiceStudentPresenter();
    }

    @Override
    public void setViewData(List<TeaStudentTopicAnswerInfo> topicDataList, int topicType, int limitedTime, int everyTopicScore, boolean isForceSubmit) {
        this.topicType = topicType;
        // The per-topic score label is only touched when the score is positive; otherwise it keeps
        // whatever visibility the layout gives it.
        if (everyTopicScore > 0) {
            mEveryTopicScoreTv.setVisibility(View.VISIBLE);
            mEveryTopicScoreTv.setText(getResources().getString(R.string.every_topic_score, everyTopicScore));
        }
        if (mType == 3) {
            initLimitTime(limitedTime);
        }
        if (this.topicType == 2) {
            initJudgeTopicAdapter(topicDataList);
        } else {
            initDoTopicAdapter(topicDataList);
        }
        // Marked only after an adapter holds the data, so the broadcast receiver can call
        // timeOutOrForceSubmitTopic straight away from now on.
        isInitDataDone = true;
        // A force hand-in already received by the broadcast receiver is kept.
        this.isForceSubmit = this.isForceSubmit || isForceSubmit;
        // Handles triggers that came first: initLimitTime may have just found the time used up, or
        // a hand-in may have arrived during loading. Both submit at once, but only while still
        // answering.
        if ((isTimeOut || this.isForceSubmit) && mType == 3) {
            timeOutOrForceSubmitTopic();
        }
    }

    /**
     * The start time is stored under taskId concatenated with the student id, so it survives
     * leaving and reopening the screen and the clock does not restart. A stored 0 means no record,
     * so the first open writes the current time.
     */
    private void initLimitTime(int limitedTime) {
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        if (XHSPUtil.getLong(mTaskId + stuId) == 0) {
            XHSPUtil.put(mTaskId + stuId, System.currentTimeMillis());
        }
        long hasCostTime = System.currentTimeMillis() - XHSPUtil.getLong(mTaskId + stuId);
        if (limitedTime > 0) {
            // The 60L factor makes the product long. Example: limitedTime 10 gives 600000 ms; with
            // 240000 ms already used, the countdown starts at 360000. With 660000 ms used, the
            // else branch marks a timeout for setViewData to submit.
            long totalLimitTime = limitedTime * 60L * 1000L;
            //还没到限制时间
            if (totalLimitTime >= hasCostTime) {
                mCountdownView.start(totalLimitTime - hasCostTime);
                mCountdownView.setOnCountdownEndListener(this);
            } else {
                isTimeOut = true;
            }
        } else {
            //等于0不限时
            mCountdownView.setVisibility(View.GONE);
            mClockIv.setVisibility(View.GONE);
        }
    }

    private void initJudgeTopicAdapter(List<TeaStudentTopicAnswerInfo> topicDataList) {
        // Layout manager, animator and adapter are set only on first use; later calls just push
        // the current mode and the new list into the existing adapter.
        if (null == mJudgeAdapter) {
            mDoTopicRv.setLayoutManager(new LinearLayoutManager(this));
            mDoTopicRv.setItemAnimator(new DefaultItemAnimator());
            mJudgeAdapter = new StudentJudgeAdapter(null);
            mDoTopicRv.setAdapter(mJudgeAdapter);
        }
        mJudgeAdapter.setType(mType);
        mJudgeAdapter.setNewData(topicDataList);
    }

    private void initDoTopicAdapter(List<TeaStudentTopicAnswerInfo> topicDataList) {
        if (null == mTopicAdapter) {
            mTopicAdapter = new StudentTopicAdapter(null);
            mDoTopicRv.setLayoutManager(new LinearLayoutManager(this));
            mDoTopicRv.setItemAnimator(new DefaultItemAnimator());
            mDoTopicRv.setAdapter(mTopicAdapter);
        }
        // Options can only be tapped while answering (mode 3); the adapter also gets the mode so
        // it can draw the answered state.
        mTopicAdapter.setSelectionClickable(mType == 3)
                .setType(mType)
                .setNewData(topicDataList);
    }

    /**
     * 提交答案
     */
    private void timeOutOrForceSubmitTopic() {
        // Cleared first so a second force broadcast arriving during this submission does not start
        // another one through the receiver.
        isInitDataDone = false;
        List<TeaStudentTopicAnswerInfo> dataList = topicType == 2 ? mJudgeAdapter.getData() : mTopicAdapter.getData();
        // The list is locked into view mode before the network and adapter checks, so the answers
        // freeze even when the submission cannot be sent.
        setLookUpState();
        if (getHasNoNetWorkStatus()) {
            return;
        }
        if (mJudgeAdapter == null && mTopicAdapter == null) {
            ToastUtils.showShort("列表数据为空!");
            return;
        }
        //统计已完成的题目，提交完成的试卷
        presenter.checkTopicIsFinish(dataList, false);
        presenter.doSubmitTopic(mTaskId);
    }

    /**
     * Unlike setTopicStateType(4), this keeps the submit button visible and pull-to-refresh
     * disabled, so the button can still start a manual submission until submitSuccess switches to
     * full view mode.
     */
    private void setLookUpState() {
        mType = 4;
        if (topicType == 2) {
            mJudgeAdapter.setType(mType);
            mJudgeAdapter.notifyDataSetChanged();
        } else {
            mTopicAdapter.setType(mType);
            mTopicAdapter.notifyDataSetChanged();
        }
        mCountdownView.setVisibility(View.GONE);
        mSubmitTv.setVisibility(View.VISIBLE);
        mClockIv.setVisibility(View.GONE);
        mRefreshLayout.setEnabled(false);
    }

    @Override
    public void showSubmitFailed(String msg, int code) {
        String msgContent = String.format(Locale.getDefault(), "<font color='#999999' font-size='24px'>上交失败！ msg: %s code = %d</font> ", msg, code);
        String secondText = "再次上交";
        String firstText = "取消";
        showSubmitDialog(msgContent, secondText, firstText);
    }

    @Override
    public void showUnFinishDialog(int totalUnFinish) {
        String msgContent = String.format(Locale.getDefault(), "<font color='#999999' font-size='24px'>你还有%d题未填写！</font> ", totalUnFinish);
        String secondText = "上交";
        String firstText = "去填写";
        showSubmitDialog(msgContent, secondText, firstText);
    }

    @Override
    public void showSubmitDialog(String msgContent, String secondText, String firstText) {
        String title = "确认上交";
        CommonNewInstanceDialogHelper.getInstance().setTitle(title)
                .setMsgContent(msgContent)
                .setFirstButtonText(firstText)
                .setSecButtonText(secondText)
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        presenter.doSubmitTopic(mTaskId);
                    }
                }).show();
    }

    @Override
    public void submitSuccess(boolean isSuccess, boolean needShowExpand, int rank, int totalSize) {
        //销毁弹框
        CommonDialogHelper.getInstance().dissmissDialog();
        CommonDialogHelper.getInstance().dissmissSingleDialog();
        if (null == mTopicAdapter && null == mJudgeAdapter) {
            //试题列表为空，不显示提交结果成功
            return;
        }
        setLookUpType();
        if (isResume) {
            if (isForceSubmit && isSuccess) {
                ToastUtils.showShort(getResources().getString(R.string.answer_take_away_teacher));
            }
            // The rank dialog takes priority; the time-up notice only appears when no rank is
            // shown.
            if (needShowExpand && isSuccess) {
                showRankDialog(rank, totalSize);
            } else if (isTimeOut && isSuccess) {
                HLog.d(TAG, "超时自定上交了");
                CommonDialogHelper.getInstance().setFirstButtonText("确认")
                        .setMsgContent("<font color='#333333' font-size='24px'>限时已到,已自动上交！</font> ")
                        .setCallBackListener(null).showSingleDialog();
            }
        }
        isForceSubmit = false;
        isTimeOut = false;
        if (isSuccess) {
            //  通知老师端，学生答案已上传
            presenter.sendSubmitSuccessToTea(mTaskId);
            // 更新已完成列表
            presenter.updateCompletedUserIdList(mTaskId);
        }
    }

    @Override
    public void showRankDialog(int rank, int totalSize) {
        if (null == mSubmitRankingDialogFragment) {
            mSubmitRankingDialogFragment = new SubmitRankingDialogFragment();
        }
        if (isResume && !mSubmitRankingDialogFragment.isAdded()) {
            Bundle data = new Bundle();
            data.putInt("ranking_rank", rank);
            data.putInt("ranking_total_count", totalSize);
            mSubmitRankingDialogFragment.setArguments(data);
            mSubmitRankingDialogFragment.show(getSupportFragmentManager(), "SubmitRankingDialogFragment");
        }
    }

    /**
     * 只有在提交成功后
     */
    private void setLookUpType() {
        mType = 4;
        setTopicStateType(4);
        if (topicType == 2) {
            mJudgeAdapter.setType(mType);
            mJudgeAdapter.notifyDataSetChanged();
        } else {
            mTopicAdapter.setType(mType);
            mTopicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showStuScore(boolean showExpand, int score, int rank, int totalSize) {
        // A negative score or showExpand false removes the header. Otherwise a new header is
        // inflated each time and the old headers are removed first, so repeated refreshes leave
        // exactly one.
        if (score >= 0 && showExpand) {
            /*设置HeaderView*/
            View topicScoreHeaderView = LayoutInflater.from(this).inflate(R.layout.student_score_head_layout, null);
            ScoreCustomTextView choiceStudentTopicScoreTv = topicScoreHeaderView.findViewById(R.id.choice_student_topic_score_tv);
            ImageView choiceScoreUnderIv = topicScoreHeaderView.findViewById(R.id.choice_student_score_under_iv);
            TextView studentRankingTv = topicScoreHeaderView.findViewById(R.id.student_ranking_tv);
            if (topicType == 2) {
                mJudgeAdapter.removeAllHeaderView();
                mJudgeAdapter.addHeaderView(topicScoreHeaderView);
            } else {
                mTopicAdapter.removeAllHeaderView();
                mTopicAdapter.addHeaderView(topicScoreHeaderView);
            }
            choiceStudentTopicScoreTv.setVisibility(View.VISIBLE);
            choiceScoreUnderIv.setVisibility(View.VISIBLE);
            choiceStudentTopicScoreTv.setText(String.format(Locale.getDefault(), "%d", score));
            studentRankingTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", rank, totalSize)));
        } else {
            if (topicType == 2) {
                if (mJudgeAdapter.getHeaderLayoutCount() >= 0) {
                    mJudgeAdapter.removeAllHeaderView();
                }
            } else if (mTopicAdapter.getHeaderLayoutCount() >= 0) {
                mTopicAdapter.removeAllHeaderView();
            }
        }
    }

    @Override
    public List<TeaStudentTopicAnswerInfo> getAdapterData() {
        List<TeaStudentTopicAnswerInfo> dataList = topicType == 2 ? mJudgeAdapter.getData() : mTopicAdapter.getData();
        return dataList;
    }

    @Override
    public void setTopicStateType(int type) {
        mType = type;
        if (type == 4) {
            mCountdownView.setVisibility(View.GONE);
            mSubmitTv.setVisibility(View.GONE);
            mClockIv.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(true);
        } else {
            mCountdownView.setVisibility(View.VISIBLE);
            mSubmitTv.setVisibility(View.VISIBLE);
            mClockIv.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void hideSwipRefreshLayout() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showAttachMaterial(MaterialInfoEntity materialInfoEntity) {
        if (null != materialInfoEntity) {
            MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
            initMaterialTaskData(MaterialInfoEntityDaoHelper.newInstance().query(mTaskId));
            mMaterialTaskBtn.setMaterialTaskImage(materialType, false);
            if (null != mMaterialTaskDetailView) {
                mMaterialTaskDetailView.resetStemHeight();
                mMaterialTaskDetailView.clear();
                mHeadTaskLayout.removeAllViews();
            }
            // The open-state callback keeps the header toggle's checked state in step with the
            // panel.
            mMaterialTaskDetailView = new MaterialTaskDetailView(this, mTaskId, 5, isOpen -> {
                mMaterialTaskBtn.setChecked(isOpen);
                return null;
            }, false);

            mMaterialTaskDetailView.setMInitHandWritingViewList((writingViewList,
                                                                 initHandWritingViewDone) -> {
                mHandWritingToolView.setVisibility(View.VISIBLE);
                mHandWritingToolView.setHandWritingViews(writingViewList);
                initHandWritingViewDone.invoke();
                return null;
            });

            mHeadTaskLayout.addView(mMaterialTaskDetailView);
            mMaterialTaskDetailView.resetStemHeight();
            // While answering, the panel opens itself after 100 ms. An exception, such as a null
            // mMaterialTask when the query finds nothing, is only printed.
            if (3 == mType) {
                mMaterialTaskDetailView.postDelayed(() -> {
                    try {
                        openOrCloseMaterialView(mMaterialTask.getMaterialId(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void setTimeOut() {
        isTimeOut = false;
    }

    @Override
    public void showTaskDeleted() {
        CommonDialogHelper.getInstance().setMsgContent(getResources().getString(R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                })
                .showSingleDialog(false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 保存答案
     */
    private void saveStuAnswer() {
        if (mType == 3) {
            //验证答案为空，为空的话不需要提交
            List<TeaStudentTopicAnswerInfo> dataList;
            if (null == mJudgeAdapter && null == mTopicAdapter) {
                ToastUtils.showShort("列表数据为空!");
                return;
            } else if (topicType == 2 && mJudgeAdapter != null) {
                dataList = mJudgeAdapter.getData();
            } else {
                dataList = mTopicAdapter.getData();
            }
            presenter.saveStuAnswer(dataList);
        }
    }

    @Override
    public void onClick(View v) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == mBackIv) {
            finish();

        } else if (v == mSubmitTv) {
            //验证答案是否完成，是的话提交，否则弹出Dialog提议提交
            if (SuperRoleConfig.isSuperStu()) {
                ToastUtils.showShort(SuperRoleConfig.getRoleName() + "无法提交答案");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            List<TeaStudentTopicAnswerInfo> dataList;
            if (null == mJudgeAdapter && null == mTopicAdapter) {
                ToastUtils.showShort("列表数据为空!");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            } else if (topicType == 2 && mJudgeAdapter != null) {
                dataList = mJudgeAdapter.getData();
            } else {
                dataList = mTopicAdapter.getData();
            }
            presenter.checkTopicIsFinish(dataList, true);
        } else if (v == mMaterialTaskBtn) {
            // Toggles based on the button's current checked state; nothing happens until a
            // material is linked.
            boolean isOpen = !mMaterialTaskBtn.isChecked();
            if (mMaterialTask != null) {
                openOrCloseMaterialView(mMaterialTask.getMaterialId(), isOpen);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opening a type-4 material asks the presenter to decide on a download; the audio-ready event
     * then opens it. Every other opening and every closing go straight to the panel, which must
     * already exist.
     */
    private void openOrCloseMaterialView(String materialId, boolean isOpen) {
        if (isOpen) {
            if (materialType == 4) {
                MaterialInfoEntity materialInfoEntity =
                        MaterialInfoEntityDaoHelper.newInstance().query(materialId);
                presenter.decideNeedDownload(mTaskId, materialInfoEntity);
            } else {
                mMaterialTaskDetailView.openOrCloseMaterialTask(true);
            }
        } else {
            mMaterialTaskDetailView.openOrCloseMaterialTask(false);
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        switch (action) {
            // The student's existing note strokes are queued for upload before the updated
            // material entity overwrites the stored one.
            case "action_attach_material_update":
                SocketSendMaterialBean mBean = (SocketSendMaterialBean) data;
                if (mMaterialTask != null && mMaterialTask.getMaterialId().equals(mBean.getTaskId())) {
                    String Tips = TipsUtil.upDateMaterialTips(mTaskId);
                    if (!TextUtils.isEmpty(Tips))
                        ToastUtils.showShort(Tips);
                    //如果更新的资料包和当前资料包一致则更新一下状态
                    if (mMaterialTask.getMaterialId().equals(mBean.getTaskId())) {
                        //先上传之前的笔记
                        if (null != mMaterialTaskDetailView) {
                            MaterialCacheUploadWorker.Companion.startWorker(mTaskId,
                                    mMaterialTaskDetailView.getMaterialStuRemarkStrokes());
                        }
                        MaterialInfoEntity materialInfoEntity = mBean.getMaterialInfoEntity();
                        if (null != materialInfoEntity) {
                            MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
                        }
                    }
                }
                break;
            case "online_handwriting_download_complete":
                attachMaterial((String) data);
                break;
            case "action_action_down_audio_success": //音频资料下载完成
                AudioDownLoadBean bean = (AudioDownLoadBean) data;
                if (bean.getAnswerSheetTaskId().equals(mTaskId)) {
                    mMaterialTaskDetailView.openAudioMaterialTask(bean.getLocalAudioUrl(), bean.getAudioTime());
                }
                break;
            // Only in view mode: the spinner is started by hand and the correct answers are
            // fetched; hideSwipRefreshLayout stops the spinner.
            case "action_socket_choice_set_correct_answer":
                String taskId = (String) data;
                if (mType == 4 && mTaskId.equals(taskId)) {
                    //重新获取答案,刷新数据
                    ToastUtils.showShort("老师设置了答案!");
                    mRefreshLayout.setRefreshing(true); //触发刷新数据的操作
                    presenter.getCorrectAnswer(mTaskId);
                }
                break;
            case "prepare_tool_class_syn":
                HLog.d("cb", "action:" + action + "this:" + String.valueOf(this) + "prePareTaskId:" + ((PrePareToolAction.PrePareToolTaskModule) data).getTaskId() + "mTaskId:" + mTaskId);
                PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) data, mTaskId);
                break;
        }
    }

    @Override
    protected void onPause() {
        if (null != mMaterialTaskDetailView) {
            mMaterialTaskDetailView.pausePreview();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁前保存数据
        saveStuAnswer();
        unRegisterReceiver();
        if (null != mCountdownView) {
            mCountdownView.stop();
        }
        if (null != mMaterialTaskDetailView) {
            MaterialCacheUploadWorker.Companion.startWorker(mTaskId,
                    mMaterialTaskDetailView.getMaterialStuRemarkStrokes());
        }
    }

    /**
     * Only reacts to the linked material. An existing panel is refreshed in place; otherwise one
     * is built through showAttachMaterial, which does nothing when the query returns null.
     */
    private void attachMaterial(String taskId) {
        if (mMaterialTask == null) {
            return;
        }
        if (mMaterialTask.getMaterialId().equals(taskId)) {
            MaterialInfoEntity query = MaterialInfoEntityDaoHelper.newInstance().query(taskId);
            if (mMaterialTaskDetailView != null) {
                if (query != null) {
                    initMaterialTaskData(query);
                    mMaterialTaskDetailView.setData(mTaskId);
                }
            } else {
                showAttachMaterial(query);
            }

        }
    }

    @Deprecated
    private void detachMaterial(String taskId) {
        if (mTaskId.equals(taskId)) {
            mMaterialTaskDetailView.resetStemHeight();
            mHeadTaskLayout.removeAllViews();
            mMaterialTaskBtn.setVisibility(View.GONE);
            ChoiceAnswerSheetEntity answerSheetEntity = ChoiceAnswerSheetDaoHelper.newInstance().queryByTaskId(mTaskId);
            answerSheetEntity.setMaterialId("");
            ChoiceAnswerSheetDaoHelper.newInstance().insert(answerSheetEntity);
            initMaterialTaskData(null);
        }
    }

    /**
     * Sets both mMaterialTask and materialType from one entity; null resets the type to 0.
     */
    public void initMaterialTaskData(MaterialInfoEntity materialInfo) {
        mMaterialTask = materialInfo;
        if (mMaterialTask != null) {
            materialType = mMaterialTask.getType();
        } else {
            materialType = 0;
        }
    }


    @Override
    public void onEnd(CountdownView cv) {
        if (mType == 3) {
            isTimeOut = true;
            timeOutOrForceSubmitTopic();
        }
    }

    /**
     * An inner class so that it can read and set the activity's task id, mode and flags directly.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean forceHandInBean = intent.getParcelableExtra("force_hand_in_bean");
            if (null != forceHandInBean && mTaskId.equals(forceHandInBean.getTaskId())) {
                // Only type 5 is handled and aborted; other types pass on to other receivers. If
                // the data is not shown yet, the flag alone is recorded and setViewData submits
                // later.
                if (5 == forceHandInBean.getType()) {
                    abortBroadcast();
                    isForceSubmit = true;
                    if (mType == 3 && isInitDataDone) {
                        timeOutOrForceSubmitTopic();
                    }
                }
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // With no list built yet, the whole task is requested again; otherwise only the correct
        // answers are fetched.
        if (null == mJudgeAdapter && null == mTopicAdapter) {
            //试题列表为空，请求后获取练习
            presenter.getStudentTaskDetail(mTaskId);
        } else {
            presenter.getCorrectAnswer(mTaskId);
        }
    }
}
