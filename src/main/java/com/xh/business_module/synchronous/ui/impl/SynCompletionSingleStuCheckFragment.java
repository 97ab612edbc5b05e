/*
 * Shows one student's fill-in-the-blank answers in a grid and keeps a teacher tablet and student
 * tablets in step through socket messages. In the teacher role, handwriting, taps on a blank,
 * scrolling inside the answer popup and scrolling of the page are all sent out. In the student
 * role, touch and drawing are turned off, and onMsgEvent replays those messages on screen. Data is
 * requested once the activity exists and comes back through showCompletionData and showStuScore.
 * The popup fields and mCurrentPosition, mCurrentRvPosition and mCurrentRvOffset hold the
 * teacher's popup state so sendPageAnswerInfo can replay it to one student.
 */
package com.xh.business_module.synchronous.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.uilib.mentitem.Display;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendCompletionPosBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.manager.SynchronousDataHelper;
import com.xh.business_module.synchronous.presenter.impl.SynCompletionSingleStuCheckPresenter;
import com.xh.business_module.synchronous.ui.ISynCompletionSingleStuCheckView;
import com.xh.business_module.synchronous.ui.impl.base.BaseSynFragment;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtRecycleView;
import com.xh.common.widget.StuScoreHeadLayout;
import com.xh.tea.completion.adapter.CompletionSynSingleStuCheckAdapter;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.completion.widget.SetAnswerSynPopupWindow;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHLog;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;
import java.util.Locale;

public class SynCompletionSingleStuCheckFragment extends BaseSynFragment<ISynCompletionSingleStuCheckView, SynCompletionSingleStuCheckPresenter> implements ISynCompletionSingleStuCheckView, DrawableScrollView.IScrollChangeObserver {
    /**
     * Tag for the debug log written when a blank has only one answer.
     */
    private final String TAG = SynCompletionSingleStuCheckFragment.class.getSimpleName();
    /**
     * Each incoming message's task id is compared with this value, so messages for other tasks are
     * ignored.
     */
    private String mTaskId;
    private ExtRecycleView mSynRecycleView;
    private DrawableScrollView mScrollView;
    private CompletionSynSingleStuCheckAdapter mCompletionCheckAdapter;
    /**
     * Starts from the arguments and is replaced by teaGetSingleStuAnswer, so a retry after a
     * failed load asks for the student currently shown.
     */
    private int mStudentId;
    /**
     * Column count from the loaded data; it sets the grid span when the adapter is first built and
     * each item's row width.
     */
    private int mColumNum;
    private SyncHandWritingView mHandWritingView;
    /**
     * Set from the "user_role" argument, which defaults to true (teacher) when it is missing.
     */
    private boolean mIsTeacher;
    /**
     * Set to true by either student-switch method and never reset, so later teacher loads call
     * changeStuData instead of loadDataDone.
     */
    private boolean isSynChangedStu = false;
    /**
     * Makes the student's online notification go out only on the first load of this fragment
     * instance.
     */
    private boolean isFirstSend = true;

