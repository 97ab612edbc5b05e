/*
 * Shows a student's answer sheet for one task, either as choice questions or as judge questions,
 * and lets the student answer, submit, then review a score and correct answers. The task id comes
 * from the launching intent and is passed to the presenter. Results come back through the
 * IChoiceStudentView methods, mainly setViewData, submitSuccess and showStuScore. mType is the
 * shared mode flag: 3 means answering and 4 means reviewing. It gates the timer, the submit
 * button, pull-to-refresh and how the adapters draw. A countdown, a force-hand-in broadcast or the
 * submit button all lead to presenter.doSubmitTopic, and isTimeOut and isForceSubmit decide which
 * notice follows a successful submit.
 */
package com.xh.stu.choice.choice.ui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.ScoreCustomTextView;
import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.ChoiceAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.CheckStateImageView;
import com.xh.common.widget.MaterialTaskView;
import com.xh.common.widget.SubmitRankingDialogFragment;
import com.xh.stu.choice.adapter.StudentJudgeAdapter;
import com.xh.stu.choice.adapter.StudentTopicAdapter;
import com.xh.stu.choice.choice.presenter.impl.ChoiceStudentPresenter;
import com.xh.stu.choice.choice.ui.IChoiceStudentView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.third.SystemBarTintManager;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;
import java.util.Locale;

/**
 * Opened through ARouter by this path, and the caller is expected to put the task id in the
 * "taskId" extra.
 */
