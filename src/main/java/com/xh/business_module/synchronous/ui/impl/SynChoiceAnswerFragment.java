/*
 * Shows a choice or true/false task's student answers in a list under a synchronized handwriting
 * layer, for either the teacher or the student side of a live class. Arguments read in onCreate
 * and getBundleData set the role, task, student and ordering; onActivityCreated asks the presenter
 * for data, which comes back through setChoiceData, showStuScore, showTaskDeleted or
 * showGetTaskFailed. On the teacher side, pen events, saved geometry strokes and scroll positions
 * are sent out. On the student side, incoming strokes and scroll positions arrive through
 * onMsgEvent and restorePageAnswerInfo and are replayed onto the same views. The handwriting and
 * scroll views are assigned in findView, so every handler that touches them expects initView to
 * have run.
 */
package com.xh.business_module.synchronous.ui.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.presenter.impl.SynChoiceAnswerPresenter;
import com.xh.business_module.synchronous.ui.ISynChoiceAnswerView;
import com.xh.business_module.synchronous.ui.impl.base.BaseSynFragment;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.widget.ExtRecycleView;
import com.xh.common.widget.StuScoreHeadLayout;
import com.xh.tea.choice.adapter.TeaSynStudentTopicAnswerAdapter;
import com.xh.tea.choice.adapter.TeaSynStudentTopicAnswerJudgeAdapter;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.manager.WrapContentLinearLayoutManager;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;
import java.util.Locale;

