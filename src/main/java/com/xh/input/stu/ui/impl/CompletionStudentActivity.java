/*
 * Drives the student screen for a fill-in-the-blank task. It loads the task through
 * CompletionStudentPresenter and fills a grid RecyclerView with one cell per blank. It also
 * switches the list, countdown, submit button and swipe refresh according to mType, which the
 * presenter sets through setTopicType. While mType is 3, a countdown whose start time is kept in
 * XHSPUtil runs; a timeout, a force hand-in broadcast or the isForceSubmit flag from setData leads
 * to timeOutOrForceSubmitTopic, which moves mType to 4 and submits. With mType 5, the submit
 * button first starts revising and restores cached answers, and a later press goes to the
 * presenter's check-and-submit path. Attached material is shown in a MaterialTaskDetailView in the
 * head frame, and answers are handed to the presenter on pause and stop.
 */
package com.xh.input.stu.ui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.iwgang.countdownview.CountdownView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.customview.ScoreCustomTextView;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CompletionAnswerSheetEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.synchronous.bean.ChannelCompletionBean;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.business_module.synchronous.util.TipsUtil;
import com.xh.comm.manager.MaterialCacheUploadWorker;
import com.xh.comm.material.weiget.MaterialTaskDetailView;
import com.xh.comm.material.weiget.StudentMaterialTaskButton;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.itemdecoration.SpaceItemDecoration;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.SoftKeyBoardListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.SubmitRankingDialogFragment;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.input.manager.CompletionStuUnSubmitAnswerCatch;
import com.xh.input.stu.presenter.impl.CompletionStudentPresenter;
import com.xh.input.stu.ui.ICompletionStudentView;
import com.xh.input_module.R;
import com.xh.stu.compeletion.adapter.CompletionStudentDoTopicAdapter;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.completion.widget.SetAnswerPopupWindow;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.KeyBoardUtils;

import java.util.List;
import java.util.Locale;

/**
 * 学生端填空题
 */
