/*
 * Shows the answers to a synchronous-classroom choice or true/false task on a teacher, student or
 * simple client, with a handwriting layer over a scrolling list. Setup runs from onCreate
 * (arguments), through initView (views, adapter layout, input wiring) to onActivityCreated, which
 * asks the presenter for data. The presenter answers through setChoiceData, showStuScore,
 * showMaterialInfo and the failure dialogs. Socket events come in through onMsgEvent and are
 * replayed onto the handwriting and scroll views. Local strokes, shapes, area actions and scrolls
 * go out through SynChannelManager. mTaskId filters every incoming event, and msgFormClient links
 * incoming scrolls to onScrollChange.
 */
package com.xh.synchronous.ui.impl;

import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtRecycleView;
import com.xh.sync_module.R;
import com.xh.synchronous.adapter.TeaSynStudentTopicAnswerAdapter;
import com.xh.synchronous.adapter.TeaSynStudentTopicAnswerJudgeAdapter;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.presenter.impl.SynChoiceAnswerPresenter;
import com.xh.business_module.synchronous.ui.ISynChoiceAnswerView;
import com.xh.synchronous.weiget.StuScoreHeadLayout;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.manager.WrapContentLinearLayoutManager;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 同步课堂 选择题答案
 */
public class SynChoiceAnswerFragment extends BaseSynFragment<ISynChoiceAnswerView, SynChoiceAnswerPresenter> implements ISynChoiceAnswerView, DrawableScrollView.IScrollChangeObserver, BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "SynChoiceAnswerFragment";
    /**
     * Client tag for the full teacher app; it is also the sender tag that sendPageAnswerInfo
     * passes to sendOnePageInfo.
     */
    public static final int TEACH_CLIENT = 1;
    private FrameLayout mFlContainer;
    private Fragment mSynAnswerDetailFragment;
    private boolean mIsTeacher;
    private int mStudentId;
    private int mType;
    private ExtRecycleView mSynTopicRecyclerView;
    private SyncHandWritingView mHandWritingView;
    private String mTaskId;
    private DrawableScrollView mScrollView;
    private TeaSynStudentTopicAnswerAdapter mAnswerAdapter;
    private TeaSynStudentTopicAnswerJudgeAdapter mJudgeAdapter;
    private boolean mSortByPercent;//是否按作答百分比排序
    private boolean isSynChangedStu = false; //是否切换了抽中的学生
    /**
     * Makes a non-teacher send its online notification on the first data load only; loadDataDone
     * clears it after the first send.
     */
    private boolean isFirstSend = true;
    /**
     * Read from the "syn_area_width" and "syn_area_height" arguments in getBundleData.
     */
    private int mAreaWidth;
    private int mAreaHeight;
    /**
     * Taken from the "student_count" argument, which defaults to 1, and passed to the presenter in
     * initView.
     */
    private int mStuTotalCount;
    /**
     * The last list from setChoiceData; onItemClick and sendPageAnswerInfo index into it by
     * position.
     */
    private List<TeaStudentTopicAnswerInfo> mAnswerInfo;
    /**
     * Stays -1 until data arrives. A value of 2 selects the true/false adapter and any other value
     * selects the choice adapter, both here and in the score header methods.
     */
    private int topicType = -1;
    /**
     * Index of the item the teacher last tapped; sendPageAnswerInfo uses it to resend the open
     * detail page.
     */
    private int currentPosition;
    //老师端和小黑板端
    private int currentClient;
    /**
     * Client tag of the last scroll received from another client. onScrollChange reads it to avoid
     * echoing that scroll back, then resets it to 0.
     */
    private int msgFormClient;
    public static final int TEACH_SIMPLE_CLIENT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type_tea_all_or_single_answer");
            mTaskId = arguments.getString("taskId");
            mStudentId = arguments.getInt("student_id");
            mIsTeacher = arguments.getBoolean("user_role", true);
            mStuTotalCount = arguments.getInt("student_count", 1);
            mSortByPercent = arguments.getBoolean("sortByPercent", false);
        }
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            currentClient = RoleJudgmentHelper.getInstance().isSimpleApp() ? TEACH_SIMPLE_CLIENT : TEACH_CLIENT;
        }
        LogUtils.e("cb", "currentClient:" + currentClient);
        //当前是否是小黑板助教端
        RoleJudgmentHelper.getInstance().isAssistant();
    }

    @Override
    public void onMsgEvent(String action, Object event) {
        super.onMsgEvent(action, event);
        if ("action_socket_topic_simple_change_student_answer".equals(action)) {
            SynchronousBean stuId = (SynchronousBean) event;
            try {
                String taskId = stuId.getTaskId();
                // When the switched student belongs to this task, the activity shows the name and
                // the page reloads that student's answers.
                if (mTaskId.equals(taskId)) {
                    ((SynStuActivity) getActivity()).showStudentName(stuId.getStuName());
                    getSingleStuAnswer(stuId.getStuId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("action_syn_channel_action".equals(action)) {
            RestoreStokesBean stukeAction = (RestoreStokesBean) event;
            try {
                // Replays live strokes from the channel straight onto the handwriting view.
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(stukeAction.getStokes(), mHandWritingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("action_socket_tea_send_geometry_stokes_gs")) {
            Gs gs = (Gs) event;
            // TextUtils.equals tolerates a null task id on either side. Events with the M flag set
            // are skipped.
            if (TextUtils.equals(mTaskId, gs.getTaskId()) && !gs.isM()) {
                HLog.d(TAG, "同步: 学生收到老师发的图形笔迹");
                boolean selected = gs.isS();
                RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, gs.getSto());
                // When the S flag is set and the local user role is 1, the same shape message is
                // sent back out on the channel.
                if (selected) {
                    if (presenter.getUserRole() == 1) {
                        SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), true, gs);
                    }
                }
            }
        } else if (action.equals("action_socket_tea_send_area_stokes")) {
            AreaStrokes areaStrokes = (AreaStrokes) event;
            // Same filter as the shape branch: matching task only, and the M flag must be clear.
            if (TextUtils.equals(mTaskId, areaStrokes.getTaskId()) && !areaStrokes.isM()) {
                HLog.d(TAG, "同步: 学生收到老师发的区域操作");
                boolean selected = areaStrokes.isS();
                RestoreStrokesManager.getInstance().restoreAreaStrokes(mHandWritingView, areaStrokes);
                // As with shapes, when the S flag is set and the user role is 1, the area action
                // is sent back out on the channel.
                if (selected) {
                    if (presenter.getUserRole() == 1) {
                        SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(), true, areaStrokes);
                    }
                }
            }
        } else if ("action_socket_tea_send_scroll_view_position".equals(action)) {
            try {
                SynScrollViewPosition scrollViewPosition = (SynScrollViewPosition) event;
                if (scrollViewPosition.getTaskId().equals(mTaskId) && !scrollViewPosition.isM()) {
                    float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                    // The sender is recorded before scrolling, so that onScrollChange can tell
                    // this scroll came from another client.
                    msgFormClient = scrollViewPosition.getFormClient();
                    // The full teacher client applies the raw offsets. Every other client scales
                    // them, so scrollY 200 with scareSize 1.5 scrolls to 300.
                    if (currentClient == TEACH_CLIENT) { // 老师端
                        mScrollView.scrollTo(scrollViewPosition.getScrollX(), scrollViewPosition.getScrollY());
                    } else { //老师端--小黑板
                        mScrollView.scrollTo(scrollViewPosition.getScrollX() * scareSize, scrollViewPosition.getScrollY() * scareSize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("online_handwriting_download_complete".equals(action)) {
            String taskId = (String) event;
            // Once this task's handwriting material finishes downloading, the stored record is
            // read back from the database and shown.
            if (!TextUtils.isEmpty(mTaskId) && mTaskId.equals(taskId)) {
                MaterialInfoEntity materialInfo = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (materialInfo != null) {
                    showMaterialInfo(materialInfo);
                }
            }
        } else if ("action_start_choice_detail".equals(action)) {
            //选择题详情的监听
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                return;
            }
            SynStuActivity activity = (SynStuActivity) getActivity();
            if (activity != null) {
                activity.synChoiceDetail((SynCommonDetailBean.SynStartDetailBean) event);
            }
            //记录学生收到老师发来的请求的日志
            LogUtils.e("cb", "学生收到了老师的请求" + System.currentTimeMillis());
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean info) {
        super.restorePageAnswerInfo(info);
        if (!mIsTeacher) {
            try {
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, info.getS());
                float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                mScrollView.scrollTo(info.getSx() * scareSize, info.getSy() * scareSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getSingleStuAnswer(int studentId) {
        // Resets the page for another student. isSynChangedStu makes loadDataDone call
        // changeStuData instead of loadDataDone. The old drawing and shapes are cleared before the
        // presenter loads the new answers, which come back through setChoiceData.
        showProgress();
        isSynChangedStu = true;
        mHandWritingView.cancelGeometryView();
        mHandWritingView.clear();
        //小黑板助教端不可以书写
        mHandWritingView.setCanDraw(RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant());
        mStudentId = studentId;
        presenter.getStuTaskDetail(mTaskId, studentId, mIsTeacher);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_choice_answer;
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAreaWidth = arguments.getInt("syn_area_width");
            mAreaHeight = arguments.getInt("syn_area_height");
        }
    }

    @Override
    public void initView() {
        findView();
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mSynTopicRecyclerView.setLayoutManager(layoutManager);
        mSynTopicRecyclerView.setNestedScrollingEnabled(false);
        initState();
        presenter.setStuTotalCount(mStuTotalCount);
    }

    private void findView() {
        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.syn_hand_writing_view);
        mScrollView = (DrawableScrollView) generateFindViewById(R.id.completion_scroll_view);
        // Adds a 20dp top padding, converted to pixels, above the scrolled content.
        mScrollView.setPadding(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20f), 0, 0);
        mSynTopicRecyclerView = (ExtRecycleView) generateFindViewById(R.id.choice_teacher_arrange_topic_rv);
        mFlContainer = (FrameLayout) generateFindViewById(R.id.fl_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first data load, using the role, type, task, student and sort flag read in
        // onCreate.
        presenter.getNetData(mIsTeacher, mType, mTaskId, mStudentId, mSortByPercent);
    }

    @Override
    public void showGetTaskFailed() {
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                presenter.getNetData(mIsTeacher, mType, mTaskId, mStudentId, mSortByPercent);
            }

            @Override
            public void onCancelClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Teachers and simple-client students get outgoing stroke and scroll syncing. A plain student
     * gets a read-only page: list sliding is off and the scroll view intercepts touch.
     */
    private void initState() {
        boolean isSimpleApp = RoleJudgmentHelper.getInstance().isSimpleApp();
        //小黑板助教端不可以书写
        mHandWritingView.setCanDraw(RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant());
        if (!mIsTeacher) {
            if (isSimpleApp) { //小黑板
                setMotionEventCallback();
                mScrollView.registerScrollChangeObserver(SynChoiceAnswerFragment.this);
            } else {//学生端
                mSynTopicRecyclerView.setSlide(false);
                mScrollView.requestInterceptTouchEvent(true);
            }
        } else { //老师模式
            setMotionEventCallback();
            mScrollView.registerScrollChangeObserver(SynChoiceAnswerFragment.this);
        }
    }

    /**
     * Wires three outgoing paths on the handwriting view. Raw motion events go to
     * HandWritingIntentService with the current pen state, except during area actions. Saved
     * shapes and saved area actions go to SynChannelManager.
     */
    public void setMotionEventCallback() {
        mHandWritingView.setMotionEventCallback(event -> {
            if (HandActionTypeUtils.isAreaActionType(mHandWritingView.getActionType())) {
                return;
            }
            HandWritingIntentService.startHandWritingIntentService(event, mHandWritingView.isRubber(),
                    mHandWritingView.getDrawType().getCode(), mHandWritingView.getPenColor(), mHandWritingView.getPaintSizeThreshold(), 0, mHandWritingView.isNoPathPen());
        });
        //设置图形笔迹监听
        mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            // A single Gs per listener instance. It is created on the first save, with its flag
            // set for user role 2, and later saves only replace its stroke data before resending
            // it.
            private Gs mGs;
            @Override
            public void onSaveGeometry(HandWritingView view) {
                String geometryStrokesOnly = view.getGeometryStrokesOnly();
                if (mGs == null) {
                    mGs = new Gs(mTaskId, geometryStrokesOnly, presenter.getUserRole() == 2);
                } else {
                    mGs.setSto(geometryStrokesOnly);
                }
                SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), true, mGs);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {
            }
        });
        //区域操作的回调
        mHandWritingView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF rectF, int actionType, float areaScale, float rotation) {
                AreaStrokes areaStrokes;
                // A new AreaStrokes is built for every save from the selection rectangle, scale
                // and rotation, flagged for user role 2.
                areaStrokes = new AreaStrokes(mTaskId, actionType, areaScale, rotation, rectF, presenter.getUserRole() == 2);
                SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(), true, areaStrokes);
            }

            @Override
            public void onCancel(int actionType) {
            }
        });
    }

    @Override
    public SynChoiceAnswerPresenter initPresenter() {
        return new SynChoiceAnswerPresenter();
    }

    @Override
    public void setChoiceData(List<TeaStudentTopicAnswerInfo> answerInfos, int topicType) {
        loadDataDone();
        hideProgress();
        this.topicType = topicType;
        mAnswerInfo = answerInfos;
        if (topicType == 2) { //判断题
            initJudgeTopicAdapter(answerInfos);
        } else {
            initTopicAdapter(answerInfos);
        }
    }

    private void loadDataDone() {
        // 存在是否是切换学生的情况
        if (mIsTeacher) {
            // A teacher who switched students gets changeStuData; on the first load the teacher
            // gets loadDataDone.
            if (isSynChangedStu) {
                ((SynTeaActivity) getActivity()).changeStuData();
            } else {
                ((SynTeaActivity) getActivity()).loadDataDone();
            }
        } else {
            if (isFirstSend) {
                ((SynStuActivity) getActivity()).sendOnLineNotification();
                isFirstSend = false;
            }
        }
        // Teachers and simple clients bind the handwriting view to their activity after a
        // one-second delay. Drawing is then enabled unless the client is an assistant, and any
        // error in this deferred step is printed.
        if (mIsTeacher || RoleJudgmentHelper.getInstance().isSimpleApp()) {
            mHandWritingView.postDelayed(() -> {
                try {
                    if (mIsTeacher) {
                        ((SynTeaActivity) getActivity()).bindingHandwritingView(mHandWritingView, false, true, true);
                    } else {
                        ((SynStuActivity) getActivity()).bindingHandwritingViews(Collections.singletonList(mHandWritingView), false, false, true);
                    }
                    //小黑板助教端不可以书写
                    mHandWritingView.setCanDraw(!RoleJudgmentHelper.getInstance().isAssistant() && true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1000);
        }
    }

    private void initJudgeTopicAdapter(List<TeaStudentTopicAnswerInfo> answerInfos) {
        // The adapter is created and attached once. Later calls only replace its data, scroll back
        // to the top and, for teachers, set the click listener.
        if (mJudgeAdapter == null) {
            mJudgeAdapter = new TeaSynStudentTopicAnswerJudgeAdapter(null);
            mSynTopicRecyclerView.setAdapter(mJudgeAdapter);
        }
        mJudgeAdapter.setType(mType).setSetAnswer(false);
        mJudgeAdapter.setNewData(answerInfos);
        mScrollView.fullScroll(View.FOCUS_UP); //回到顶部
        if (mIsTeacher) {
            mJudgeAdapter.setOnItemClickListener(this);
        }
    }

    private void initTopicAdapter(List<TeaStudentTopicAnswerInfo> answerInfos) {
        // Same lazy, attach-once pattern as the true/false adapter, with the answer-state flag off
        // and the task type applied before the new data.
        if (mAnswerAdapter == null) {
            mAnswerAdapter = new TeaSynStudentTopicAnswerAdapter(null);
            mSynTopicRecyclerView.setAdapter(mAnswerAdapter);
        }
        mAnswerAdapter.setSetAnswerState(false).setType(mType).setNewData(answerInfos);
        mScrollView.fullScroll(View.FOCUS_UP); //回到顶部
        if (mIsTeacher) {//老师模式才需要监听
            mAnswerAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void showTaskDeleted() {
        // Shows a single-button dialog; its only button closes the host activity.
        CommonDialogHelper.getInstance()
                .setMsgContent(getResources().getString(R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        getActivity().finish();
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).showSingleDialog(false);
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfo) {
        // The entity is read again by mTaskId, and that stored entity is passed on. The argument
        // only has to be non-null, and the host activity type is chosen by role.
        MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
        if (materialInfoEntity != null) {
            if (materialInfo != null && mIsTeacher) {
                ((SynTeaActivity) getActivity()).showMaterialInfo(materialInfoEntity);
            }
            if (materialInfo != null && !mIsTeacher) {
                ((SynStuActivity) getActivity()).showMaterialInfo(materialInfoEntity);
            }
        }
    }

    @Override
    public void showStuScore(int score, int rank, int totalSuduent) {
        // Any negative score removes the header; zero or more rebuilds it with the score and rank.
        if (score < 0) { // 当-1时，移除掉分数布局。（用来处理，老师上来是预览模式，后续切换到作答模式的问题）
            removeScoreLayout();
        } else {
            addScoreLayout(score, rank, totalSuduent);
        }
    }

    @Override
    public void sendPageAnswerInfo(String studentName) {
        // Sends a snapshot of this page, with all strokes and the current scroll offsets, to a
        // student under the full-teacher tag.
        ChannelPageInfoBean channelPageInfoBean = new ChannelPageInfoBean(mTaskId,
                false, 0, mHandWritingView.getStrokes(),
                mScrollView.getScrollX(), mScrollView.getScrollY(), false);
        // 发送当前页的同步课堂数据
        SynChannelManager.getInstance().sendOnePageInfo(TEACH_CLIENT, true, channelPageInfoBean, studentName);
        SynTeaActivity bindStudentActivity = ((SynTeaActivity) getActivity());
        LogUtils.e("cb", "需要发送恢复" + (getFragmentManager() == bindStudentActivity.getSupportFragmentManager()));
        Fragment fragment = getFragmentManager().findFragmentByTag("synChoiceDetail");
        // Stops there unless the "synChoiceDetail" fragment is showing and answers are loaded.
        if (fragment == null || fragment.isHidden() || Utils.isListEmpty(mAnswerInfo)) {
            return;
        }

        // Sends the start-detail for the last tapped topic first. The recover message follows 500
        // ms later, so the receiver has already opened the detail.
        TeaStudentTopicAnswerInfo topicAnswerInfo = mAnswerInfo.get(currentPosition);
        SynchronousDataHelper.getInstance().sendStartSynChoiceDetail(new SynCommonDetailBean.SynStartDetailBean(topicAnswerInfo.getTopicIndex(), mAnswerInfo.size()));

        //延迟半秒钟再发送恢复详情的消息
        mSynTopicRecyclerView.postDelayed(() -> {
            ContextMessage.sendMsg("action_Recover_choice_detail", studentName);
        }, 500);

    }

    private void removeScoreLayout() {
        // Picks the adapter by topicType, so that adapter must already exist; setChoiceData
        // creates it before any score can arrive.
        if (topicType == 2) {
            if (mJudgeAdapter.getHeaderLayoutCount() >= 0) {
                mJudgeAdapter.removeAllHeaderView();
            }
        } else if (mAnswerAdapter.getHeaderLayoutCount() >= 0) {
            mAnswerAdapter.removeAllHeaderView();
        }
    }

    private void addScoreLayout(int score, int rank, int totalStudent) {
        // Existing headers are removed before one new header is added, so the list has at most one
        // score header.
        StuScoreHeadLayout scoreHeadLayout = new StuScoreHeadLayout(getActivity());
        if (topicType == 2) {
            if (mJudgeAdapter.getHeaderLayoutCount() >= 0) {
                mJudgeAdapter.removeAllHeaderView();
            }
            mJudgeAdapter.addHeaderView(scoreHeadLayout);
        } else {
            if (mAnswerAdapter.getHeaderLayoutCount() >= 0) {
                mAnswerAdapter.removeAllHeaderView();
            }
            mAnswerAdapter.addHeaderView(scoreHeadLayout);
        }
        scoreHeadLayout.setTextColor(getResources().getColor(R.color.color_DB1212));
        scoreHeadLayout.setScoreText(R.string.choice_stu_score, score);
        // Builds red HTML text for the rank; rank 3 of 40 gives 当前第3名(共40名).
        scoreHeadLayout.setRankText(String.format(Locale.getDefault(),
                "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>",
                rank, totalStudent));
    }

    /**
     * 老师端点击题目进入选择题详情
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //点击事件快速点击拦截
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        // The position indexes mAnswerInfo, while the total sent in the detail bean comes from the
        // adapter's data size.
        List<TeaStudentTopicAnswerInfo> data = adapter.getData();
        if (Utils.isListEmpty(mAnswerInfo)) {
            return;
        }
        // Saved so that sendPageAnswerInfo can later reopen the same topic for a student.
        currentPosition = position;
        final TeaStudentTopicAnswerInfo topicAnswerInfo = mAnswerInfo.get(position);
        SynTeaActivity activity = (SynTeaActivity) getActivity();
        if (activity != null) {
            activity.synChoiceDetail(new SynCommonDetailBean.SynStartDetailBean(topicAnswerInfo.getTopicIndex(), data.size()));
        }
    }

    @Override
    public void onDestroyView() {
        if (mSynAnswerDetailFragment != null && mSynAnswerDetailFragment.isAdded()) {
            mSynAnswerDetailFragment = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onScrollChange(int scrollX, int scrollY) {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) { //只有老师端才会发送滚动条的监听
            SynScrollViewPosition synScrollViewPosition;
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) { //老师端 小黑板
                float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                synScrollViewPosition = new SynScrollViewPosition(mTaskId, false, (int) (scrollX / scareSize), (int) (scrollY / scareSize));
            } else {
                synScrollViewPosition = new SynScrollViewPosition(mTaskId, false, scrollX, scrollY);
            }
            //携带当前端标识
            synScrollViewPosition.setFormClient(currentClient);
            LogUtils.e("cb", "currentClient:" + currentClient + "msgFormClient:" + msgFormClient);
            //由另一端同步过来的滚动不再发回去
            if ((currentClient == TEACH_CLIENT && msgFormClient != TEACH_SIMPLE_CLIENT) ||
                    (currentClient == TEACH_SIMPLE_CLIENT && msgFormClient != TEACH_CLIENT)) {
                SynChannelManager.getInstance().sendAllScrollViewPosition(true, synScrollViewPosition);
            }
            // Reset after every scroll, so only the first scroll after a received position is
            // suppressed.
            msgFormClient = 0;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again enables drawing for teachers and non-assistant simple
        // clients. Hiding it always disables drawing.
        mHandWritingView.setCanDraw(!hidden && (mIsTeacher || RoleJudgmentHelper.getInstance().isSimpleApp())
                && !RoleJudgmentHelper.getInstance().isAssistant());
    }

    @Override
    public List<? extends HandWritingView> getHandWritingViewList() {
        // Exposes the page's single handwriting view as a one-element list.
        return Collections.singletonList(mHandWritingView);
    }

    @Override
    public void clearHandwritingMark() {
        // The null check covers calls made before findView has assigned the view.
        if (mHandWritingView != null) {
            mHandWritingView.clearMark();
        }
    }
}
