/*
 * Drives one student's fill-in-the-blank check page in a synchronized classroom: a grid of blanks
 * inside a scroll view, with a handwriting overlay on top. onCreate reads the arguments, initView
 * wires the views by role, and onActivityCreated asks the presenter for data, which comes back
 * through showCompletionData and showStuScore. The teacher or simple-app side can tap a blank to
 * open a popup of correct answers and broadcast that tap. The same side broadcasts page scrolls,
 * strokes, geometry and area edits, while onMsgEvent replays incoming copies here. Scroll values
 * are converted with scareSize between sides, and the popup's last position and list scroll are
 * kept so sendPageAnswerInfo can replay them to late joiners.
 */
package com.xh.synchronous.ui.impl;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.uilib.mentitem.Display;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendCompletionPosBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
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
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtRecycleView;
import com.xh.sync_module.R;
import com.xh.synchronous.adapter.CompletionSynSingleStuCheckAdapter;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.presenter.impl.SynCompletionSingleStuCheckPresenter;
import com.xh.synchronous.ui.ISynCompletionSingleStuCheckView;
import com.xh.synchronous.weiget.SetAnswerSynPopupWindow;
import com.xh.synchronous.weiget.StuScoreHeadLayout;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SynCompletionSingleStuCheckFragment extends BaseSynFragment<ISynCompletionSingleStuCheckView, SynCompletionSingleStuCheckPresenter>
        implements ISynCompletionSingleStuCheckView, DrawableScrollView.IScrollChangeObserver {

    private final String TAG = "SynCompletionSingleStuCheckFragment";
    /**
     * 学生id
     */
    private int mStudentId;
    /**
     * Every socket event is matched against this id, so messages for other tasks are dropped; the
     * equals calls in onMsgEvent expect it to be set.
     */
    private String mTaskId;
    /**
     * 排名
     */
    private int ranking;
    /**
     * Kept together with ranking only to build the rank line in addScoreHeadLayout, so both are
     * stored before that header is made.
     */
    private int totalCount;
    /**
     * Used as the grid span count and as each item's row number, but the layout manager is built
     * only when the adapter is first made, so a later column count changes the items but not the
     * span.
     */
    private int mColumNum;
    /**
     * 是否是老师端进入
     */
    private boolean mIsTeacher;

    private ExtRecycleView mSynRecycleView;
    private DrawableScrollView mScrollView;
    private SyncHandWritingView mHandWritingView;
    private CompletionSynSingleStuCheckAdapter mCompletionCheckAdapter;
    private SetAnswerSynPopupWindow mAnswerPopupWindow;
    /**
     * 窗口宽高
     */
    private int mAreaWidth, mAreaHeight;
    /**
     * 切换了学生
     */
    private boolean isSynChangedStu = false;
    /**
     * Ensures the online notification goes out only on the first data load, not on each student
     * switch.
     */
    private boolean isFirstSend = true;
    /**
     * Last list position reported by the popup's scroll listener on the teacher side, replayed by
     * sendPageAnswerInfo.
     */
    private int mCurrentRvPosition;
    private int mCurrentRvOffset;
    /**
     * Blank last tapped on this side, also replayed by sendPageAnswerInfo so joining students open
     * the same popup.
     */
    private int mCurrentPosition;

    public SynCompletionSingleStuCheckFragment() {
    }

    @Override
    protected void getBundleData() {
        // 不用
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its Java default, so the task id stays null and
        // mIsTeacher is false; when arguments exist but lack "user_role", the role defaults to
        // teacher.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mStudentId = arguments.getInt("student_id");
            mTaskId = arguments.getString("taskId");
            mIsTeacher = arguments.getBoolean("user_role", true);
            mAreaWidth = arguments.getInt("syn_area_width");
            mAreaHeight = arguments.getInt("syn_area_height");

        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_completion_single_stu_check;
    }

    @Override
    public void initView() {
        mSynRecycleView = generateFindViewById(R.id.completion_check_rv);
        mScrollView = generateFindViewById(R.id.completion_scroll_view);

        // Converts 20 dp of top padding and 30 dp of side padding to pixels before they are
        // applied.
        mScrollView.setPadding(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20), 0, 0);
        mSynRecycleView.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30), 0,
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30), 0);

        mHandWritingView = generateFindViewById(R.id.syn_hand_writing_view);
        mHandWritingView.setVisibility(View.VISIBLE);
        mSynRecycleView.setNestedScrollingEnabled(false);
        mScrollView.setVisibility(View.VISIBLE);
        // initView branches on mIsTeacher, so onCreate must already have read the arguments. The
        // teacher or simple-app side forwards touch events and registers for scroll changes so its
        // moves get broadcast; drawing stays off until loadDataDone binds the overlay. A plain
        // student cannot slide the list and the scroll view intercepts touches, so that page only
        // follows incoming positions.
        if (mIsTeacher || RoleJudgmentHelper.getInstance().isSimpleApp()) {
            mHandWritingView.setCanDraw(false);
            setMotionEventCallback();
            mScrollView.registerScrollChangeObserver(this);
        } else {
            mSynRecycleView.setSlide(false);
            mScrollView.requestInterceptTouchEvent(true);
            mHandWritingView.setCanDraw(false);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load; the presenter answers through showCompletionData, showStuScore or
        // showGetTaskFailed.
        presenter.getNetData(mIsTeacher, mTaskId, mStudentId);
    }

    @Override
    public void showGetTaskFailed() {
        // Confirm repeats the same request, while cancel closes the hosting activity, so a failed
        // load either retries or leaves the page.
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                presenter.getNetData(mIsTeacher, mTaskId, mStudentId);
            }

            @Override
            public void onCancelClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity bean) {
        // The host activity is cast by role, so a teacher fragment must sit in SynTeaActivity and
        // a student one in SynStuActivity; a null bean shows nothing.
        if (bean != null && mIsTeacher) {
            ((SynTeaActivity) getActivity()).showMaterialInfo(bean);
        }
        if (bean != null && !mIsTeacher) {
            ((SynStuActivity) getActivity()).showMaterialInfo(bean);
        }
    }

    @Override
    public void showCompletionData(List<CompletionSingle> singleList, int mColumNum, boolean isTeaCurrentSetAnswer) {
        // The column count is stored before initAdapter, because the grid layout built there reads
        // it.
        this.mColumNum = mColumNum;
        loadDataDone();
        initAdapter(singleList, isTeaCurrentSetAnswer);
    }

    @Override
    public void showStuScore(int score, int ranking, int totalCount) {
        this.ranking = ranking;
        this.totalCount = totalCount;
        // A negative score means no score header; any score of zero or more adds one.
        if (score < 0) {
            removeScoreLayout();
        } else {
            addScoreHeadLayout(score);
        }
    }

    private void loadDataDone() {
        // The simple app binds the overlay to the student activity after a 1000 ms delay and
        // enables drawing unless the user is an assistant. If the fragment is detached during the
        // delay, getActivity returns null and the call throws; the catch swallows it.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            mHandWritingView.postDelayed(() -> {
                try {
                    ((SynStuActivity) getActivity()).bindingHandwritingViews(Collections.singletonList(mHandWritingView), false, false, false);
                    if (!RoleJudgmentHelper.getInstance().isAssistant())
                        mHandWritingView.setCanDraw(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1000);
            //学生进入课堂后群发通知
            if (isFirstSend && getActivity() != null) {
                ((SynStuActivity) getActivity()).sendOnLineNotification();
                isFirstSend = false;
            }
        } else {
            if (mIsTeacher) {
                //负责处理老师端切换数据后的相关逻辑
                if (isSynChangedStu) {
                    if (getActivity() != null)
                        ((SynTeaActivity) getActivity()).changeStuData();
                } else {
                    if (getActivity() != null)
                        ((SynTeaActivity) getActivity()).loadDataDone();
                }
                // Rebinds the overlay a second after each teacher load and turns drawing back on,
                // which undoes the setCanDraw(false) from initView or teaGetSingleStuAnswer.
                mHandWritingView.postDelayed(() -> {
                    try {
                        ((SynTeaActivity) getActivity()).bindingHandwritingView(mHandWritingView, false, true, true);
                        if (!RoleJudgmentHelper.getInstance().isAssistant())
                            mHandWritingView.setCanDraw(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 1000);
            } else {
                //学生进入课堂后群发通知
                if (isFirstSend && getActivity() != null) {
                    ((SynStuActivity) getActivity()).sendOnLineNotification();
                    isFirstSend = false;
                }
            }
        }
    }

    private void initAdapter(List<CompletionSingle> singleList, boolean isTeaCurrentSetAnswer) {
        try {
            // The adapter, grid manager and click handler are created once; later loads only
            // refresh the answer flag and the data.
            if (mCompletionCheckAdapter == null) {
                mCompletionCheckAdapter = new CompletionSynSingleStuCheckAdapter(null, getContext());
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColumNum);
                mSynRecycleView.setLayoutManager(gridLayoutManager);
                mSynRecycleView.setAdapter(mCompletionCheckAdapter);
                // hideProgress runs when the adapter reports it has finished loading, which closes
                // the progress shown by getSingleStuAnswer.
                mCompletionCheckAdapter.setLoadDataDoneListener(this::hideProgress);
                mCompletionCheckAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // Taps that come too fast are dropped, so one click cannot broadcast twice.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return;
                    }
                    if (mIsTeacher || RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        // The anchor point is a static field of the activity class that matches
                        // the role.
                        Point point = mIsTeacher ? SynTeaActivity.point : SynStuActivity.point;
                        mCurrentPosition = position;
                        Point screenMetrics = Display.getScreenMetrics(Utils.getContext());
                        // The tap is sent with list index and offset -1; a receiver's
                        // receiveSynData sees index -1 and opens the popup without scrolling its
                        // list. The sender's screen size goes along so receivers can place the
                        // popup.
                        SocketSendCompletionPosBean socketSendCompletionPosBean = new SocketSendCompletionPosBean(mTaskId, position, point, true, -1, -1, screenMetrics.x, screenMetrics.y);
                        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(socketSendCompletionPosBean)
                                .setMessageType(ISocketCode.CODE_COMPLETION_CHECK_CORRECT_ANSWER).setMessageCreateByWwz();
                        // The tap is broadcast before the local popup opens; the false flag marks
                        // the popup as opened by a local tap, not by the server.
                        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                        showCorrectAnswerDialog(view, position, point, false,0,0);
                    }
                });
            }
            mCompletionCheckAdapter.setSetCorrectAnswer(isTeaCurrentSetAnswer);
            if (singleList != null && singleList.size() > 0) {
                // Items get 1-based indexes, so a list of three blanks is numbered 1, 2 and 3,
                // each with the same row count mColumNum.
                for (int i = 0; i < singleList.size(); i++) {
                    singleList.get(i).setEachRowNum(mColumNum);
                    singleList.get(i).setIndex(i + 1);
                }
            }
            mCompletionCheckAdapter.setNewData(singleList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the score is negative, so any earlier score header is removed.
     */
    private void removeScoreLayout() {
        if (mCompletionCheckAdapter.getHeaderLayoutCount() >= 0) {
            mCompletionCheckAdapter.removeAllHeaderView();
        }
    }

    /**
     * Any existing header is removed first, so at most one score header is shown. With ranking 3
     * and totalCount 40 the rank line reads 当前第3名(共40名) in red.
     */
    private void addScoreHeadLayout(int score) {
        StuScoreHeadLayout stuScoreHeadLayout = new StuScoreHeadLayout(getActivity());
        if (mCompletionCheckAdapter.getHeaderLayoutCount() >= 0) {
            mCompletionCheckAdapter.removeAllHeaderView();
        }
        mCompletionCheckAdapter.addHeaderView(stuScoreHeadLayout);
        stuScoreHeadLayout.setTextColor(getResources().getColor(R.color.color_DB1212));
        stuScoreHeadLayout.setScoreText(R.string.choice_stu_score, score);
        stuScoreHeadLayout.setRankText(String.format(Locale.getDefault(),
                "<font color='#DB1212' font-size='18px'>当前第%d名(共%d名)</font>", ranking, totalCount));
    }

    /**
     * 老师选择学生切换数据
     *
     * @param stuId
     */
    public void teaGetSingleStuAnswer(int stuId) {
        // Marking the switch makes the next loadDataDone call changeStuData. The overlay is
        // cleared and rebound for the teacher with drawing off; the teacher path of loadDataDone
        // enables it again once the new data arrives.
        isSynChangedStu = true;
        mHandWritingView.cancelGeometryView();
        mHandWritingView.clear();
        if (mIsTeacher) {
            ((SynTeaActivity) getActivity()).bindingHandwritingView(mHandWritingView, false, true, true);
            mHandWritingView.setCanDraw(false);
        }
        mStudentId = stuId;
        presenter.getSingleStuAnswerFromNet(mTaskId, mStudentId, true);
    }

    public void setMotionEventCallback() {
        // Each touch is handed to the handwriting service with the current pen settings, except
        // while an area action type is active; those edits go out through the area listener below.
        mHandWritingView.setMotionEventCallback(motionEvent -> {
            if (HandActionTypeUtils.isAreaActionType(mHandWritingView.getActionType())) {
                return;
            }
            HandWritingIntentService.startHandWritingIntentService(motionEvent, mHandWritingView.isRubber(),
                    mHandWritingView.getDrawType().getCode(), mHandWritingView.getPenColor(),
                    mHandWritingView.getPaintSizeThreshold(), 0, mHandWritingView.isNoPathPen());
        });
        mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {

            // Created on the first save and then only its strokes string is updated, so every
            // later send reuses the same object.
            private Gs mGs;

            @Override
            public void onSaveGeometry(HandWritingView view) {
                // Only the geometry strokes are read, and then sent over the channel with the
                // presenter's user role.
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
        mHandWritingView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {

            @Override
            public void onSave(RectF rectF, int type, float scaleWidth, float scaleHeight) {
                // The selected rectangle, action type and scale factors are sent as one area
                // record for this task.
                AreaStrokes areaStrokes = new AreaStrokes(mTaskId, type, scaleWidth, scaleHeight, rectF, presenter.getUserRole() == 2);
                SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(), true, areaStrokes);
            }

            @Override
            public void onCancel(int type) {
            }
        });
    }

    @Override
    public SynCompletionSingleStuCheckPresenter initPresenter() {
        return new SynCompletionSingleStuCheckPresenter();
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        // Each action string picks a branch, and most branches drop data whose task id differs
        // from mTaskId. The casts assume each action carries its matching bean; the wrapped
        // branches swallow errors, so a bad payload is logged and ignored.
        super.onMsgEvent(action, data);
        // When the simple app is told to switch students, the name is shown on the student
        // activity and that student's answers are reloaded.
        if ("action_socket_topic_simple_change_student_answer".equals(action)) {
            try {
                SynchronousBean changeStudentDataBean = (SynchronousBean) data;
                if (mTaskId.equals(changeStudentDataBean.getTaskId())) {
                    ((SynStuActivity) getActivity()).showStudentName(changeStudentDataBean.getStuName());
                    getSingleStuAnswer(changeStudentDataBean.getStuId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_completion_check_correct_answer".equals(action)) {
            try {
                SocketSendCompletionPosBean socketSendCompletionPosBean = (SocketSendCompletionPosBean) data;
                if (mTaskId.equals(socketSendCompletionPosBean.getTaskId())) {
                    receiveSynData(socketSendCompletionPosBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_syn_channel_action".equals(action)) {
            // Real-time strokes are restored onto the overlay with no task check in this branch.
            RestoreStokesBean restoreStokes = (RestoreStokesBean) data;
            try {
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreStokes.getStokes(),mHandWritingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("action_socket_tea_send_geometry_stokes_gs")) {
            Gs gs = (Gs) data;
            // Data is skipped when isM() is true. After the geometry is restored and scaled to
            // mAreaWidth by mAreaHeight, it is sent on again only when isS() is true and the user
            // role is 1.
            if (TextUtils.equals(mTaskId, gs.getTaskId()) && !gs.isM()) {
                HLog.d("SynCompletionCheckFragment", "同步: 学生收到老师发的图形笔迹");
                boolean s = gs.isS();
                RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, gs.getSto(), gs.getWidth(), gs.getHeight(), mAreaWidth, mAreaHeight);
                if (s && presenter.getUserRole() == 1) {
                    SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), true, gs);
                }
            }
        } else if (action.equals("action_socket_tea_send_area_stokes")) {
            AreaStrokes areaStrokes = (AreaStrokes) data;
            // Follows the same rules as the geometry branch: skip on isM(), restore scaled to the
            // local area, and forward only when isS() is set and the role is 1.
            if (TextUtils.equals(mTaskId, areaStrokes.getTaskId()) && !areaStrokes.isM()) {
                HLog.d(TAG, "同步: 学生收到老师发的区域操作");
                boolean isSentClient = areaStrokes.isS();
                RestoreStrokesManager.getInstance().restoreAreaStrokes(mHandWritingView, areaStrokes, areaStrokes.getWidth(), areaStrokes.getHeight(), mAreaWidth, mAreaHeight);
                if (isSentClient && presenter.getUserRole() == 1) {
                    SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(), true, areaStrokes);
                }
            }
        } else if ("action_socket_completion_recycle_view_scroll_to_position".equals(action)) {
            // Carries the popup list scroll from the teacher, and receiveSynData applies it only
            // on a student page.
            SynTransferDataBean transferDataBean = (SynTransferDataBean) data;
            try {
                if (transferDataBean.getTaskId().equals(mTaskId)) {
                    receiveSynData(transferDataBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_student_syn_feedback_to_teacher".equals(action)) {
            try {
                // Only a teacher replies: current strokes and scroll position go to the student
                // ids named in the feedback.
                if (mIsTeacher) {
                    SynStuFeedbackToTeaBean stuFeedbackToTeaBean = (SynStuFeedbackToTeaBean) data;
                    String stuIds = stuFeedbackToTeaBean.getStuIds();
                    ChannelPageInfoBean pageInfoBean = new ChannelPageInfoBean(mTaskId, false,
                            0, mHandWritingView.getStrokes(), mScrollView.getScrollX(),
                            mScrollView.getScrollY(),
                            false);
                    SynChannelManager.getInstance().sendOnePageInfo(1, true, pageInfoBean, stuIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_scroll_view_position".equals(action)) {
            try {
                SynScrollViewPosition scrollViewPosition = (SynScrollViewPosition) data;
                if (scrollViewPosition.getTaskId().equals(mTaskId) && !scrollViewPosition.isM()) {
                    float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                    // The observer is detached during the programmatic scroll, so onScrollChange
                    // does not broadcast the incoming position back; re-registering afterwards
                    // also arms it on a student page, where onScrollChange sends nothing unless
                    // the app is the simple app.
                    mScrollView.registerScrollChangeObserver(null);
                    // A non-simple teacher uses the values as sent, while every other page
                    // multiplies them by scareSize; with scareSize 1.5 an x of 200 scrolls to 300.
                    if (mIsTeacher && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        mScrollView.scrollTo(scrollViewPosition.getScrollX(), scrollViewPosition.getScrollY());
                    } else {
                        mScrollView.scrollTo(scrollViewPosition.getScrollX() * scareSize, scrollViewPosition.getScrollY() * scareSize);
                    }
                    mScrollView.registerScrollChangeObserver(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfo) {
        super.restorePageAnswerInfo(channelPageInfo);
        // Only a student page restores saved strokes and scroll; the scroll is scaled by scareSize
        // with the observer detached, as in onMsgEvent.
        if (!mIsTeacher) {
            try {
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, channelPageInfo.getS());
                float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                mScrollView.registerScrollChangeObserver(null);
                mScrollView.scrollTo(channelPageInfo.getSx() * scareSize, channelPageInfo.getSy() * scareSize);
                mScrollView.registerScrollChangeObserver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取单个流题目的图片资源以及老师和学生的答案
     *
     * @param studentId 学生的id
     */
    public void getSingleStuAnswer(int studentId) {
        // The progress shown here is hidden by the adapter's load-done listener set in
        // initAdapter. A student page clears its strokes first; a teacher's overlay is cleared by
        // teaGetSingleStuAnswer instead.
        showProgress();
        isSynChangedStu = true;
        if (!mIsTeacher) {
            mHandWritingView.clear();
        }
        presenter.getSingleStuAnswerFromNet(mTaskId, studentId, false);
    }

    /**
     * 接收宽高转换后的数据
     *
     * @param socketSendCompletionPosBean socketSendCompletionPosBean
     */
    private void receiveSynData(SocketSendCompletionPosBean socketSendCompletionPosBean) {
        // A false show flag only closes an open popup.
        if (socketSendCompletionPosBean.isShow()) {
            int position = socketSendCompletionPosBean.getPosition();
            float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
            // The data position is shifted by any header to find the row. A row that is off screen
            // has no view, and then no popup is shown, though the popup list scroll below still
            // runs if a popup is already open.
            View childView = mSynRecycleView.getLayoutManager().findViewByPosition(position + mCompletionCheckAdapter.getHeaderLayoutCount());
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                mAnswerPopupWindow.setOnDismissListener(null);
                mAnswerPopupWindow.dismiss();
            }
            if (childView != null) {
                showCorrectAnswerDialog(childView, position, socketSendCompletionPosBean.getPoint(),
                        true, socketSendCompletionPosBean.getTeaScreenX(), socketSendCompletionPosBean.getTeaScreenY());
            }
            // On the tap path the index is -1, so only the popup opens. The replay from
            // sendPageAnswerInfo carries the teacher's list position, and its offset is multiplied
            // by scareSize; an offset of 40 with scareSize 1.5 becomes 60.
            int adapterPosition = socketSendCompletionPosBean.getIndex();
            if (adapterPosition != -1) {
                if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                    mAnswerPopupWindow.smoothMoveToPosition(adapterPosition, (int) (socketSendCompletionPosBean.getOffset() * scareSize));
                }
            }
        } else {
            // Plain dismiss keeps the listener, which broadcasts a close only from a teacher or
            // simple-app page.
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                mAnswerPopupWindow.dismiss();
            }
        }
    }

    /**
     * 接收展开弹窗的宽高转换后的参数
     *
     * @param data
     */
    public void receiveSynData(SynTransferDataBean data) {
        // Applied only on a student page, only for code 2, and only while a popup is open; the
        // offset is scaled by scareSize and cast to int.
        if (!mIsTeacher && data.getCode() == 2) {
            int index = data.getIndex();
            if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
                float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                int offset = (int) (data.getOffset() * scareSize);
                mAnswerPopupWindow.smoothMoveToPosition(index, offset);
            }
        }
    }


    /**
     * 显示正确答案的弹窗
     *
     * @param view
     * @param position
     * @param point
     * @param eomateServer true 学生收到服务器数据 将老师点击的item跳转
     */
    private void showCorrectAnswerDialog(View view, int position, Point point, boolean eomateServer, int screenx, int screeny) {
        // The answers come from the presenter by blank position. With none, a toast is shown; with
        // exactly one, the event is only logged and no popup opens; with two or more, a new popup
        // replaces the field's reference.
        List<String> correctAnswerStrList = presenter.getCurrentTeaAnswer(position);
        if (Utils.isListEmpty(correctAnswerStrList)) {
            ToastUtils.showShort("该空没有设置正确答案!");
        } else {
            if (correctAnswerStrList.size() == 1) HLog.d(TAG, "单个答案不弹窗！");
            else {
                // The constructor flag is true only for a popup opened from server data on a plain
                // student page, not a teacher or simple-app page.
                mAnswerPopupWindow = new SetAnswerSynPopupWindow(getContext(), view,
                        eomateServer && !mIsTeacher && !RoleJudgmentHelper.getInstance().isSimpleApp());
                mAnswerPopupWindow.initData(correctAnswerStrList, mCompletionCheckAdapter.getWidth());
                mAnswerPopupWindow.show(point,screenx, screeny);
                // Only the teacher records the list scroll and broadcasts it, so students follow
                // it through the scroll-to-position action handled in onMsgEvent.
                mAnswerPopupWindow.setScrollPositionListenter((position1, offset) -> {
                    if (mIsTeacher) {
                        mCurrentRvPosition = position1;
                        mCurrentRvOffset = offset;
                        SynchronousDataHelper.getInstance().teaSendRecycleViewSynData(position1, offset, mTaskId, ISocketCode.CODE_COMPLETION_RECYCLE_VIEW_SCROLL_TO_POSITION);
                    }
                });
                // Closing the popup on a teacher or simple-app page broadcasts a hide message,
                // which makes receivers dismiss theirs.
                mAnswerPopupWindow.setOnDismissListener(() -> {
                    if (mIsTeacher || RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        SocketSendCompletionPosBean socketSendCompletionPosBean = new SocketSendCompletionPosBean(mTaskId, false);
                        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(socketSendCompletionPosBean)
                                .setMessageType(ISocketCode.CODE_COMPLETION_CHECK_CORRECT_ANSWER).setMessageCreateByWwz();
                        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                    }
                });
            }
        }
    }


    @Override
    public void onScrollChange(int x, int y) {
        // The simple app divides by scareSize before sending to all, so a scroll of 300 with
        // scareSize 1.5 goes out as 200. A teacher sends raw values, and other pages send nothing.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
            SynChannelManager.getInstance().sendAllScrollViewPosition(true, new SynScrollViewPosition(mTaskId, false, (int) (x / scareSize), (int) (y / scareSize)));
        } else if (mIsTeacher)
            SynChannelManager.getInstance().sendScrollViewPosition(1, true, new SynScrollViewPosition(mTaskId, false, x, y));
    }

    @Override
    public void sendPageAnswerInfo(String studentIds) {
        // Sent only when the teacher has a popup open; it rebuilds the last tap with the
        // remembered list position and offset and targets just the given students.
        if (mIsTeacher && mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            Point screenMetrics = Display.getScreenMetrics(Utils.getContext());
            SocketSendCompletionPosBean socketSendCompletionPosBean =
                    new SocketSendCompletionPosBean(mTaskId, mCurrentPosition, SynTeaActivity.point, true,
                            mCurrentRvPosition, mCurrentRvOffset,screenMetrics.x,screenMetrics.y);
            SocketMessage message = new SocketMessage();
            message.setDataBean(socketSendCompletionPosBean);
            message.setMessageType(ISocketCode.CODE_COMPLETION_CHECK_CORRECT_ANSWER);
            message.setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, studentIds);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The dismiss listener is still attached here, so on a teacher page closing on detach also
        // broadcasts a hide.
        if (mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            mAnswerPopupWindow.dismiss();
        }
    }

    @Override
    public List<? extends HandWritingView> getHandWritingViewList() {
        return Collections.singletonList(mHandWritingView);
    }

    @Override
    public void clearHandwritingMark() {
        // The overlay may not be bound yet when this is called, so a null view is skipped.
        if(mHandWritingView!=null){
            mHandWritingView.clearMark();
        }
    }
}