    /**
     * Replaced each time showCorrectAnswerDialog opens a popup, so it always refers to the newest
     * one.
     */
    private SetAnswerSynPopupWindow mAnswerPopupWindow;
    /**
     * Last blank tapped by the teacher; replayed with the two fields below by sendPageAnswerInfo.
     */
    private int mCurrentPosition;
    private int mCurrentRvPosition;
    private int mCurrentRvOffset;
    /**
     * Rank and class size are stored here before addScoreHeadLayout formats them into the header.
     */
    private int ranking;
    private int totalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStudentId = bundle.getInt("student_id");
            mTaskId = bundle.getString("taskId");
            // A missing role argument falls back to the teacher role.
            mIsTeacher = bundle.getBoolean("user_role", true);
        }
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_completion_single_stu_check;
    }

    @Override
    public void initView() {
        mSynRecycleView = (ExtRecycleView) generateFindViewById(R.id.completion_check_rv);
        mScrollView = (DrawableScrollView) generateFindViewById(R.id.completion_scroll_view);
        // The 20 and 30 values are dp, converted to pixels for the current screen.
        mScrollView.setPadding(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20), 0, 0);
        mSynRecycleView.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30), 0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30), 0);
        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.syn_hand_writing_view);
        mHandWritingView.setVisibility(View.VISIBLE);
        // With nested scrolling off, the outer DrawableScrollView does the scrolling, and its
        // position is what gets synchronised.
        mSynRecycleView.setNestedScrollingEnabled(false);
        mScrollView.setVisibility(View.VISIBLE);

        // A student cannot slide the grid, touches go to the scroll view and drawing is off,
        // because the screen only mirrors the teacher. The teacher also starts with drawing off;
        // loadDataDone turns it on after a delay.
        if (!mIsTeacher) {
            mSynRecycleView.setSlide(false);
            mScrollView.requestInterceptTouchEvent(true);
            mHandWritingView.setCanDraw(false);
        } else {
            mHandWritingView.setCanDraw(false);
            setMotionEventCallback();
            mScrollView.registerScrollChangeObserver(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreate, because the results cast getActivity() to
        // the host activity.
        presenter.getNetData(mIsTeacher,mTaskId, mStudentId);
    }

    @Override
    public void showGetTaskFailed() {
        // Confirm repeats the same request; cancel closes the host activity if it is still
        // attached.
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                presenter.getNetData(mIsTeacher, mTaskId, mStudentId);
            }

            @Override
            public void onCancelClick() {
                if (getActivity() != null){
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity infoEntity) {
        // Each role casts to its own host activity; a null entity is ignored.
        if (infoEntity != null) {
            if (mIsTeacher) {
                ((SynTeaActivity) getActivity()).showMaterialInfo(infoEntity);
            }
        }
        if (infoEntity != null) {
            if (!mIsTeacher) {
                ((SynStuActivity) getActivity()).showMaterialInfo(infoEntity);
            }
        }
    }

    @Override
    public void showCompletionData(List<CompletionSingle> completionCheckItemBean, int columNum, boolean isCorrectAnswerCanShow) {
        // The column count must be stored before initAdapter, which reads it for the layout
        // manager and for every item.
        mColumNum = columNum;
        loadDataDone();
        initAdapter(completionCheckItemBean, isCorrectAnswerCanShow);
    }

    @Override
    public void showStuScore(int score, int ranking, int totalCount) {
        this.ranking = ranking;
        this.totalCount = totalCount;
        // A negative score means there is nothing to show, so the header is removed instead of
        // added.
        if (score < 0) {
            removeScoreLayout();
        } else {
            addScoreHeadLayout(score);
        }
    }

    /**
     * For the teacher, the host is told that a first load or a student switch has finished.
     * Drawing is re-enabled one second later; if the fragment has lost its activity by then, the
     * failed cast is caught and drawing stays off.
     */
    private void loadDataDone() {
        if (mIsTeacher) {
            if (isSynChangedStu) {
                ((SynTeaActivity) getActivity()).changeStuData();
            } else {
                ((SynTeaActivity) getActivity()).loadDataDone();
            }
            mHandWritingView.postDelayed(() -> {
                try {
                    ((SynTeaActivity) getActivity()).resetHandwritingTool(mHandWritingView, true);
                    mHandWritingView.setCanDraw(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1000);
        } else {
            // The student sends its online notification once, after its first data arrives.
            if (isFirstSend) {
                ((SynStuActivity) getActivity()).sendOnLineNotification();
                isFirstSend = false;
            }
        }
    }

    /**
     * 数据显示
     */
    private void initAdapter(List<CompletionSingle> completionCheckList, boolean canShow) {
        // The adapter, grid manager and click listener are created on the first call only; later
        // calls reuse them and only swap the data.
        try {
            if (mCompletionCheckAdapter == null) {
                mCompletionCheckAdapter = new CompletionSynSingleStuCheckAdapter(null, getContext());
                GridLayoutManager manager = new GridLayoutManager(getContext(), mColumNum);
                mSynRecycleView.setLayoutManager(manager);
                mSynRecycleView.setAdapter(mCompletionCheckAdapter);
                // The progress shown by getSingleStuAnswer is hidden when the adapter reports it
                // has finished loading.
                mCompletionCheckAdapter.setLoadDataDoneListener(this::hideProgress);
                mCompletionCheckAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // Taps that come too quickly after the previous one are dropped before
                            // anything is sent.
                            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                                return;
                            }
                            // Only the teacher's taps do anything, because student screens only
                            // mirror the teacher.
                            if (mIsTeacher) {
                                final Point point = SynTeaActivity.point;
                                mCurrentPosition = position;
                                Point screenMetrics = Display.getScreenMetrics(Utils.getContext());
                                // Index and offset of -1 mean the popup list has not been
                                // scrolled; receiveSynData skips scrolling on -1. The teacher's
                                // screen size goes along so students can place the popup.
                                SocketSendCompletionPosBean bean = new SocketSendCompletionPosBean(mTaskId, position, point, true, -1, -1, screenMetrics.x, screenMetrics.y);
                                // Type 114 is also used when the popup closes and when its state
                                // is replayed to a single student.
                                SocketMessage message = SocketMessage.getInstance()
                                        .setDataBean(bean)
                                        .setMessageType(114)
                                        .setMessageCreateByWwz();
                                StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                                // The teacher's own popup is opened as non-mirrored and with zero
                                // screen size.
                                showCorrectAnswerDialog(view, position, point, false, 0, 0);
                            }
                        }
                );
            }
            // The flag for showing correct answers is passed on every load, including reloads
            // after a student switch.
            mCompletionCheckAdapter.setSetCorrectAnswer(canShow);
            if (completionCheckList != null && completionCheckList.size() > 0) {
                // Numbering is 1-based: a list of three blanks gets indexes 1, 2 and 3, and each
                // item also gets the current row width.
                for (int index = 0; index < completionCheckList.size(); index++) {
                    completionCheckList.get(index).setEachRowNum(mColumNum);
                    completionCheckList.get(index).setIndex(index + 1);
                }
            }
            mCompletionCheckAdapter.setNewData(completionCheckList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeScoreLayout() {
        if (mCompletionCheckAdapter.getHeaderLayoutCount() >= 0) {
            mCompletionCheckAdapter.removeAllHeaderView();
        }
    }

    private void addScoreHeadLayout(int score) {
        //设置分数头部
        StuScoreHeadLayout scoreHeadLayout = new StuScoreHeadLayout(getActivity());
        // An earlier score header is cleared first, so repeated scores leave only one header.
        if (mCompletionCheckAdapter.getHeaderLayoutCount() >= 0) {
            mCompletionCheckAdapter.removeAllHeaderView();
        }
        mCompletionCheckAdapter.addHeaderView(scoreHeadLayout);
        //设置字体样式
        scoreHeadLayout.setTextColor(getResources().getColor(R.color.color_DB1212));
        scoreHeadLayout.setScoreText(R.string.choice_stu_score, score);
        // The rank line is HTML text: ranking 3 with totalCount 40 gives "当前第3名(共40名)" in red.
        scoreHeadLayout.setRankText(String.format(Locale.getDefault(), "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", ranking, totalCount));
    }

    @Override
    public SynCompletionSingleStuCheckPresenter initPresenter() {
        return new SynCompletionSingleStuCheckPresenter();
    }

    @Override
    public void onMsgEvent(String msgTag, Object msgContent) {
        super.onMsgEvent(msgTag, msgContent);
        // The teacher has switched the student being shown: the student screen shows the new name
        // and reloads that student's answers.
        if ("action_socket_topic_simple_change_student_answer".equals(msgTag)) {
            try {
                SynchronousBean toSingleStudenttBean = (SynchronousBean) msgContent;
                String taskId = toSingleStudenttBean.getTaskId();
                if (mTaskId.equals(taskId)) {
                    ((SynStuActivity) getActivity()).showStudentName(toSingleStudenttBean.getStuName());
                    getSingleStuAnswer(toSingleStudenttBean.getStuId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_completion_check_correct_answer".equals(msgTag)) {
            try {
                SocketSendCompletionPosBean bean = (SocketSendCompletionPosBean) msgContent;
                String taskId = bean.getTaskId();
                if (mTaskId.equals(taskId)) {
                    receiveSynData(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_syn_channel_action".equals(msgTag)) {
            // Real-time strokes are replayed onto the handwriting layer without a task id check.
            RestoreStokesBean bean = (RestoreStokesBean) msgContent;
            try {
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(bean.getStokes(), mHandWritingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_geometry_stokes".equals(msgTag)) {
            SocketSendStrokeBean sendStrokeBean = (SocketSendStrokeBean) msgContent;
            try {
                String biaozhiId = sendStrokeBean.getTaskId();
                // Geometry strokes from the teacher are added only when they belong to this task.
                if (mTaskId.equals(biaozhiId)) {
                    RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, sendStrokeBean.getStrokes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_completion_recycle_view_scroll_to_position".equals(msgTag)) {
            SynTransferDataBean transferDataBean = (SynTransferDataBean) msgContent;
            try {
                String biaozhiId = transferDataBean.getTaskId();
                if (biaozhiId.equals(mTaskId)) {
                    receiveSynData(transferDataBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_student_syn_feedback_to_teacher".equals(msgTag)) {
            try {
                if (mIsTeacher) {
                    SynStuFeedbackToTeaBean feedbackToTeaBean = (SynStuFeedbackToTeaBean) msgContent;
                    String biaozhiId = feedbackToTeaBean.getTaskId();
                    int stuId = feedbackToTeaBean.getStuId();
                    if (mTaskId.equals(biaozhiId)) {
                        //给指定的学生同步当前页面笔锋信息
                        ChannelPageInfoBean pageAnswerInfoBean = new ChannelPageInfoBean(mTaskId, false, 0, mHandWritingView.getStrokes(), mScrollView.getScrollX(), mScrollView.getScrollY(), false);
                        SynChannelManager.getInstance().sendOnePageInfo(pageAnswerInfoBean, stuId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_scroll_view_position".equals(msgTag)) {
            try {
                SynScrollViewPosition scrollViewPosition = (SynScrollViewPosition) msgContent;
                // Positions that are flagged for the material view are skipped. The rest are
                // scaled to this screen: a teacher offset of 200 with scale 1.5 scrolls to 300.
                if (scrollViewPosition.getTaskId().equals(mTaskId) && !scrollViewPosition.isSynMaterial()) {
                    float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                    int scrollX = scrollViewPosition.getScrollX();
                    int scrollY = scrollViewPosition.getScrollY();
                    mScrollView.scrollTo(scrollX * scareSize, scrollY * scareSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean infoBean) {
        super.restorePageAnswerInfo(infoBean);
        if (!mIsTeacher) {
            try {
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, infoBean.getS());
                float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                mScrollView.scrollTo(infoBean.getSx() * scareSize, infoBean.getSy() * scareSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Student side of a switch: shows progress, wipes the mirrored ink and loads the named
     * student's answers with the flag false.
     */
    public void getSingleStuAnswer(int studentId) {
        showProgress();
        isSynChangedStu = true;
        if (!mIsTeacher) {
            mHandWritingView.clear();
        }
        presenter.getSingleStuAnswerFromNet(mTaskId, studentId, false);
    }

    /**
     * Teacher side of a switch: drops any unfinished geometry shape and the ink, and disables
     * drawing until loadDataDone turns it on again. It also records the new student for retries.
     */
    public void teaGetSingleStuAnswer(int studentId) {
        isSynChangedStu = true;
        mHandWritingView.cancelGeometryView();
        mHandWritingView.clear();
        if (mIsTeacher) {
            ((SynTeaActivity) getActivity()).resetHandwritingTool(mHandWritingView, true);
            mHandWritingView.setCanDraw(false);
        }
        mStudentId = studentId;
        presenter.getSingleStuAnswerFromNet(mTaskId, studentId, true);
    }

    public void setMotionEventCallback() {

        // Each touch event goes to a service together with the current eraser state, draw type,
        // pen colour and size.
        mHandWritingView.setMotionEventCallback(event -> StartServiceHelper.getInstance()
                .startHandWritingIntentService(
                        event,
                        mHandWritingView.isRubber(),
                        mHandWritingView.getDrawType().getCode(),
                        mHandWritingView.getPenColor(),
                        mHandWritingView.getPaintSizeThreshold()));

        mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView paperView) {
                // Only the geometry strokes are sent, tagged with the task id so receivers can
                // match them.
                String singleStrokes = paperView.getGeometryStrokesOnly();
                SocketMessage message = SocketMessage.getInstance()
                        .setDataBean(new SocketSendStrokeBean(singleStrokes, mTaskId))
                        .setMessageType(281)
                        .setMessageCreateBYjj();
                StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
            }

            @Override
            public void onCancelGeometry(HandWritingView paperView) {

            }
        });
    }

    /**
     * 模拟学生平板点击操作
     *
     * @param bean
     */
    private void receiveSynData(SocketSendCompletionPosBean bean) {
        // A show message finds the tapped row on this screen and opens the popup there.
        if (bean.isShow()) {
            int position = bean.getPosition();
            float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
            // The data position is shifted by any header to find the row. A row that is off screen
            // has no view, and with null no popup opens.
            View childAt = mSynRecycleView.getLayoutManager().findViewByPosition(position + mCompletionCheckAdapter.getHeaderLayoutCount());
            // The listener is cleared before closing the old popup, so that close does not run the
            // callback that broadcasts a close.
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                mAnswerPopupWindow.setOnDismissListener(null);
                mAnswerPopupWindow.dismiss();
            }
            // A null view means the row is not on screen, so no popup opens.
            if (childAt != null) {
                showCorrectAnswerDialog(childAt, position, bean.getPoint(), true, bean.getTeaScreenX(), bean.getTeaScreenY());
            }
            /*模拟数据滑动*/
            int index = bean.getIndex();
            // An index of -1 means the teacher's list was never scrolled. Otherwise the new popup
            // list moves to that index, with the offset scaled to this screen.
            if (index != -1) {
                if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                    mAnswerPopupWindow.smoothMoveToPosition(index, (int) (bean.getOffset() * scareSize));
                }
            }
        } else {
            // A message with show set to false closes any open popup.
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                mAnswerPopupWindow.dismiss();
            }
        }
    }

    /**
     * 模拟学生平板滑动操作,只用于学生平板的同步操作
     *
     * @param bean
     */
    public void receiveSynData(SynTransferDataBean bean) {
        if (!mIsTeacher) {
            // Only code 2 moves the list; other codes are ignored, and so are teacher screens.
            if (bean.getCode() == 2) {
                int index = bean.getIndex();
                if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                    float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                    mAnswerPopupWindow.smoothMoveToPosition(index, (int) (bean.getOffset() * scareSize));
                }
            }
        }
    }

    /**
     * 展示正确答案PopupWindow
     */
    private void showCorrectAnswerDialog(View v, int position, Point point, boolean isSynData, int screenX, int screenY) {
        // One answer only logs, no answers shows a toast, and two or more open the popup.
        List<String> completionCheckBeanList = presenter.getCurrentTeaAnswer(position);
        if (!Utils.isListEmpty(completionCheckBeanList) && 1 == completionCheckBeanList.size()) {
            XHLog.d(TAG, "单个答案不弹窗！");
        } else if (!Utils.isListEmpty(completionCheckBeanList)) {
            // A new popup is built each time; isSynData marks it as opened by a teacher message.
            mAnswerPopupWindow = new SetAnswerSynPopupWindow(getContext(), v, isSynData);
            mAnswerPopupWindow.initData(completionCheckBeanList, mCompletionCheckAdapter.getWidth());
            mAnswerPopupWindow.show(point, screenX, screenY);
            // The teacher caches the list position and offset for later replay and broadcasts them
            // with the value 111.
            mAnswerPopupWindow.setScrollPositionListenter((position1, rvOffset) -> {
                if (mIsTeacher) {
                    //当前数据的position
                    mCurrentRvPosition = position1;
                    //当前数据偏移量
                    mCurrentRvOffset = rvOffset;
                    SynchronousDataHelper.getInstance().teaSendRecycleViewSynData(position1, rvOffset, mTaskId, 111);
                }
            });
            // When the teacher's popup closes, a bean with show set to false is broadcast so
            // student popups close too.
            mAnswerPopupWindow.setOnDismissListener(() -> {
                if (mIsTeacher) {
                    SocketSendCompletionPosBean bean1 = new SocketSendCompletionPosBean(mTaskId, false);
                    SocketMessage message = SocketMessage.getInstance()
                            .setDataBean(bean1)
                            .setMessageType(114)
                            .setMessageCreateByWwz();
                    //同步数据
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                }
            });
        } else {
            ToastUtils.showShort("该空没有设置正确答案!");
        }
    }

    @Override
    public void onScrollChange(int scrollX, int scrollY) {
        // The teacher sends raw offsets; each student scales them by its own factor.
        if (mIsTeacher) {
            SynChannelManager.getInstance().sendScrollViewPosition(new SynScrollViewPosition(mTaskId, false, scrollX, scrollY));
        }
    }

    @Override
    public void sendPageAnswerInfo(int studentId) {
        // If the teacher's popup is open, its full state, including the cached list position, goes
        // to the one student so a late screen catches up.
        if (mIsTeacher) {
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                Point screenMetrics = Display.getScreenMetrics(Utils.getContext());
                SocketSendCompletionPosBean bean = new SocketSendCompletionPosBean(mTaskId, mCurrentPosition, SynTeaActivity.point, true, mCurrentRvPosition, mCurrentRvOffset, screenMetrics.x, screenMetrics.y);
                SocketMessage message = new SocketMessage();
                message.setDataBean(bean);
                message.setMessageType(114);
                message.setMessageCreateByWwz();
                StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, studentId);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // An open popup is closed when the fragment detaches.
        if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            mAnswerPopupWindow.dismiss();
        }
    }
}