@Route(path = "/business/ChoiceStudentActivity")
public class ChoiceStudentActivity extends BaseActivity<IChoiceStudentView, ChoiceStudentPresenter> implements IChoiceStudentView, View.OnClickListener, CountdownView.OnCountdownEndListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ChoiceStudentActivity.class.getSimpleName();

    private RecyclerView mDoTopicRv;
    private ImageView mBackIv;
    private CountdownView mCountdownView;
    private TextView mSubmitTv;
    /**
     * Adapter for every topicType except 2, and created lazily in initDoTopicAdapter, so it stays
     * null on a judge sheet.
     */
    private StudentTopicAdapter mTopicAdapter;
    //type 3 表示做题  type 4 表示查看
    private int mType = 3;

    private ImageView mClockIv;

    /**
     * The attached material currently shown, or null when there is none. Click and event handlers
     * check it, or rely on it, before reading its material id.
     */
    private MaterialInfoEntity mMaterialTask;
    /**
     * Copied from the material's type by initMaterialTaskData, and 0 when there is no material.
     * Value 4 sends opening through the audio download path.
     */
    private int materialType;
    private CheckStateImageView mAttachIv;

    private TextView mEveryTopicScoreTv;
    /**
     * Adapter used only when topicType is 2, and also created lazily.
     */
    private StudentJudgeAdapter mJudgeAdapter;
    /**
     * 2 selects the judge adapter. Every other value uses the choice adapter, and each later
     * branch relies on the adapter that matches it being non-null.
     */
    private int topicType = 1;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Set when the time limit has passed, either found at load time or reported by the countdown.
     * submitSuccess reads it to show the auto-submit notice and then clears it.
     */
    private boolean isTimeOut = false;
    private ForceHandInReceiver mForceHandInReceiver;

    /**
     * Becomes true once setViewData has built an adapter. The force-hand-in receiver waits for it,
     * and timeOutOrForceSubmitTopic clears it so a repeated broadcast does not submit twice.
     */
    private boolean isInitDataDone = false;

    private FrameLayout mHeadTaskLayout;
    private MaterialTaskView mMaterialTaskView;

    private SubmitRankingDialogFragment mSubmitRankingDialogFragment;
    private String mTaskId;
    /**
     * Marks a submission the teacher forced. submitSuccess reads it to show a toast and then
     * resets it.
     */
    private boolean isForceSubmit = false;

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
        // The receiver is registered before the detail request, so a force-hand-in that arrives
        // while loading is still seen.
        registerReceiver();
        findView();
        presenter.getStudentTaskDetail(mTaskId);
    }

    public void setStatusBarColor() {

        // On Lollipop and later the translucent flag must be cleared and system bar backgrounds
        // enabled before setStatusBarColor has any effect. KitKat has no such API, so a tint view
        // from SystemBarTintManager paints the bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_EBECEB));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.color_EBECEB);
        }
    }

    private void registerReceiver() {

        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        // Priority only orders delivery of ordered broadcasts. The receiver aborts the broadcast
        // for its own task, so receivers with lower priority do not get it.
        filter.setPriority(500);
        registerReceiver(mForceHandInReceiver, filter);
    }

    private void unRegisterReceiver() {
        // Guards the call in case onDestroy runs without registerReceiver having created the
        // receiver.
        if (mForceHandInReceiver != null)
            unregisterReceiver(mForceHandInReceiver);
    }

    private void findView() {

        mRefreshLayout = generateFindViewById(R.id.choice_student_swipe_refresh);
        mDoTopicRv = generateFindViewById(R.id.choice_student_do_topic_rv);
        mBackIv = generateFindViewById(R.id.choice_student_back_iv);
        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mAttachIv = generateFindViewById(R.id.btn_syn_head_relevance);
        mClockIv = generateFindViewById(R.id.choice_student_count_down_tv);
        mCountdownView = generateFindViewById(R.id.do_topic_count_down_view);
        mSubmitTv = generateFindViewById(R.id.choice_student_commit_tv);
        mEveryTopicScoreTv = generateFindViewById(R.id.every_topic_score_tv);
        mSubmitTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mAttachIv.setOnClickListener(this);
        // Kept invisible, so it takes no clicks, until showAttachMaterial has set mMaterialTask.
        mAttachIv.setVisibility(View.INVISIBLE);
        mHeadTaskLayout = generateFindViewById(R.id.study_task_head_frame);
        mRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off while answering and is turned on only by setTopicStateType(4).
        mRefreshLayout.setEnabled(false);
    }

    @Override
    public ChoiceStudentPresenter initPresenter() {
        return new ChoiceStudentPresenter();
    }

    @Override
    public void setViewData(List<TeaStudentTopicAnswerInfo> dataList, int topicType, int limitCountdown, int scorePerTopic, boolean isForceSubmit) {
        // Stored first, because the adapter choice here and every later getAdapterData call depend
        // on it.
        this.topicType = topicType;
        //显示每题分值
        if (scorePerTopic > 0) {
            mEveryTopicScoreTv.setVisibility(View.VISIBLE);
            mEveryTopicScoreTv.setText(getResources().getString(R.string.every_topic_score, scorePerTopic));
        }
        // The timer runs only in answering mode. initLimitTime may set isTimeOut at once, and that
        // flag is checked below after the adapter exists.
        if (mType == 3) {
            initLimitTime(limitCountdown);
        }
        if (this.topicType == 2) {
            initJudgeTopicAdapter(dataList);
        }else {
            initDoTopicAdapter(dataList);
        }
        isInitDataDone = true;
        // This replaces any flag the force-hand-in receiver set before the data arrived.
        this.isForceSubmit = isForceSubmit;
        // This handles a time limit that ran out while the task was closed, or a forced submission
        // the data reports. Both are submitted as soon as the list is built.
        if ((isTimeOut || this.isForceSubmit) && mType == 3) {
            timeOutOrForceSubmitTopic();
        }
    }

    private void initLimitTime(int limitCountdown) {

        // The start time is saved under the task id joined with the student id, so reopening the
        // task resumes the same clock. A stored value of 0 is treated as not yet recorded.
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        if (XHSPUtil.getLong(mTaskId + stuId) == 0) {
            XHSPUtil.put(mTaskId + stuId, System.currentTimeMillis());
        }
        long stuStartTimeValue = XHSPUtil.getLong(mTaskId + stuId);
        long timeConsume = System.currentTimeMillis() - stuStartTimeValue;
        if (limitCountdown > 0) {
            // Minutes are converted to milliseconds. For example, a 10 minute limit with 240000 ms
            // already used starts the countdown at 360000 ms. With 660000 ms used, isTimeOut is
            // set instead and no countdown starts.
            long limitTimeValue = limitCountdown * 60L * 1000L;
            if (limitTimeValue >= timeConsume) {
                mCountdownView.start(limitTimeValue - timeConsume);
                mCountdownView.setOnCountdownEndListener(this);
            } else {
                isTimeOut = true;
            }

        } else {
            // A limit of 0 or less means no limit, so the clock and countdown are hidden.
            mCountdownView.setVisibility(View.GONE);
            mClockIv.setVisibility(View.GONE);
        }
    }

    private void initJudgeTopicAdapter(List<TeaStudentTopicAnswerInfo> dataList) {
        // The adapter and layout manager are created once. Later calls, such as a reload from
        // onRefresh, only update the type and replace the data.
        if (mJudgeAdapter == null) {
            mDoTopicRv.setLayoutManager(new LinearLayoutManager(this));
            mDoTopicRv.setItemAnimator(new DefaultItemAnimator());
            mJudgeAdapter = new StudentJudgeAdapter(null);
            mDoTopicRv.setAdapter(mJudgeAdapter);
        }
        mJudgeAdapter.setType(mType);
        mJudgeAdapter.setNewData(dataList);
    }

    private void initDoTopicAdapter(List<TeaStudentTopicAnswerInfo> dataList) {
        if (mTopicAdapter == null) {
            mTopicAdapter = new StudentTopicAdapter(null);
            mDoTopicRv.setLayoutManager(new LinearLayoutManager(this));
            mDoTopicRv.setItemAnimator(new DefaultItemAnimator());
            mDoTopicRv.setAdapter(mTopicAdapter);
        }
        // Options can be tapped only in answering mode, and the type tells the adapter how to draw
        // each item.
        mTopicAdapter.setSelectionClickable(mType == 3).setType(mType).setNewData(dataList);
    }

    private void timeOutOrForceSubmitTopic() {

        // Clearing this first stops a second force-hand-in broadcast from starting another submit.
        isInitDataDone = false;
        List<TeaStudentTopicAnswerInfo> checkTopicData = topicType == 2 ? mJudgeAdapter.getData() : mTopicAdapter.getData();
        // The sheet is locked into review mode before the network check, so answers cannot change
        // even when the submit is skipped for being offline.
        setLookUpState();
        if (getHasNoNetWorkStatus()) {
            return;
        }
        if (mJudgeAdapter != null || mTopicAdapter != null) {
            // The data is passed with false, where the submit button passes true. doSubmitTopic is
            // then called directly, without waiting for a confirm dialog.
            presenter.checkTopicIsFinish(checkTopicData, false);
            presenter.doSubmitTopic(mTaskId);
        } else {
            ToastUtils.showShort("列表数据为空!");
        }
    }

    /**
     * Differs from setLookUpType: the submit button stays visible and pull-to-refresh stays off
     * until submitSuccess switches fully to review.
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

    //失败对话框
    @Override
    public void showSubmitFailed(String error, int errorId) {
        // The error text and code are wrapped in an HTML font tag. The second button retries the
        // submit and the first only cancels.
        String msgContentString = "<font color='#999999' font-size='24px'>" + String.format(Locale.getDefault(), "上交失败！ msg: %s code = %d", error, errorId) + "</font> ";
        showSubmitDialog(msgContentString, "再次上交", "取消");
    }

    @Override
    public void showUnFinishDialog(int unFinishNum) {
        // The message gives the count of unanswered items. The second button submits anyway, and
        // the first does nothing, so the student can keep answering.
        String msgContentString = "<font color='#999999' font-size='24px'>" + String.format(Locale.getDefault(), "你还有%d题未填写！", unFinishNum) + "</font> ";
        showSubmitDialog(msgContentString, "上交", "去填写");
    }

    @Override
    public void showSubmitDialog(String msgContent, String secondButtonText, String firstButtonText) {
        // Only the second button acts: it calls presenter.doSubmitTopic. The first button's
        // callback is empty.
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("确认上交")
                .setMsgContent(msgContent)
                .setFirstButtonText(firstButtonText)
                .setSecButtonText(secondButtonText)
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
    public void submitSuccess(boolean isSuccess, int totalRank, int rank, int count) {

        // Any confirm, failure or single dialog still open from the submit flow is dismissed
        // first.
        CommonDialogHelper.getInstance().dissmissDialog();
        CommonDialogHelper.getInstance().dissmissSingleDialog();
        if (mTopicAdapter == null && mJudgeAdapter == null) {
            return;
        }

        // The sheet moves into review mode whether or not the submit succeeded. That hides the
        // submit button and enables refresh.
        setLookUpType();

        // isResume comes from BaseActivity. While the screen is in the background no toast or
        // dialog is shown, but the flags below are still reset.
        if (isResume) {
            if (isForceSubmit && isSuccess) {
                ToastUtils.showShort(getResources().getString(R.string.answer_take_away_teacher));
            }

            // When totalRank is 1 the rank dialog takes precedence. Otherwise a timed-out submit
            // gets the auto-submit notice.
            if (totalRank == 1 && isSuccess) {
                showRankDialog(rank, count);
            } else if (isTimeOut && isSuccess) {
                XHLog.d(TAG, "超时自定上交了");
                CommonDialogHelper.getInstance()
                        .setFirstButtonText("确认")
                        .setMsgContent("<font color='#333333' font-size='24px'>" + "限时已到,已自动上交！" + "</font> ")
                        .setCallBackListener(null)
                        .showSingleDialog();
            }
        }
        isForceSubmit = false;
        isTimeOut = false;
        if (isSuccess) {
            // Only a successful submit notifies the teacher and updates the list of users who have
            // completed the task.
            presenter.sendSubmitSuccessToTea(mTaskId);
            presenter.updateCompletedUserIdList(mTaskId);
        }

    }

    //show排名dialog
    @Override
    public void showRankDialog(int rank, int count) {
        // One fragment is reused. The isAdded check keeps a second show from adding it twice while
        // it is already displayed.
        if (mSubmitRankingDialogFragment == null) {
            mSubmitRankingDialogFragment = new SubmitRankingDialogFragment();
        }

        if (isResume && !mSubmitRankingDialogFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("ranking_rank", rank);
            bundle.putInt("ranking_total_count", count);

            mSubmitRankingDialogFragment.setArguments(bundle);

            mSubmitRankingDialogFragment.show(getSupportFragmentManager(), "SubmitRankingDialogFragment");
        }
    }

    private void setLookUpType() {
        mType = 4;
        // setTopicStateType(4) hides the countdown, clock and submit button and enables
        // pull-to-refresh. The adapter is then told to redraw in review mode.
        setTopicStateType(mType);
        if (topicType == 2) {
            mJudgeAdapter.setType(mType);
            mJudgeAdapter.notifyDataSetChanged();
        } else {
            mTopicAdapter.setType(mType);
            mTopicAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showStuScore(int score, int rank, int count) {
        // A negative score removes the score header from the adapter in use.
        if (score < 0) {
            if (topicType == 2) {
                if (mJudgeAdapter.getHeaderLayoutCount() >= 0)
                    mJudgeAdapter.removeAllHeaderView();
            } else {
                if (mTopicAdapter.getHeaderLayoutCount() >= 0)
                    mTopicAdapter.removeAllHeaderView();
            }
        } else {
            // A new header is inflated on each call, and any old header is removed first, so at
            // most one score header is shown. For example, score 85, rank 3 and count 40 show "85"
            // and a red line with 3 and 40 filled in.
            View headView = LayoutInflater.from(this).inflate(R.layout.student_score_head_layout, null);
            ScoreCustomTextView mScoreTopTv = headView.findViewById(R.id.choice_student_topic_score_tv);
            ImageView mBottomIv = headView.findViewById(R.id.choice_student_score_under_iv);
            TextView mRankTv = headView.findViewById(R.id.student_ranking_tv);
            if (topicType == 2) {
                mJudgeAdapter.removeAllHeaderView();
                mJudgeAdapter.addHeaderView(headView);
            } else {
                mTopicAdapter.removeAllHeaderView();
                mTopicAdapter.addHeaderView(headView);
            }
            mScoreTopTv.setVisibility(View.VISIBLE);
            mBottomIv.setVisibility(View.VISIBLE);
            mScoreTopTv.setText(String.format(Locale.getDefault(), "%d", score));
            mRankTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", rank, count)));
        }
    }

    @Override
    public List<TeaStudentTopicAnswerInfo> getAdapterData() {
        // Reads from the adapter matching topicType, which must already exist.
        return topicType == 2 ? mJudgeAdapter.getData() : mTopicAdapter.getData();
    }

    @Override
    public void setTopicStateType(int topicState) {
        mType = topicState;
        if (mType == 4) {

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
        // Stops the spinner that onRefresh or the correct-answer event started.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showAttachMaterial(MaterialInfoEntity materialInfoEntity) {
        // A null entity is ignored. Otherwise it is saved to the database, becomes the current
        // material, and sets the icon pair chosen by its type. Types outside 1 to 4 keep the word
        // icons.
        if (materialInfoEntity != null) {

            MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
            initMaterialTaskData(materialInfoEntity);
            mAttachIv.setVisibility(View.VISIBLE);
            int openResId = R.drawable.material_word_task_open;
            int closeResId = R.drawable.material_word_task_close;
            switch (materialType) {
                case 1:
                    openResId = R.drawable.material_word_task_open;
                    closeResId = R.drawable.material_word_task_close;
                    break;
                case 2:
                    openResId = R.drawable.material_image_task_open;
                    closeResId = R.drawable.material_image_task_close;
                    break;
                case 3:
                    openResId = R.drawable.material_blank_task_open;
                    closeResId = R.drawable.material_blank_task_close;
                    break;
                case 4:
                    openResId = R.drawable.material_audio_task_open;
                    closeResId = R.drawable.material_audio_task_close;
                    break;
                default:
                    break;
            }
            mAttachIv.setImageRes(openResId, closeResId);
            mAttachIv.setChecked(false);

            // Any earlier material view is cleared and removed, so only one sits in the header
            // frame.
            if (mMaterialTaskView != null) {
                mMaterialTaskView.resetStemHeight();
                mMaterialTaskView.clear();
                mHeadTaskLayout.removeAllViews();
            }
            // The listener keeps the attach icon's checked state in step with the view opening and
            // closing.
            mMaterialTaskView = new MaterialTaskView(checked -> mAttachIv.setChecked(checked), this, materialInfoEntity, 5);
            mHeadTaskLayout.addView(mMaterialTaskView);
            mMaterialTaskView.resetStemHeight();

            if (3 == mType) {
                // In answering mode the material is opened automatically after a 100 ms delay. Any
                // exception from that is caught and printed.
                mMaterialTaskView.postDelayed(() -> {
                    try {
                        openOrCloseMaterialView(mMaterialTask.getMaterialId());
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
        // The single button closes the screen, since the task no longer exists.
        CommonDialogHelper.getInstance()
                .setMsgContent(getResources().getString(R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onClick(View v) {
        // Repeated taps within the helper's quick-click window are dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        if (v == mBackIv) {
            finish();
        } else if (v == mSubmitTv) {

            // When offline the tap is ignored before any check runs.
            if (getHasNoNetWorkStatus()) {
                return;
            }

            if (mJudgeAdapter == null && mTopicAdapter == null) {
                ToastUtils.showShort("列表数据为空!");
                return;
            }

            List<TeaStudentTopicAnswerInfo> checkTopicData = topicType == 2 && mJudgeAdapter != null ? mJudgeAdapter.getData() : mTopicAdapter.getData();
            // The check is passed true here, unlike the automatic submit, which passes false.
            presenter.checkTopicIsFinish(checkTopicData, true);

        } else if (v == mAttachIv) {
            openOrCloseMaterialView(mMaterialTask.getMaterialId());
        }
    }

    private void openOrCloseMaterialView(String materialId) {

        // For audio material (type 4) the presenter decides whether to download first. The view is
        // then opened from the "action_action_down_audio_success" event with the local file and
        // duration. Other types toggle at once with an empty path and a duration of 0.
        if (materialType == 4) {
            MaterialInfoEntity audioMaterialEntity = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
            presenter.decideNeedDownload(mTaskId, audioMaterialEntity);
        } else {
            mMaterialTaskView.doOpenOrCloseTask("", 0);
        }
    }

    /**
     * 处理消息事件
     *
     * @param action 事件类型
     * @param data   关联的数据
     */
    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // Handles four actions: material updates, correct answers being set, a handwriting
        // download finishing, and an audio download finishing. Every other action is ignored.
        switch (action) {
            case "action_attach_material_update":
                if (mMaterialTask == null) {
                    return;
                }

                SocketSendMaterialBean socketSendMaterialBean = (SocketSendMaterialBean) data;
                // The current material's id is compared with the id the bean carries. On a match
                // the new entity is saved to the database, but the view on screen is not rebuilt
                // here.
                if (mMaterialTask.getMaterialId().equals(socketSendMaterialBean.getTaskId())) {
                    ToastUtils.showShort("老师更新了题干!");
                    if (mMaterialTask.getMaterialId().equals(socketSendMaterialBean.getTaskId())) {

                        // 更新材料
                        MaterialInfoEntity materialInfoEntity = socketSendMaterialBean.getMaterialInfoEntity();
                        if (materialInfoEntity != null) {
                            MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
                        }
                    }
                }
                break;
            case "action_socket_choice_set_correct_answer":
                String taskId = (String) data;
                // Reacts only in review mode and only for this task. The refresh spinner is shown
                // while the correct answers are fetched.
                if (mType == 4 && mTaskId.equals(taskId)) {
                    ToastUtils.showShort("老师设置了答案!");
                    mRefreshLayout.setRefreshing(true);
                    presenter.getCorrectAnswer(mTaskId);
                }
                break;
            case "online_handwriting_download_complete":
                String materialId = (String) data;
                // attachMaterial ignores ids other than the current material's.
                attachMaterial(materialId);
                break;
            case "action_action_down_audio_success":
                AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) data;
                // The view is opened only when the finished download belongs to this task.
                if (audioDownLoadBean.getAnswerSheetTaskId().equals(mTaskId)) {
                    mMaterialTaskView.doOpenOrCloseTask(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        if (mMaterialTaskView != null) {
            // Any playing preview is paused before the activity loses the foreground.
            mMaterialTaskView.pausePreview();
        }
        super.onPause();
    }

    @Override
    protected void netWorkChange(boolean isConnection, int netType) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts reaching a destroyed activity. Stopping the countdown
        // keeps onEnd from firing afterwards.
        unRegisterReceiver();
        if (mCountdownView != null)
            mCountdownView.stop();
    }

    /**
     * 加载附加材料
     *
     * @param materialId 材料ID
     */
    private void attachMaterial(String materialId) {
        if (mMaterialTask == null) {
            return;
        }

        // Reloads the material from the database. If a view exists it is updated in place;
        // otherwise a new one is built through showAttachMaterial, which ignores a null entity.
        if (mMaterialTask.getMaterialId().equals(materialId)) {

            MaterialInfoEntity materialEntity = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
            if (mMaterialTaskView != null) {

                if (materialEntity != null) {
                    initMaterialTaskData(materialEntity);
                    mMaterialTaskView.setData(materialEntity, materialEntity.getType());
                }
            } else {
                showAttachMaterial(materialEntity);
            }
        }
    }

    @Deprecated
    private void detachMaterial(String taskId) {
        // For this task it removes the material header, hides the icon, and saves the stored
        // answer sheet with an empty material id. The current material is then reset to none.
        if (mTaskId.equals(taskId)) {
            mMaterialTaskView.resetStemHeight();
            mHeadTaskLayout.removeAllViews();
            mAttachIv.setVisibility(View.GONE);
            ChoiceAnswerSheetEntity choiceAnswerSheetEntity = ChoiceAnswerSheetDaoHelper.newInstance().queryByTaskId(mTaskId);
            choiceAnswerSheetEntity.setMaterialId("");
            ChoiceAnswerSheetDaoHelper.newInstance().insert(choiceAnswerSheetEntity);
            initMaterialTaskData(null);
        }
    }

    /**
     * A null entity resets the type to 0, so material handlers no longer see audio.
     */
    public void initMaterialTaskData(MaterialInfoEntity materialInfoEntity) {
        mMaterialTask = materialInfoEntity;
        if (materialInfoEntity != null) {
            materialType = materialInfoEntity.getType();
        } else {
            materialType = 0;
        }
    }


    @Override
    public void onEnd(CountdownView cv) {
        // Only acts in answering mode. Setting isTimeOut lets submitSuccess show the auto-submit
        // notice.
        if (mType == 3) {
            isTimeOut = true;
            timeOutOrForceSubmitTopic();
        }
    }

    @Override
    public void onRefresh() {

        // Before any adapter exists the whole task is reloaded. After that, a refresh only fetches
        // correct answers, since refresh is enabled only in review mode.
        if (mJudgeAdapter == null && mTopicAdapter == null) {
            presenter.getStudentTaskDetail(mTaskId);
        } else {
            presenter.getCorrectAnswer(mTaskId);
        }
    }

    /**
     * Receives force-hand-in broadcasts for the filter's action and acts only when the task id
     * matches and the bean type is 5.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean bean = intent.getParcelableExtra("force_hand_in_bean");
            // A broadcast without the parcelable bean is ignored.
            if (bean == null) {
                return;
            }

            if (mTaskId.equals(bean.getTaskId()) && 5 == bean.getType()) {
                abortBroadcast();
                // The submit starts only when answering and once the data is loaded. Otherwise
                // only the flag is set, and setViewData later replaces it with its own argument.
                isForceSubmit = true;
                if (mType == 3) {
                    if (isInitDataDone) {
                        timeOutOrForceSubmitTopic();
                    }
                }
            }
        }
    }
}