public class SynChoiceAnswerFragment extends BaseSynFragment<ISynChoiceAnswerView, SynChoiceAnswerPresenter>
        implements ISynChoiceAnswerView, DrawableScrollView.IScrollChangeObserver {
    private static final String TAG = "SynChoiceAnswerFragment";

    private ExtRecycleView mSynTopicRecyclerView;
    private SyncHandWritingView mHandWritingView;
    /**
     * Display mode handed to both adapters; it is 0 when the argument is absent.
     */
    private int mType;
    private String mTaskId;
    private boolean mIsTeacher;
    private DrawableScrollView mScrollView;
    private int mAreaWidth;
    private int mAreaHeight;
    /**
     * Set once a student switch starts, and not cleared anywhere in this class; from then on,
     * finished loads tell the teacher activity that the student data changed rather than reporting
     * a first load.
     */
    private boolean isSynChangedStu = false;
    private TeaSynStudentTopicAnswerAdapter mAnswerAdapter;
    private int mStudentId;
    /**
     * Ensures the student side sends its online notification after the first completed load only.
     */
    private boolean isFirstSend = true;
    private int mStuTotalCount;
    /**
     * Stays -1 until setChoiceData runs; 2 selects the true/false adapter and any other value the
     * choice adapter, and the score header methods repeat the same test.
     */
    private int topicType = -1;
    private boolean mSortByPercent;
    private TeaSynStudentTopicAnswerJudgeAdapter mJudgeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type_tea_all_or_single_answer");
            mTaskId = arguments.getString("taskId");
            mStudentId = arguments.getInt("student_id");
            // A missing role counts as teacher, and a missing student count as 1; the count is
            // passed to the presenter in initView.
            mIsTeacher = arguments.getBoolean("user_role", true);
            mStuTotalCount = arguments.getInt("student_count", 1);
            mSortByPercent = arguments.getBoolean("sortByPercent", false);
        }
    }

    /**
     * 接收到活动传递过来的消息
     *
     * @param tag  标签
     * @param data 数据
     */
    @Override
    public void onMsgEvent(String tag, Object data) {
        // Each branch handles one tag. In the first four, the cast and the task-id check run
        // inside a try block, so a payload of the wrong type or a null task id is printed and
        // otherwise ignored.
        super.onMsgEvent(tag, data);
        if ("action_socket_topic_simple_change_student_answer".equals(tag)) { // 收到学生id，去获取学生数据
            SynchronousBean bean = (SynchronousBean) data;
            try {
                // Only messages for this fragment's task switch the student; the activity shows
                // the name before the answers are reloaded.
                if (mTaskId.equals(bean.getTaskId())) {
                    ((SynStuActivity) getActivity()).showStudentName(bean.getStuName());
                    getSingleStuAnswer(bean.getStuId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_syn_channel_action".equals(tag)) { // 学生接收到正在下笔的笔划（学生端）
            RestoreStokesBean restoreStokesBean = (RestoreStokesBean) data;
            try {
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreStokesBean.getStokes(), mHandWritingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_geometry_stokes".equals(tag)) { // 收到老师发来的几何图形笔划
            SocketSendStrokeBean socketSendStrokeBean = (SocketSendStrokeBean) data;
            try {
                String taskId = socketSendStrokeBean.getTaskId();
                if (mTaskId.equals(taskId)) {
                    RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, socketSendStrokeBean.getStrokes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_scroll_view_position".equals(tag)) { // 接收来自老师端的scrollView位置信息
            try {
                SynScrollViewPosition synScrollViewPosition = (SynScrollViewPosition) data;
                // Positions flagged as material sync are skipped. The rest are multiplied by the
                // configured scale: a teacher scroll of 100,400 with scale 1.5 lands at 150,600.
                if (synScrollViewPosition.getTaskId().equals(mTaskId) && !synScrollViewPosition.isSynMaterial()) {
                    float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                    float nowX = synScrollViewPosition.getScrollX() * scareSize;
                    float nowY = synScrollViewPosition.getScrollY() * scareSize;
                    mScrollView.scrollTo(nowX, nowY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("online_handwriting_download_complete".equals(tag)) { // 手写文件下载完成
            String taskId = (String) data;
            // When the handwriting files for this task finish downloading, the stored material
            // record is reread and passed on if it exists.
            if (!TextUtils.isEmpty(mTaskId) && mTaskId.equals(taskId)) {
                MaterialInfoEntity entity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (entity != null) {
                    showMaterialInfo(entity);
                }
            }
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean page) {
        super.restorePageAnswerInfo(page);
        // 若为学生端，进入页面之后即收到老师端传来的信息，需要逆向同步
        if (!mIsTeacher) {
            try {
                // Strokes are restored before scrolling, and the page's scroll offsets are scaled
                // the same way as live scroll messages.
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, page.getS());
                float scale = StudentClassRoomConfig.getInstance().getScareSize();
                float scrollX = page.getSx() * scale;
                float scrollY = page.getSy() * scale;
                mScrollView.scrollTo(scrollX, scrollY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查看学生作答情况
     *
     * @param stuId 学生ID
     */
    public void getSingleStuAnswer(int stuId) {
        // The progress indicator stays up until setChoiceData hides it. The canvas is cleared and
        // locked so the previous student's marks do not remain over the new answers; on the
        // teacher side loadDataDone turns drawing back on after a delay.
        showProgress();
        isSynChangedStu = true;
        // 切换学生，要清除画板 以及取消选框,不可写
        mHandWritingView.cancelGeometryView();
        mHandWritingView.clear();
        mHandWritingView.setCanDraw(false);
        // Updating mStudentId here means a retry from the reload dialog asks for this student.
        mStudentId = stuId;
        presenter.getStuTaskDetail(mTaskId, stuId, mIsTeacher);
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
        // 1 为纵向布局
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext(), 1, false);
        mSynTopicRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        // With nested scrolling off, the list moves with the outer scroll view, whose position
        // onScrollChange broadcasts.
        mSynTopicRecyclerView.setNestedScrollingEnabled(false);
        initState();
        presenter.setStuTotalCount(mStuTotalCount);
    }

    private void findView() {
        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.syn_hand_writing_view);
        mScrollView = (DrawableScrollView) generateFindViewById(R.id.completion_scroll_view);
        mScrollView.setPadding(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20), 0, 0);
        mSynTopicRecyclerView = (ExtRecycleView) generateFindViewById(R.id.choice_teacher_arrange_topic_rv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First data request; showGetTaskFailed repeats the same call when the user confirms a
        // reload.
        presenter.getNetData(mIsTeacher, mType, mTaskId, mStudentId, mSortByPercent);
    }

    /**
     * 任务获取失败
     */
    @Override
    public void showGetTaskFailed() {
        // Confirm retries with the current role, type, task, student and ordering. Cancel closes
        // the activity only if the fragment is still attached.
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

    private void initState() {
        // Drawing starts disabled on both sides. The teacher gets pen and scroll broadcasting; on
        // the student side the list's sliding is switched off and the scroll view is asked to
        // intercept touch events, so its position follows incoming messages.
        mHandWritingView.setCanDraw(false);
        if (mIsTeacher) {
            setMotionEventCallback();
            mScrollView.registerScrollChangeObserver(this);
        } else {
            mSynTopicRecyclerView.setSlide(false);
            mScrollView.requestInterceptTouchEvent(true);
        }
    }

    /**
     * 设置绘制事件监听
     */
    public void setMotionEventCallback() {
        // Each pen event goes to a background service together with the current eraser state, draw
        // type code, pen color and size threshold, so what is sent matches the tool in use.
        mHandWritingView.setMotionEventCallback(event ->
            StartServiceHelper.getInstance().startHandWritingIntentService(event,
                    mHandWritingView.isRubber(),
                    mHandWritingView.getDrawType().getCode(),
                    mHandWritingView.getPenColor(),
                    mHandWritingView.getPaintSizeThreshold()));

        mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {

            @Override
            public void onSaveGeometry(HandWritingView view) {
                // Only the geometry strokes are sent, tagged with this task id, which the geometry
                // branch of onMsgEvent checks before drawing them.
                String strokes = view.getGeometryStrokesOnly();
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setDataBean(new SocketSendStrokeBean(strokes, mTaskId));
                socketMessage.setMessageType(281);
                socketMessage.setMessageCreateBYjj();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });
    }

    @Override
    public SynChoiceAnswerPresenter initPresenter() {
        return new SynChoiceAnswerPresenter();
    }

    @Override
    public void setChoiceData(List<TeaStudentTopicAnswerInfo> studentAnswerInfos, int topicType) {
        // The role-specific completion steps run before the list is built. topicType is stored
        // because the score header methods choose their adapter from it.
        loadDataDone();
        hideProgress();
        this.topicType = topicType;
        if (this.topicType == 2) {
            initJudgeTopicAdapter(studentAnswerInfos);
        } else {
            initTopicAdapter(studentAnswerInfos);
        }
    }

    /**
     * 异步加载数据完成
     */
    private void loadDataDone() {
        if (mIsTeacher) {    // 老师端
            if (isSynChangedStu) {
                ((SynTeaActivity) getActivity()).changeStuData();
            } else {
                ((SynTeaActivity) getActivity()).loadDataDone();
            }
            // Drawing is turned back on one second later, after the activity resets the
            // handwriting tool; any exception here, for example a null activity, is printed and
            // ignored.
            mHandWritingView.postDelayed(() -> {
                try {
                    ((SynTeaActivity) getActivity()).resetHandwritingTool(mHandWritingView, true);
                    mHandWritingView.setCanDraw(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1000);
        } else {    // 学生端
            // 首次加载完成时发送上线通知
            if (isFirstSend) {
                ((SynStuActivity) getActivity()).sendOnLineNotification();
                // Cleared after the first send, so later loads such as student switches send no
                // further notification.
                isFirstSend = false;
            }
        }
    }

    /**
     * 初始化判断题的adapter
     */
    private void initJudgeTopicAdapter(List<TeaStudentTopicAnswerInfo> studentAnswerInfos) {
        // The adapter is created and attached once; later loads only replace its data. The scroll
        // view then returns to the top so the new answers start from the first question.
        if (mJudgeAdapter == null) {
            mJudgeAdapter = new TeaSynStudentTopicAnswerJudgeAdapter(null);
            mSynTopicRecyclerView.setAdapter(mJudgeAdapter);
        }
        mJudgeAdapter.setType(mType).setSetAnswer(false);
        mJudgeAdapter.setNewData(studentAnswerInfos);
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * 初始化选择题的adapter
     */
    private void initTopicAdapter(List<TeaStudentTopicAnswerInfo> studentAnswerInfos) {
        // Same create-once pattern as the true/false adapter, using the choice adapter.
        if (mAnswerAdapter == null) {
            mAnswerAdapter = new TeaSynStudentTopicAnswerAdapter(null);
            mSynTopicRecyclerView.setAdapter(mAnswerAdapter);
        }
        mAnswerAdapter.setSetAnswerState(false).setType(mType).
                setNewData(studentAnswerInfos);
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * 任务已经被删除
     */
    @Override
    public void showTaskDeleted() {
        // The single button finishes the activity, and the unused second-button callback does
        // nothing.
        CommonDialogHelper.getInstance().setMsgContent(getResources().getString(R.string.task_has_delete))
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
    public void showMaterialInfo(MaterialInfoEntity entity) {
        // The record is reread from the database by task id instead of using the argument. The
        // argument only has to be non-null, and the reread record goes to the teacher or student
        // activity according to role.
        MaterialInfoEntity info = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
        if (info != null) {
            if (entity != null && mIsTeacher) {
                ((SynTeaActivity) getActivity()).showMaterialInfo(info);
            }
            if (entity != null && !mIsTeacher) {
                ((SynStuActivity) getActivity()).showMaterialInfo(info);
            }
        }
    }

    /**
     * 显示学生得分及排名，得分小于0时移除
     *
     * @param score 得分
     * @param rank  当前排名
     * @param count 总人数
     */
    @Override
    public void showStuScore(int score, int rank, int count) {
        if (score < 0) {
            removeScoreLayout();
        } else {
            addScoreLayout(score, rank, count);
        }
    }

    /**
     * 发送一页内容的批注信息
     *
     * @param pageIndex 页码
     */
    @Override
    public void sendPageAnswerInfo(int pageIndex) {
        // Packs this page's task id, current strokes and raw scroll offsets into one record for
        // the channel. On the student side, restorePageAnswerInfo multiplies these offsets by its
        // own scale.
        ChannelPageInfoBean pageInfoBean = new ChannelPageInfoBean(mTaskId, false, 0,
                mHandWritingView.getStrokes(),
                mScrollView.getScrollX(), mScrollView.getScrollY(), false);
        SynChannelManager.getInstance().sendOnePageInfo(pageInfoBean, pageIndex);
    }

    private void removeScoreLayout() {
        // Chooses the adapter the same way setChoiceData did, so it expects setChoiceData to have
        // run for the current topic type.
        if (topicType == 2) {
            if (mJudgeAdapter.getHeaderLayoutCount() >= 0) {
                mJudgeAdapter.removeAllHeaderView();
            }
        } else {
            if (mAnswerAdapter.getHeaderLayoutCount() >= 0) {
                mAnswerAdapter.removeAllHeaderView();
            }
        }
    }

    private void addScoreLayout(int score, int rank, int count) {
        // Any existing header is removed before the new one is added, so repeated score updates
        // leave one header.
        StuScoreHeadLayout stuScoreHeadLayout = new StuScoreHeadLayout(getActivity());
        if (topicType == 2) {
            if (mJudgeAdapter.getHeaderLayoutCount() >= 0) {
                mJudgeAdapter.removeAllHeaderView();
            }
            mJudgeAdapter.addHeaderView(stuScoreHeadLayout);
        } else {
            if (mAnswerAdapter.getHeaderLayoutCount() >= 0) {
                mAnswerAdapter.removeAllHeaderView();
            }
            mAnswerAdapter.addHeaderView(stuScoreHeadLayout);
        }
        stuScoreHeadLayout.setTextColor(getResources().getColor(R.color.color_DB1212));
        stuScoreHeadLayout.setScoreText(R.string.choice_stu_score, score);
        // Rank and class size go into a red HTML string: rank 3 of 40 reads 当前第3名(共40名).
        String rankInfo = String.format(Locale.getDefault(),
                "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", rank, count);
        stuScoreHeadLayout.setRankText(rankInfo);
    }

    @Override
    public void onScrollChange(int x, int y) {
        // Only the teacher broadcasts. A student's onMsgEvent applies a position when its task id
        // matches and it is not flagged as material sync.
        if (mIsTeacher) {
            SynChannelManager.getInstance().sendScrollViewPosition(new SynScrollViewPosition(mTaskId, false, x, y));
        }
    }
}