public class CompletionStudentActivity extends BaseActivity<ICompletionStudentView, CompletionStudentPresenter> implements ICompletionStudentView, View.OnClickListener, CountdownView.OnCountdownEndListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "CompletionStudentActivity";
    private CompletionStudentDoTopicAdapter mCompletionStudentDoTopicAdapter;
    /**
     * Number of blank cells per grid row. It sets the GridLayoutManager span count and is copied
     * into every item; when it is below 1, no list is built.
     */
    private int mEachRowNum;
    private FrameLayout mHeadTaskLayout;
    private ImageView mBackIv, mClockIv;
    private CountdownView mCountdownView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mSubmitTv, mRevisingTv, mEveryTopicScoreTv;
    private StudentMaterialTaskButton mMaterialTaskBtn;
    private String mTaskId;
    private RecyclerView mDoTopicRv;
    /**
     * State set by setTopicType: 3 shows countdown and submit, 4 hides both, and 5 shows the
     * revising button. It stays 3 until setTopicType changes it, and timeOutOrForceSubmitTopic
     * forces it to 4.
     */
    private int mType = 3;
    /**
     * Set when the stored start time plus the limit has passed or the countdown ends. setData and
     * refreshData read it to submit and to show the auto-submit notice, and refreshData then
     * clears it.
     */
    private boolean isTimeOut = false;
    /**
     * True from the revising press while mType is 5 until setRevisingDone. It picks adapter type 5
     * over 4 and routes the dialog's submit to submitRevising.
     */
    private boolean isRevising = false;
    /**
     * Set once setData has filled the list. The receiver only submits when it is true, so an
     * earlier broadcast just records isForceSubmit for setData. timeOutOrForceSubmitTopic clears
     * it, so a second broadcast does not submit again.
     */
    private boolean isInitDataDone = false;
    /**
     * Records a force hand-in, from the broadcast or from setData, until refreshData clears it
     * after the teacher-collected toast check.
     */
    private boolean isForceSubmit = false;
    private ForceHandInReceiver mForceHandInReceiver;
    /**
     * Static raw screen coordinates of the last ACTION_DOWN, filled in dispatchTouchEvent and used
     * to place the correct-answer popup. Being static, it is shared by every instance.
     */
    public static Point point = new Point();
    private MaterialTaskDetailView mMaterialTaskDetailView;
    /**
     * Read once when the activity is constructed; recoveryTempCatch looks up the answer cache by
     * task id and this student id.
     */
    private final int mStuId = StudentClassRoomConfig.getInstance().getStudentId();
    private SubmitRankingDialogFragment mSubmitRankingDialogFragment;
    private boolean mIsCorrected;
    /**
     * Set by setTopicType. Together with isRevising, it makes the confirm dialog call
     * submitRevising instead of doSubmitTopic.
     */
    private boolean mModify;
    private MaterialInfoEntity mMaterialTask;
    /**
     * Type of the attached material, kept in step with mMaterialTask by initMaterialTaskData and 0
     * when there is none. Type 4 sends opening through the presenter's download check.
     */
    private int materialType;
    private HandWritingToolView mHandWritingToolView;
    private KeyBoardListenerUtil boardListenerUtil;
    /**
     * Keyboard height last applied as the list's bottom margin. It is reset to 0 when the keyboard
     * hides or the screen is destroyed.
     */
    private int lastEditMarginBottom;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_completion_student;
    }

    @Override
    public void initView() {
        // This listener keeps the answer list clear of the soft keyboard by setting its bottom
        // margin to the reported height on show and to 0 on hide.
        boardListenerUtil = new KeyBoardListenerUtil(this);
        boardListenerUtil.setOnSoftKeyBoardChangeListener(new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.d(TAG, "keyBoardShow: height: " + height + " this: " + this);
                lastEditMarginBottom = height;
                setMarginBottom(lastEditMarginBottom);
            }

            @Override
            public void keyBoardHide(int height) {
                Log.d(TAG, "keyBoardHide: height: " + height + " this: " + this);
                lastEditMarginBottom = 0;
                setMarginBottom(lastEditMarginBottom);
            }
        });


        // The task id must be read before the receiver is registered, because onReceive compares
        // against it. It is also needed before the first getTaskDetail call, which passes false
        // while onRefresh and the correct-answer message pass true.
        mTaskId = getIntent().getStringExtra("taskId");
        registerReceiver();
        // Views are looked up before the task is requested, because the view callbacks the
        // presenter invokes, such as setTopicType and setData, use these fields.
        findView();
        presenter.getTaskDetail(mTaskId, false);
        setStatusBarColor();
        // A second listener, registered on the top activity, passes the keyboard height to the
        // material view to limit its height and resets the limit to 0 when the keyboard hides.
        // Exceptions are printed and ignored.
        SoftKeyBoardListener.setListener(ContextMessage.getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                try {
                    if (mMaterialTaskDetailView != null) {
                        mMaterialTaskDetailView.setShowKeyBoardHeight(height);
                        mMaterialTaskDetailView.setMaxHeight(height);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void keyBoardHide(int height) {
                try {
                    if (mMaterialTaskDetailView != null) {
                        mMaterialTaskDetailView.setMaxHeight(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Paired with the prepare_tool_class_syn case in onMsgEvent, which passes this activity
        // and mTaskId to PrePareToolManager.classSynFinish.
        PrePareToolManager.prePareSubjectStatus(mTaskId);
    }

    /**
     * Applies the given height as the bottom margin, for example 600 when the keyboard shows and 0
     * when it hides. It reuses the refresh layout's params, so the left, top and right margins are
     * kept.
     */
    private void setMarginBottom(int height) {
        lastEditMarginBottom = height;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, height);  //设置margin
        mDoTopicRv.setLayoutParams(layoutParams); //将修改后的 LayoutParams 设置到答题列表上
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor() {
        Window window = getWindow();
        //取消透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个 flag 才能设置状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(R.color.color_EBECEB));
    }


    /**
     * Registers for the force hand-in action at priority 500. For an ordered broadcast, a matching
     * receiver can abort it so lower-priority receivers do not get it.
     */
    private void registerReceiver() {
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        mFilter.setPriority(500);
        registerReceiver(mForceHandInReceiver, mFilter);
    }

    /**
     * Skips unregistering when no receiver was created; called from onDestroy.
     */
    private void unRegisterReceiver() {
        if (mForceHandInReceiver != null) {
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    /**
     * Acts only on a bean for this task whose type is 6; any other bean, or a missing one, is left
     * alone.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean bean = intent.getParcelableExtra("force_hand_in_bean");
            if (bean != null) {
                if (mTaskId.equals(bean.getTaskId()) && 6 == bean.getType()) {
                    abortBroadcast();
                    isForceSubmit = true;
                    // Submits at once only when the list is ready and mType is 3. Otherwise the
                    // recorded flag is picked up by setData when the data arrives.
                    if (mType == 3 && isInitDataDone) {
                        timeOutOrForceSubmitTopic();
                    }
                }
            }
        }
    }

    private void findView() {
        // After the lookups, refresh starts disabled and the material button invisible;
        // setTopicType enables refresh for types 4 and 5.
        mSwipeRefreshLayout = generateFindViewById(R.id.completion_swipe_refresh_layout);
        mDoTopicRv = generateFindViewById(R.id.choice_student_do_topic_rv);
        mBackIv = generateFindViewById(R.id.choice_student_back_iv);
        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mMaterialTaskBtn = generateFindViewById(R.id.btn_syn_head_relevance);
        mClockIv = generateFindViewById(R.id.choice_student_count_down_tv);
        mCountdownView = generateFindViewById(R.id.do_topic_count_down_view);
        mSubmitTv = generateFindViewById(R.id.choice_student_commit_tv);
        mRevisingTv = generateFindViewById(R.id.completion_revising_title_tv);
        mHeadTaskLayout = generateFindViewById(R.id.study_task_head_frame);
        mHandWritingToolView = generateFindViewById(R.id.hand_writing_tool_view);
        mEveryTopicScoreTv = generateFindViewById(R.id.every_topic_score_tv);
        mSubmitTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mMaterialTaskBtn.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mMaterialTaskBtn.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public CompletionStudentPresenter initPresenter() {
        return new CompletionStudentPresenter();
    }

    /**
     * Records the raw touch position on every ACTION_DOWN before normal dispatch, so a popup
     * opened by the following item click appears where the finger went down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finishes directly; onPause and onStop still hand the answers to the presenter.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 界面停止时保存一次本地答案
     */
    private void saveLocalAnswer() {
        // Saves only while mType is 3 or a revision is running, and only once the adapter exists.
        if (mType == 3 || isRevising) {
            if (mCompletionStudentDoTopicAdapter != null) {
                List<CompletionSingle> list = mCompletionStudentDoTopicAdapter.getData();
                presenter.saveAnswers(mTaskId, list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A too-quick repeat click is dropped. Every exit path still reports the click to the
        // tracking helper.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == mBackIv) {
            hideKeyBoard();
            finish();
        } else if (v == mSubmitTv) {
            // A super role cannot submit, so a toast naming the role is shown instead.
            if (SuperRoleConfig.isSuperStu()) {
                ToastUtils.showShort(SuperRoleConfig.getRoleName() + "无法提交答案");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Submission stops when getHasNoNetWorkStatus returns true.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mCompletionStudentDoTopicAdapter == null) {
                ToastUtils.showShort("列表数据为空!");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            submitOrStartRevising();
        } else if (v == mMaterialTaskBtn) {
            // The button's current checked state is inverted to decide between opening and
            // closing. The material view's callback later sets the checked state.
            boolean isOpen = !mMaterialTaskBtn.isChecked();
            openOrCloseMaterialView(mMaterialTask.getMaterialId(), isOpen);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With mType 5 and no revision running, the first press only switches into revising: it shows
     * the revising label, relabels the button as submit, disables refresh, drops the score header,
     * reloads cached answers and sets adapter type 5. Any other press hands the list to
     * presenter.doCheckAndSubmit.
     */
    private void submitOrStartRevising() {
        if (mType == 5 && !isRevising) {
            mRevisingTv.setVisibility(View.VISIBLE);
            isRevising = true;
            mSubmitTv.setText(getResources().getString(R.string.submit));
            mSwipeRefreshLayout.setEnabled(false);
            if (mCompletionStudentDoTopicAdapter.getHeaderLayoutCount() >= 0) {
                mCompletionStudentDoTopicAdapter.removeAllHeaderView();
            }
            // Cached unsubmitted answers are written into the items before notifyDataSetChanged,
            // so the revising list shows them.
            recoveryTempCatch(mCompletionStudentDoTopicAdapter.getData());
            mCompletionStudentDoTopicAdapter.setType(5);
            mCompletionStudentDoTopicAdapter.notifyDataSetChanged();
        } else {
            List<CompletionSingle> list = mCompletionStudentDoTopicAdapter.getData();
            presenter.doCheckAndSubmit(list);
        }
    }


    @Override
    public void showUnFinishDialog(int unFinishCount) {
        // The count is formatted into the HTML message. The submit label goes into the second
        // button slot of showDialog, whose click submits; the first button's handler is empty.
        String msg = String.format(Locale.getDefault(), "<font color='#999999' font-size='24px'>你还有%d题未填写！</font> ", unFinishCount);
        showDialog(msg, "上交", "去填写");
    }

    @Override
    public void showSubmitDialog() {
        // The keyboard is closed before the confirm dialog is shown.
        KeyBoardUtils.closeKeyboard(this);
        String msg = "<font color='#999999' font-size='24px'>上交后内容无法更改哦！</font> ";
        showDialog(msg, "上交", "再想想");
    }

    @Override
    public void submitFailedDialog(int code, String msg) {
        // The error message and code are placed in the dialog text. The retry label sits on the
        // second button, which runs the same submit path as the confirm dialog.
        msg = String.format(Locale.getDefault(), "<font color='#999999' font-size='24px'>上交失败！ msg: %s code = %d</font> ", msg, code);
        showDialog(msg, "再次上交", "取消");
    }

    @Override
    public void setTopicType(int type, boolean isCorrected, boolean modify) {
        mType = type;
        mIsCorrected = isCorrected;
        mModify = modify;
        if (type == 4) {
            mCountdownView.setVisibility(View.GONE);
            mSubmitTv.setVisibility(View.GONE);
            mClockIv.setVisibility(View.GONE);
            mSwipeRefreshLayout.setEnabled(true);
            mRevisingTv.setVisibility(View.INVISIBLE);
        } else if (type == 5) {
            mCountdownView.setVisibility(View.GONE);
            mClockIv.setVisibility(View.GONE);
            mSubmitTv.setVisibility(View.VISIBLE);
            mSubmitTv.setText(getResources().getString(R.string.completion_revising));
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mCountdownView.setVisibility(View.VISIBLE);
            mSubmitTv.setVisibility(View.VISIBLE);
            mSubmitTv.setText(getResources().getString(R.string.submit));
            mClockIv.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * The order of steps matters. Cached answers are restored before the adapter is filled so they
     * appear in the list. initLimitTime may set isTimeOut, and isInitDataDone must be true before
     * timeOutOrForceSubmitTopic runs. A force hand-in already received by the receiver is kept.
     */
    @Override
    public void setData(List<CompletionSingle> list, int rowNumber, int limitTime, int allScore, boolean isForceSubmit) {
        mEachRowNum = rowNumber;
        // The per-topic score line is shown only when allScore is positive; 0 or less leaves the
        // view as the layout set it.
        if (allScore > 0) {
            mEveryTopicScoreTv.setVisibility(View.VISIBLE);
            mEveryTopicScoreTv.setText(getResources().getString(R.string.every_topic_score, allScore));
        }
        if (mType == 3) {
            recoveryTempCatch(list);
        }
        initDoTopicAdapter(list);
        if (mType == 3) {
            initLimitTime(limitTime);
        }
        isInitDataDone = true;
        this.isForceSubmit = this.isForceSubmit || isForceSubmit;
        // Submission here needs mType 3. In other states the flags stay set until refreshData
        // clears them.
        if ((isTimeOut || this.isForceSubmit) && mType == 3) {
            timeOutOrForceSubmitTopic();
        }
    }

    /**
     * Copies cached answers into the items by position only when the cache has exactly one entry
     * per item. For example, 5 items and 4 cached strings leave every item unchanged. Any
     * exception, such as one from a null cache list, is logged and the items keep their answers.
     */
    private void recoveryTempCatch(List<CompletionSingle> datas) {
        try {
            List<String> stringCatch = CompletionStuUnSubmitAnswerCatch.getTempAnswerCatch(mTaskId, mStuId);
            if (datas != null && datas.size() > 0) {
                if (datas.size() == stringCatch.size()) {
                    HLog.d(TAG, "设置缓存答案");
                    for (int i = 0; i < datas.size(); i++) {
                        CompletionSingle item = datas.get(i);
                        item.setStuAnswer(stringCatch.get(i));
                    }
                }
            }
        } catch (Exception e) {
            HLog.d("xhhyj", "读取本地填空题答案失败");
            e.printStackTrace();
        }

    }

    @Override
    public void showStuScore(int score, int rank, int totalRank) {
        if (score < 0) {
            if (mCompletionStudentDoTopicAdapter.getHeaderLayoutCount() >= 0) {
                mCompletionStudentDoTopicAdapter.removeAllHeaderView();
            }
            return;
        }
        View headerRootView = LayoutInflater.from(this).inflate(R.layout.student_score_head_layout, null);
        ScoreCustomTextView choiceScoreTv = headerRootView.findViewById(R.id.choice_student_topic_score_tv);
        ImageView dotIv = headerRootView.findViewById(R.id.choice_student_score_under_iv);
        TextView rankingTv = headerRootView.findViewById(R.id.student_ranking_tv);

        // Removing first keeps at most one score header in the list.
        mCompletionStudentDoTopicAdapter.removeAllHeaderView();
        mCompletionStudentDoTopicAdapter.addHeaderView(headerRootView);

        choiceScoreTv.setVisibility(View.VISIBLE);
        dotIv.setVisibility(View.VISIBLE);
        choiceScoreTv.setText(String.format(Locale.getDefault(), "%d", score));
        String rank1 = String.format(Locale.getDefault(), "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", rank, totalRank);
        rankingTv.setText(Html.fromHtml(rank1));
    }

    @Override
    public void refreshAdapter() {
        int type;
        if (mType == 5) {
            if (isRevising) {
                type = 5;
            } else {
                type = 4;
            }
        } else {
            type = mType;
        }
        mCompletionStudentDoTopicAdapter.setType(type);
        mCompletionStudentDoTopicAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData(List<CompletionSingle> list, boolean isResultCall, boolean needShowDialog, int result,
                            int totalRank) {
        CommonDialogHelper.getInstance().dissmissDialog();
        CommonDialogHelper.getInstance().dissmissSingleDialog();
        // The adapter is missing only before setData has built it or when the row count was below
        // 1. In that case the data is dropped and the flags are left as they are.
        if (mCompletionStudentDoTopicAdapter == null) {
            return;
        }

        if (isResume) {
            if (isForceSubmit && isResultCall) {
                ToastUtils.showShort(getResources().getString(R.string.answer_take_away_teacher));
            }
            if (needShowDialog && isResultCall) {
                showRankDialog(result, totalRank);
            } else if (isTimeOut && isResultCall) {
                XHLog.d(TAG, "超时自动上交了");
                CommonDialogHelper.getInstance().
                        setFirstButtonText("确认").
                        setMsgContent("<font color='#333333' font-size='24px'>限时已到,已自动上交！</font> ").
                        setCallBackListener(null).showSingleDialog();
            }
        }
        // Flags are cleared after the feedback checks, so one refresh consumes a recorded timeout
        // or force hand-in.
        isForceSubmit = false;
        isTimeOut = false;
        int type;
        if (mType == 5) {
            if (isRevising) {
                type = 5;
            } else {
                type = 4;
            }
        } else {
            type = mType;
        }
        LogUtils.e("cb", "type是：" + type);
        mCompletionStudentDoTopicAdapter.setType(type);

        // Each item gets the row count and a 1-based index, so the first blank is numbered 1.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CompletionSingle completionSingle = list.get(i);
                completionSingle.setEachRowNum(mEachRowNum);
                completionSingle.setIndex(i + 1);
            }
        }

        mCompletionStudentDoTopicAdapter.setNewData(list);


    }

    @Override
    public void showRankDialog(int result, int totalRank) {
        if (mSubmitRankingDialogFragment == null) {
            mSubmitRankingDialogFragment = new SubmitRankingDialogFragment();
        }
        if (isResume) {
            if (!mSubmitRankingDialogFragment.isAdded()) {
                Bundle bundle = new Bundle();
                bundle.putInt("ranking_rank", result);
                bundle.putInt("ranking_total_count", totalRank);
                mSubmitRankingDialogFragment.setArguments(bundle);

                mSubmitRankingDialogFragment.show(getSupportFragmentManager(), "SubmitRankingDialogFragment");
            }
        }
    }

    @Override
    public void hideOnRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showAttachMaterial(MaterialInfoEntity materialInfoEntity) {
        MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
        MaterialInfoEntity data = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
        initMaterialTaskData(data);
        mMaterialTaskBtn.setMaterialTaskImage(materialType, false);
        // 这里开始添加资料任务view
        if (mMaterialTaskDetailView != null) {
            mMaterialTaskDetailView.resetStemHeight();
            mMaterialTaskDetailView.clear();
            mHeadTaskLayout.removeAllViews();
        }
        // The callback keeps the material button's checked state in step with whether the material
        // content is shown.
        mMaterialTaskDetailView = new MaterialTaskDetailView(this, mTaskId, 6, materialContentShow -> {
            mMaterialTaskBtn.setChecked(materialContentShow);
            return null;
        }, false);

        // When the view reports handwriting areas, the shared tool view is shown and bound to them
        // before the start-draw callback runs.
        mMaterialTaskDetailView.setMInitHandWritingViewList((handWritingViews, hasStartDraw) -> {
            mHandWritingToolView.setVisibility(View.VISIBLE);
            mHandWritingToolView.setHandWritingViews(handWritingViews);
            hasStartDraw.invoke();
            return null;
        });

        mHeadTaskLayout.addView(mMaterialTaskDetailView);
        mMaterialTaskDetailView.resetStemHeight();
        if (mType == 3) {
            mMaterialTaskDetailView.postDelayed(() -> {
                try {
                    openOrCloseMaterialView(mMaterialTask.getMaterialId(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);
        }
    }

    /**
     * Opening type 4 material passes the stored entity to presenter.decideNeedDownload; the
     * action_action_down_audio_success case in onMsgEvent opens the audio. Other types open
     * directly, and closing always goes straight to the view.
     */
    private void openOrCloseMaterialView(String materialId, boolean isOpen) {
        if (isOpen) {
            if (materialType == 4) {
                MaterialInfoEntity infoEntity = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
                presenter.decideNeedDownload(mTaskId, infoEntity);
            } else {
                mMaterialTaskDetailView.openOrCloseMaterialTask(true);
            }
        } else {
            mMaterialTaskDetailView.openOrCloseMaterialTask(false);
        }
    }

    @Override
    public void setRevisingDone() {
        isRevising = false;
        mRevisingTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setMaterialRelation(boolean isRelation, MaterialInfoEntity materialInfoEntity) {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
        if (taskDetail != null) {
            taskDetail.setIsRelated(isRelation ? materialInfoEntity.getType() : 0);
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
            ContextMessage.sendMsg("action_socket_update_remarker", taskDetail);
        }
    }

    @Override
    public void setTimeout() {
        isTimeOut = false;
    }

    @Override
    public void showTaskDeleted() {
        CommonDialogHelper.getInstance().
                setMsgContent(getResources().getString(R.string.task_has_delete)).
                setFirstButtonText(getResources().getString(R.string.exit_buttom_sure)).
                setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }


    /**
     * 初始化答题列表
     *
     * @param list 数据
     */
    private void initDoTopicAdapter(List<CompletionSingle> list) {
        // Builds the adapter, grid and click handling on the first call only. Later calls just set
        // the type and replace the data.
        if (mCompletionStudentDoTopicAdapter == null) {
            // A span count below 1 is not allowed by GridLayoutManager, so a toast and a log are
            // shown and no list is built. Later calls also return here, since the adapter stays
            // null.
            if (mEachRowNum < 1) {
                ToastUtils.showShort("数据错误，每行空数为：" + mEachRowNum);
                HLog.d("xhhyj", "数据错误，每行空数为：" + mEachRowNum);
                return;
            }
            mCompletionStudentDoTopicAdapter = new CompletionStudentDoTopicAdapter(null, this, mEachRowNum);
            mDoTopicRv.setLayoutManager(new GridLayoutManager(Utils.getContext(), mEachRowNum));
            // Decoration and animator are added only inside the first-call branch; adding them on
            // every call would stack the item spacing.
            mDoTopicRv.addItemDecoration(new SpaceItemDecoration(15, 5));
            mDoTopicRv.setItemAnimator(new DefaultItemAnimator());
            mDoTopicRv.setAdapter(mCompletionStudentDoTopicAdapter);
            mCompletionStudentDoTopicAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The correct-answer popup opens only for mType 4 after correction, or for mType 5
                // before revising starts.
                boolean isClickCorrect = (mType == 4 && mIsCorrected) || (mType == 5 && !isRevising);
                if (isClickCorrect) {
                    SetAnswerPopupWindow popupWindow = new SetAnswerPopupWindow(Utils.getContext(), view, false);
                    List<String> teaAnswer = presenter.getCurrentTeaAnswer(position);
                    // A blank without a teacher answer gets a toast instead of an empty popup.
                    if (Utils.isListEmpty(teaAnswer)) {
                        ToastUtils.showShort("该空没有设置正确答案!");
                        return;
                    }
                    popupWindow.initData(teaAnswer, mCompletionStudentDoTopicAdapter.getWidth());
                    // The popup is placed at the last ACTION_DOWN point recorded in
                    // dispatchTouchEvent.
                    popupWindow.show(point);
                }
            });
        }
        int type;
        if (mType == 5) {
            if (isRevising) {
                type = 5;
            } else {
                type = 4;
            }
        } else {
            type = mType;
        }
        // Same mapping as refreshAdapter: with mType 5, the adapter shows type 4 until revising
        // starts.
        mCompletionStudentDoTopicAdapter.setType(type);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CompletionSingle completionSingle = list.get(i);
                completionSingle.setEachRowNum(mEachRowNum);
                completionSingle.setIndex(i + 1);
            }
        }
        mCompletionStudentDoTopicAdapter.setNewData(list);
    }

    /**
     * 初始化倒计时
     *
     * @param remainTime 限时（分钟）
     */
    private void initLimitTime(final int remainTime) {
        // The start time is stored per task and student, so leaving and reopening keeps counting
        // from the first opening. With a 10 minute limit and 4 minutes spent, the countdown starts
        // at 360000 ms; after more than 10 minutes, isTimeOut is set for setData to submit. A
        // limit of 0 or less hides the countdown and clock.
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        if (XHSPUtil.getLong(mTaskId + stuId) == 0) {  //如果没有存储上一次的时间记录，则是首次开始,记录题目开始时间
            XHSPUtil.put(mTaskId + stuId, System.currentTimeMillis());
        }
        long cost = System.currentTimeMillis() - XHSPUtil.getLong(mTaskId + stuId);
        // The 60L makes the product a long, so large minute values cannot overflow int.
        long limitTime = remainTime * 60L * 1000L;
        if (remainTime > 0) {
            if (limitTime >= cost) {
                mCountdownView.start(limitTime - cost);
                mCountdownView.setOnCountdownEndListener(this);
            } else {
                isTimeOut = true;
            }
        } else {
            mCountdownView.setVisibility(View.GONE);
            mClockIv.setVisibility(View.GONE);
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
     * Handles both the timeout and the teacher's force hand-in. Clearing isInitDataDone and
     * setting mType to 4 first keeps the receiver and onEnd from submitting again, and the list
     * switches to type 4 before the network check. When offline, it stops after the UI change;
     * otherwise the presenter checks the list and then submits.
     */
    private void timeOutOrForceSubmitTopic() {
        isInitDataDone = false;
        mType = 4;
        CustomLogHelper.save2Local("超时提交 taskId ：" + mTaskId);
        mCountdownView.setVisibility(View.GONE);
        mSubmitTv.setVisibility(View.VISIBLE);
        mSubmitTv.setText(getResources().getString(R.string.submit));
        mClockIv.setVisibility(View.GONE);
        mSwipeRefreshLayout.setEnabled(false);
        if (mCompletionStudentDoTopicAdapter != null) {
            mCompletionStudentDoTopicAdapter.setType(mType);
            mCompletionStudentDoTopicAdapter.notifyDataSetChanged();
        }
        if (getHasNoNetWorkStatus()) {
            return;
        }
        if (mCompletionStudentDoTopicAdapter == null) {
            ToastUtils.showShort("列表数据为空!");
            return;
        }
        List<CompletionSingle> list = mCompletionStudentDoTopicAdapter.getData();
        presenter.checkTopicIsFinish(list);
        presenter.doSubmitTopic(mTaskId);
    }

    @Override
    public void onRefresh() {
        presenter.getTaskDetail(mTaskId, true);
    }

    /**
     * Shows the confirm dialog. The first button's handler is empty; the second submits through
     * submitRevising when mModify is set and a revision is running, and through doSubmitTopic
     * otherwise.
     */
    private void showDialog(String msg, String secButton, String firstButton) {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("确认上交")
                .setMsgContent(msg)
                .setFirstButtonText(firstButton)
                .setSecButtonText(secButton)
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        if (mModify && isRevising) {
                            presenter.submitRevising(mTaskId);
                        } else {
                            presenter.doSubmitTopic(mTaskId);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onMsgEvent(String msg, Object data) {
        super.onMsgEvent(msg, data);
        switch (msg) {
            case "online_handwriting_download_complete":
                attachMaterial((String) data);
                break;
            case "action_attach_material_update":
                SocketSendMaterialBean socketSendMaterial = (SocketSendMaterialBean) data;
                // Only an update whose task id matches the current material id counts. The stroke
                // upload and entity save also need it to match this task id.
                if (mMaterialTask != null && mMaterialTask.getMaterialId().equals(socketSendMaterial.getTaskId())) {
                    String tips = TipsUtil.upDateMaterialTips(mTaskId);
                    if (!TextUtils.isEmpty(tips)) {
                        ToastUtils.showShort(tips);
                    }
                    if (mTaskId.equals(socketSendMaterial.getTaskId())) {
                        if (mMaterialTaskDetailView != null) {
                            // The current remark strokes are handed to the upload worker before
                            // the new material entity is stored.
                            MaterialCacheUploadWorker.Companion.startWorker(mTaskId, mMaterialTaskDetailView.getMaterialStuRemarkStrokes());
                        }
                        MaterialInfoEntity materialInfoEntity = socketSendMaterial.getMaterialInfoEntity();
                        if (materialInfoEntity != null) {
                            MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.getType());
                        }
                    }
                }

                break;
            case "action_socket_completion_set_correct_answer":
                ChannelCompletionBean completionBean = (ChannelCompletionBean) data;
                String taskId = completionBean.getTaskId();
                // Only while mType is 4 and for this task: bean type 1 shows the answer-set toast
                // and any other type the revising toast. The spinner is then shown and the task
                // reloaded.
                if (mType == 4 && mTaskId.equals(taskId)) {
                    String content = completionBean.getType() == 1 ? "老师设置了答案!" : "老师开启订正!";
                    ToastUtils.showShort(content);
                    mSwipeRefreshLayout.setRefreshing(true);
                    presenter.getTaskDetail(mTaskId, true);
                }
                break;
            case "prepare_tool_class_syn":
                CompletionStudentActivity activity = this;

                PrePareToolAction.PrePareToolTaskModule prePareTaskModule = (PrePareToolAction.PrePareToolTaskModule) data;
                HLog.d("cb", "action:" + msg + "this:" + activity + "prePareTaskId:" + prePareTaskModule.getTaskId() + "mTaskId:" + mTaskId);
                PrePareToolManager.classSynFinish(activity, prePareTaskModule, mTaskId);
                break;
            case "action_action_down_audio_success":
                AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) data;
                // Only audio downloaded for this task is opened in the material view.
                if (audioDownLoadBean.getAnswerSheetTaskId().equals(mTaskId)) {
                    mMaterialTaskDetailView.openAudioMaterialTask(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
                }
                break;
            case "action_donw_key":
                LogUtils.e("cb", "这里home键也要隐藏");
                hideKeyBoard();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        if (mCompletionStudentDoTopicAdapter != null) {
            List<CompletionSingle> list = mCompletionStudentDoTopicAdapter.getData();
            presenter.saveData(list);
        }
        if (mMaterialTaskDetailView != null) {
            mMaterialTaskDetailView.pausePreview();
        }
        hideKeyBoard();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        hideSoftKeyboard();
        lastEditMarginBottom = 0;
        if (boardListenerUtil != null) {
            boardListenerUtil.clearAll();
        }
        super.onDestroy();
        unRegisterReceiver();
        if (mMaterialTaskDetailView != null) {
            MaterialCacheUploadWorker.Companion.startWorker(mTaskId, mMaterialTaskDetailView.getMaterialStuRemarkStrokes());
        }
    }

    @Override
    protected void onStop() {
        saveLocalAnswer();
        super.onStop();
    }

    @Override
    protected void netWorkChange(boolean netWorkAvailable, int networkType) {

    }

    /**
     * Acts for this task only. With a material view present, the stored entity is saved again and
     * loaded into the view; without one, showAttachMaterial builds it. Nothing happens when no
     * entity is stored.
     */
    private void attachMaterial(String taskId) {
        if (mTaskId.equals(taskId)) {
            MaterialInfoEntity infoEntity = MaterialInfoEntityDaoHelper.newInstance().query(taskId);
            if (mMaterialTaskDetailView != null) {
                if (infoEntity != null) {
                    MaterialInfoEntityDaoHelper.newInstance().insert(infoEntity, infoEntity.getType());
                    initMaterialTaskData(infoEntity);
                    mMaterialTaskDetailView.setData(mTaskId);
                }
            } else if (infoEntity != null) {
                showAttachMaterial(infoEntity);
            }
        }
    }

    /**
     * Removes the material view and hides the button, clears the material id on the stored answer
     * sheet, then resets mMaterialTask to null and materialType to 0.
     */
    private void detachMaterial(String taskId) {
        if (mTaskId.equals(taskId)) {
            mMaterialTaskDetailView.resetStemHeight();
            mHeadTaskLayout.removeAllViews();
            mMaterialTaskBtn.setVisibility(View.GONE);
            CompletionAnswerSheetEntity completionAnswerSheetEntity = CompletionAnswerSheetEntityDaoHelper.newInstance().query(mTaskId);
            completionAnswerSheetEntity.setMaterialId("");
            CompletionAnswerSheetEntityDaoHelper.newInstance().insert(completionAnswerSheetEntity);
            initMaterialTaskData(null);
        }
    }

    /**
     * Keeps materialType in step with mMaterialTask, using 0 when no material is set.
     */
    public void initMaterialTaskData(MaterialInfoEntity materialInfoEntity) {
        mMaterialTask = materialInfoEntity;
        if (mMaterialTask != null) {
            materialType = mMaterialTask.getType();
        } else {
            materialType = 0;
        }
    }


    /**
     * Hides the soft keyboard for the focused view only. Without focus nothing happens, and any
     * exception is printed.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if (imm != null && currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
