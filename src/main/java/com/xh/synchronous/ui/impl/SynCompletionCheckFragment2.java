/*
 * Shows a fill-in-the-blank answer sheet as a grid of blanks inside a scroll view, with a
 * handwriting layer over it, and keeps that layer and the scroll position in step between teacher,
 * student and large-screen clients. onCreate and getBundleData read the task id, role flags and
 * area size from the arguments. initView then finds the views and runs a role-specific setup that
 * asks the presenter for the task detail. Presenter results come back through the
 * ICompletionCheckView callbacks, such as showCompletionData, which fills the adapter and binds
 * the handwriting view to the host activity. Incoming channel messages arrive in onMsgEvent and
 * are filtered by mTaskId. scrollRecorder is unregistered around each scroll applied from a
 * message, so that scroll is not sent back out.
 */
package com.xh.synchronous.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelCompletionBean;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendCompletionPosBean;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.AppManager;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.WorkListDialogFragment;
import com.xh.sync_module.R;
import com.xh.synchronous.adapter.SynCompletionCheckAdapter;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.presenter.impl.CompletionCheckPresenter;
import com.xh.input.tea.teacher.ui.ICompletionCheckView;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.completion.teacher.fragment.SetAnswerDialogFragment;
import com.xh.tea.completion.widget.SetAnswerPopupWindow;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 填空题
 */
public class SynCompletionCheckFragment2 extends BaseSynFragment<ICompletionCheckView, CompletionCheckPresenter> implements ICompletionCheckView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecycleView;
    private DrawableScrollView mScrollView;
    private SyncHandWritingView mHandWritingView;

    /**
     * Local drawing-area size, 0 when the argument is absent. Restoring geometry or area strokes
     * scales from the sender's width and height to this size.
     */
    private int mAreaWidth;
    private int mAreaHeight;

    /**
     * Messages are matched against this id, so strokes and scrolls meant for another page are
     * ignored.
     */
    private String mTaskId;
    private boolean mFromPrepareDeskTop;
    /**
     * Attached to the TaskDetail broadcast by setMaterialRelation so the desktop list can find the
     * entry to refresh.
     */
    private int mPositionInDeskTopAdapter;
    /**
     * Defaults to true when the "user_role" argument is missing, so a bundle without it behaves as
     * the teacher side.
     */
    private boolean mIsTeacher;
    /**
     * Grid span count and per-item row count. showCompletionData sets it before initAdapter reads
     * it. The GridLayoutManager is built only once, with the value current at that first call.
     */
    private int mColumNum;
    private SetAnswerPopupWindow mAnswerPopupWindow;
    private SynCompletionCheckAdapter mCompletionCheckAdapter;
    private ImageView mStudentIv;
    /**
     * Topic index from the last enterDetail. It is re-sent to a student who reports back while the
     * detail screen is open.
     */
    private int currentPosition;

    /**
     * No code here reassigns it, so the dialog opens with type 1 and its item clicks pass the
     * mType == 1 check.
     */
    private int mType = 1;
    private boolean mIsSetAnswerState = false;//教师是否是设置答案状态
    /**
     * Stored by setRefreshUi. It reaches the adapter only on the next initAdapter call.
     */
    private boolean isHaveCorrectAnswer = false;
    private boolean isStartRevising = false;//客户端是否进入订正
    private SetAnswerDialogFragment mSetAnswerDialogFragment;

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_completion_check2;
    }

    @Override
    protected void getBundleData() {
        // Missing keys leave both sizes at 0, the getInt default.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mAreaWidth = bundle.getInt("syn_area_width");
            mAreaHeight = bundle.getInt("syn_area_height");
        }
    }

    @Override
    public void initView() {
        findView();
        initState();
        // When opened from the prepare desktop, the student-list button is hidden.
        if (mFromPrepareDeskTop) {
            mStudentIv.setVisibility(View.GONE);
        }
    }

    private void findView() {
        mRecycleView = generateFindViewById(R.id.completion_teacher_arrange_topic_check_rv);
        // The grid does not scroll on its own inside the DrawableScrollView. Scrolling happens in
        // the outer view, and that offset is what gets recorded and synced.
        mRecycleView.setNestedScrollingEnabled(false);
        mScrollView = generateFindViewById(R.id.completion_scroll_view);
        mHandWritingView = generateFindViewById(R.id.syn_hand_writing_view);
        mStudentIv = generateFindViewById(R.id.completion_check_student_list_tv);
        Drawable rightDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name);
        mStudentIv.setImageDrawable(rightDrawable);
        mStudentIv.setOnClickListener(this);
    }

    @Override
    public CompletionCheckPresenter initPresenter() {
        return new CompletionCheckPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The popup window belongs to the host window, so it is dismissed here rather than left
        // showing after the fragment detaches.
        if ((null != mAnswerPopupWindow) && mAnswerPopupWindow.isShowing()) {
            mAnswerPopupWindow.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTaskId = bundle.getString("taskId");
            mFromPrepareDeskTop = bundle.getBoolean("fromPrepareDeskTop");
            mPositionInDeskTopAdapter = bundle.getInt("adapter_position_in_desktop");
            mIsTeacher = bundle.getBoolean("user_role", true);
        }
    }

    /**
     * 填空题展示正确答案框
     */
    private void showCorrectAnswerDialog(View view, int position, Point point) {
        // position is zero-based and the presenter takes a one-based blank number, so tapping
        // position 0 asks for the answers of blank 1. An empty or null list shows a toast instead
        // of the popup.
        final List<String> addCorrectAnswer = presenter.getCurrentTeaAnswer(position + 1);
        if (!Utils.isListEmpty(addCorrectAnswer)) {
            mAnswerPopupWindow = new SetAnswerPopupWindow(getContext(), view, false);
            mAnswerPopupWindow.initData(addCorrectAnswer, mCompletionCheckAdapter.getWidth());
            mAnswerPopupWindow.show(point);
        } else {
            ToastUtils.showShort("该空没有设置正确答案!");
        }
    }

    @Override
    public void showCompletionData(final List<CompletionSingle> completionSingles, int columNum) {
        // Must be set before initAdapter, which uses it for the grid span and each item's row
        // count.
        mColumNum = columNum;
        initAdapter(completionSingles);//答案列表数据
        // Teacher side: tells the activity loading is done, then binds the handwriting view after
        // 1000 ms. Drawing is enabled only when the current role is not assistant. Any exception
        // inside the delayed block, such as a null activity once the fragment is gone, is caught
        // and only printed.
        if (mIsTeacher) {
            ((SynTeaActivity) getActivity()).loadDataDone();
            mHandWritingView.postDelayed(() -> {
                try {
                    ((SynTeaActivity) getActivity()).bindingHandwritingView(mHandWritingView, false, false, true);
                    mHandWritingView.setCanDraw(!RoleJudgmentHelper.getInstance().isAssistant());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1000);
        } else if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            // On the large-screen app the binding happens only if the host is a SynStuActivity.
            // Drawing is again disabled for assistants. Other student clients are not bound here.
            mHandWritingView.postDelayed(() -> {
                try {
                    if (getActivity() instanceof SynStuActivity) {
                        ((SynStuActivity) getActivity()).bindingHandwritingViews(Collections.singletonList(mHandWritingView), false, false, false);
                    }
                    mHandWritingView.setCanDraw(!RoleJudgmentHelper.getInstance().isAssistant());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1000);
        }
    }

    private void initState() {
        mHandWritingView.setVisibility(View.VISIBLE);
        // Drawing starts off. It is turned on later by the delayed binding above or by
        // onHiddenChanged.
        mHandWritingView.setCanDraw(false);//填空题都不可以做答
        // Large-screen app: forwards local strokes, records scrolls like the teacher, and
        // announces itself online when hosted by a SynStuActivity.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {//区分大小屏幕
            setMotionEventCallback();
            mScrollView.registerScrollChangeObserver(scrollRecorder);
            if (getActivity() instanceof SynStuActivity) {
                ((SynStuActivity) getActivity()).sendOnLineNotification();
            }
        } else if (!mIsTeacher) {//学生端不可以滑动
            // Ordinary student client: touch scrolling is blocked, so its position changes only
            // through teacher scroll messages or page restore.
            mScrollView.requestInterceptTouchEvent(true);//禁止滑动
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        } else {
            setMotionEventCallback();
            // Teacher client: loads the current material relation as well as wiring stroke
            // forwarding and scroll recording.
            presenter.getCurrentRelation();
            mScrollView.registerScrollChangeObserver(scrollRecorder);
        }
        // Every branch ends by requesting the task detail for this task and role.
        presenter.getTaskDetail(mTaskId, mIsTeacher);//获取任务信息
    }

    public void setMotionEventCallback() {
        // Each raw motion event is passed to the handwriting service with the current rubber flag,
        // draw type code, pen colour, size threshold and no-path flag. Events are skipped while
        // the view is in an area action type, because those go out through the area listener's
        // onSave.
        mHandWritingView.setMotionEventCallback(motionEvent -> {
            if (HandActionTypeUtils.isAreaActionType(mHandWritingView.getActionType())) {
                return;
            }

            HandWritingIntentService.startHandWritingIntentService(
                    motionEvent,
                    mHandWritingView.isRubber(),
                    mHandWritingView.getDrawType().getCode(),
                    mHandWritingView.getPenColor(),
                    mHandWritingView.getPaintSizeThreshold(),
                    0,
                    mHandWritingView.isNoPathPen());
        });

        mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            // Created on the first save and then reused, with only its stroke string replaced. Its
            // last constructor argument is true when the presenter's user role is 2.
            Gs mGs;

            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                String geometryStrokesOnly = handWritingView.getGeometryStrokesOnly();
                if (mGs == null) {
                    mGs = new Gs(mTaskId, geometryStrokesOnly, presenter.getUserRole() == 2);
                } else {
                    mGs.setSto(geometryStrokesOnly);
                }
                SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), true, mGs);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {
            }
        });

        mHandWritingView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF mSelectedRect, int mPointerId, float mDownX, float mDownY) {
                // Each save builds a new AreaStrokes from the selected rectangle, pointer id and
                // down point, and sends it with the current user role.
                AreaStrokes strokes = new AreaStrokes(mTaskId, mPointerId, mDownX, mDownY, mSelectedRect, presenter.getUserRole() == 2);
                SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(), true, strokes);
            }

            @Override
            public void onCancel(int mPointerId) {
            }
        });
    }

    @Override
    public void onMsgEvent(String msgType, Object object) {
        // The base class handles the message first. The branches below then match on the type
        // string.
        super.onMsgEvent(msgType, object);
        if ("action_socket_completion_check_correct_answer".equals(msgType)) {
            try {
                SocketSendCompletionPosBean bean = (SocketSendCompletionPosBean) object;
                mTaskId.equals(bean.getTaskId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_syn_channel_action".equals(msgType)) {
            // Real-time strokes are restored straight onto the view, with no task id check.
            // Failures during restore are only printed.
            RestoreStokesBean restoreStokesBean = (RestoreStokesBean) object;
            try {
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreStokesBean.getStokes(), mHandWritingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msgType.equals("action_socket_tea_send_geometry_stokes_gs")) {//图形笔迹
            Gs gs = (Gs) object;
            // Applies only when the task id matches and isM() is false. The strokes are rescaled
            // from the sender's width and height to mAreaWidth and mAreaHeight.
            if (TextUtils.equals(mTaskId, gs.getTaskId()) && !gs.isM()) {//判断是不是本页面的同步
                HLog.d("SynCompletionCheckFragment", "同步: 学生收到老师发的图形笔迹");
                boolean s = gs.isS();
                RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, gs.getSto(), gs.getWidth(), gs.getHeight(), mAreaWidth, mAreaHeight);
                // When isS() is true and the user role is 1, the same Gs object is sent on again
                // after being applied.
                if (s && presenter.getUserRole() == 1) {
                    SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), true, gs);
                }
            }
        } else if (msgType.equals("action_socket_tea_send_area_stokes")) {//区域操作笔迹
            AreaStrokes areaStrokes = (AreaStrokes) object;
            if (TextUtils.equals(mTaskId, areaStrokes.getTaskId()) && !areaStrokes.isM()) {//判断是不是本页面的同步
                HLog.d("SynCompletionCheckFragment", "同步: 学生收到老师发的区域操作");
                boolean s = areaStrokes.isS();
                RestoreStrokesManager.getInstance().restoreAreaStrokes(mHandWritingView, areaStrokes, areaStrokes.getWidth(), areaStrokes.getHeight(), mAreaWidth, mAreaHeight);
                // Same relay rule as the geometry branch: with isS() set and user role 1, the
                // received area operation is sent on after restoring it.
                if (s && presenter.getUserRole() == 1) {
                    SynChannelManager.getInstance().sendAreaStokes(presenter.getUserRole(), true, areaStrokes);
                }
            }
        } else if ("action_socket_completion_recycle_view_scroll_to_position".equals(msgType)) {
            SynTransferDataBean bean = (SynTransferDataBean) object;
            try {
                bean.getTaskId().equals(mTaskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_student_syn_feedback_to_teacher".equals(msgType)) {
            try {
                // Teacher only. When students report in, the presenter sends its data. The current
                // strokes and scroll offsets then go as one page snapshot to exactly those stuIds.
                if (mIsTeacher) {
                    String stuIds = ((SynStuFeedbackToTeaBean) object).getStuIds();
                    presenter.sendData();
                    ChannelPageInfoBean channelPageInfoBean = new ChannelPageInfoBean(mTaskId, false, 0, mHandWritingView.getStrokes(), mScrollView.getScrollX(), mScrollView.getScrollY(), false);
                    SynChannelManager.getInstance().sendOnePageInfo(1, true, channelPageInfoBean, stuIds);
                    //如果当前在详情界面，那么需要把内容发给学生,恢复进入详情
                    Fragment detail = getFragmentManager().findFragmentByTag("synCompletionDetail");
                    // If the detail fragment is showing, the start-detail message is rebuilt from
                    // currentPosition and the full adapter list. "action_recover_start_send" is
                    // posted 500 ms later with the same stuIds. A null fragment manager or a wrong
                    // object type ends in the catch block.
                    if (null != detail && !detail.isHidden()) {
                        List<CompletionSingle> data = mCompletionCheckAdapter.getData();
                        SynCommonDetailBean.SynStartDetailBean bean = new SynCommonDetailBean.SynStartDetailBean(currentPosition, data.size(), data);
                        SynchronousDataHelper.getInstance().sendStartSynCompletionDetail(bean);
                        mRecycleView.postDelayed(() -> ContextMessage.sendMsg("action_recover_start_send", stuIds), 500);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_scroll_view_position".equals(msgType)) {//学生收到老师的滚动消息
            try {
                SynScrollViewPosition scrollViewPosition = (SynScrollViewPosition) object;
                if (scrollViewPosition.getTaskId().equals(mTaskId) && !scrollViewPosition.isM()) {
                    LLog.d("xhhyj", "sendScrollViewPosition: 收到单个滚动事件" + scrollViewPosition.toString());
                    // A teacher on the normal app applies the offsets as received. Others multiply
                    // by the scale, so with 1.5 a received (0, 200) scrolls to (0, 300).
                    // scrollRecorder divides by the same factor when sending.
                    float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                    // scrollRecorder is detached for the duration of scrollTo, so the position
                    // just received is not sent back out as a local scroll.
                    mScrollView.registerScrollChangeObserver(null);
                    if (mIsTeacher && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        mScrollView.scrollTo(scrollViewPosition.getScrollX(), scrollViewPosition.getScrollY());
                    } else {
                        mScrollView.scrollTo(scrollViewPosition.getScrollX() * scareSize, scrollViewPosition.getScrollY() * scareSize);
                    }
                    mScrollView.registerScrollChangeObserver(scrollRecorder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("online_handwriting_download_complete".equals(msgType)) {
            String materialId = (String) object;
            // The download message carries a material id. It is used only when it equals this task
            // id, and the entity is then read from the database and shown.
            if (!TextUtils.isEmpty(mTaskId) && mTaskId.equals(materialId)) {
                MaterialInfoEntity materialInfo = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (null != materialInfo) {
                    showMaterialInfo(materialInfo);
                }
            }
        } else if ("ACTION_SOCKET_SYN_COMPLETION_CHECK_DATA".equals(msgType)) {//同步数据到学生端
            // The payload is a JSON answer sheet. A null parse result is skipped, otherwise the
            // grid is rebuilt with its questions and row count.
            CompletionAnswerSheetBean bean = GsonUtil.fromJson(CompletionAnswerSheetBean.class, (String) object);
            if (null != bean) {
                showCompletionData(bean.getQuestions(), bean.getEachRowNum());
            }
        } else if ("action_start_completion_detail".equals(msgType)) {
            // The large-screen app never opens the detail here. Other clients hand the start bean
            // to a SynStuActivity host.
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                HLog.d("xhhyj", "大屏不进入填空题详情");
            } else {
                SynStuActivity ac = ((SynStuActivity) getActivity());
                if (null != ac) {
                    LogUtils.e("cb","学生进入了同步");
                    ac.synCompletionDetail((SynCommonDetailBean.SynStartDetailBean) object);
                }
            }
        } else if ("action_start_completion_detail_simple".equals(msgType)) {
            // The simple variant goes through enterDetail, which expects a SynTeaActivity host.
            SynCommonDetailBean.SynStartDetailBean bean = (SynCommonDetailBean.SynStartDetailBean) object;
            enterDetail(bean);
        }
    }

    @Override
    public void setRefreshUi(boolean isTeacherSet, boolean isStartRevising) {
        // Only stores the flags. The adapter sees isHaveCorrectAnswer on the next initAdapter
        // call.
        this.isHaveCorrectAnswer = isTeacherSet;
        this.isStartRevising = isStartRevising;
    }

    @Override
    public void setAnswerSuccess() {
        // Broadcasts status 1 and toggles set-answer mode. Since setChangeAnswerState saves only
        // while the mode is true, a save started there ends with the mode false, and the adapter
        // is told.
        sendStateToStu(mTaskId, 1);
        setAnswerState();
        mCompletionCheckAdapter.setSetAnswerState(mIsSetAnswerState);
    }

    private void sendStateToStu(String taskId, int status) {
        // status travels in a ChannelCompletionBean to all clients. Callers here use 1 after
        // answers are saved and 2 after revising starts.
        ChannelCompletionBean channelCompletionBean = new ChannelCompletionBean(taskId, status);
        SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(channelCompletionBean)
                .setMessageType(ISocketCode.CODE_COMPLETION_SET_CORRECT_ANSWER)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    public void setRevisingSuccess() {
        sendStateToStu(mTaskId, 2);
        // Also used by jumpToSingleCheckActivity, which puts this flag in its extras.
        isStartRevising = true;
    }

    @Override
    public void refreshCompletionData(List<CompletionSingle> completionSingles, boolean isCheckBySort) {
        // Null or empty input leaves the adapter data unchanged. Otherwise items are renumbered
        // from 1, so three items get indices 1, 2 and 3, and each is given mColumNum.
        if (completionSingles != null && completionSingles.size() > 0) {
            for (int i = 0; i < completionSingles.size(); i++) {
                CompletionSingle completionSingle = completionSingles.get(i);
                completionSingle.setEachRowNum(mColumNum);
                completionSingle.setIndex(i + 1);
            }
            mCompletionCheckAdapter.setNewData(completionSingles);
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // Null is ignored. A non-null entity is passed to the teacher or student host activity
        // according to mIsTeacher.
        if (null != materialInfoEntity) {
            if (mIsTeacher) {
                ((SynTeaActivity) getActivity()).showMaterialInfo(materialInfoEntity);
            } else {
                ((SynStuActivity) getActivity()).showMaterialInfo(materialInfoEntity);
            }
        }
    }

    @Override
    public void getMaterialSuccess(MaterialInfoEntity materialInfoEntity) {
        // Broadcasts the attached material, tagged with this task id, to every client.
        SocketSendMaterialBean bean = new SocketSendMaterialBean(mTaskId);
        bean.setMaterialInfoEntity(materialInfoEntity);
        SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(bean)
                .setMessageType(ISocketCode.CODE_ATTACH_MATERIAL)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean);
        // Students only. The total strokes are restored at once. The scroll is posted so it runs
        // on a later pass of the view's message queue, scaled like the scroll message and with
        // scrollRecorder detached.
        if (!mIsTeacher) {
            try {
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, channelPageInfoBean.getS());
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                        mScrollView.registerScrollChangeObserver(null);
                        mScrollView.scrollTo(channelPageInfoBean.getSx() * scareSize, channelPageInfoBean.getSy() * scareSize);
                        mScrollView.registerScrollChangeObserver(scrollRecorder);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMaterialRelation(boolean success, MaterialInfoEntity materialInfoEntity) {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
        if (taskDetail != null) {
            // On success the relation is the material's type, otherwise 0. If the material's own
            // task detail is marked from PPT (1), the value becomes 8 instead, so a type 3
            // material gives 3 normally and 8 when from PPT. The entity is read only when success
            // is true.
            taskDetail.setIsRelated(success ? materialInfoEntity.getType() : 0);
            if (success) {
                TaskDetail mm = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialInfoEntity.getMaterialId());
                if (mm != null && mm.getIsFromPPT() == 1) {
                    taskDetail.setIsRelated(8);
                }
            }
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
            // The desktop position is set after updateTaskDetail, so it goes out with the
            // broadcast but is not part of that update call.
            taskDetail.setAdapterPosition(mPositionInDeskTopAdapter);
            ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
        }
    }

    @Override
    public void showTaskDeleted() {
        // Single-button dialog. Confirming finishes the host activity.
        CommonDialogHelper.getInstance().setMsgContent(getResources().getString(R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                    }

                    @Override
                    public void firstButtonClick() {
                        getActivity().finish();
                    }
                })
                .showSingleDialog(false);
    }

    public void setAnswerState() {//切换设置答案状态
        // Plain toggle. Callers rely on each call flipping the current value.
        mIsSetAnswerState = !mIsSetAnswerState;
    }

    private void initAdapter(final List<CompletionSingle> completionSingles) {//填空题的展示数据
        // Adapter and grid are created once, with empty data and the current column count. Later
        // calls reuse them and only replace the data.
        if (mCompletionCheckAdapter == null) {
            mCompletionCheckAdapter = new SynCompletionCheckAdapter(null, getContext());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColumNum);
            mRecycleView.setLayoutManager(gridLayoutManager);
            mRecycleView.setAdapter(mCompletionCheckAdapter);
        }
        // Only a teacher on the normal app gets item clicks. The listener is reset on each call so
        // it uses the latest list. Rapid repeat clicks are dropped.
        if (mIsTeacher && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            mCompletionCheckAdapter.setOnItemClickListener((adapter1, view1, position) -> {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                enterDetail(new SynCommonDetailBean.SynStartDetailBean(position, completionSingles.size(), completionSingles));
            });
        }
        // Passes the last value stored by setRefreshUi to the adapter.
        mCompletionCheckAdapter.setSetCorrectAnswer(isHaveCorrectAnswer);
        // Same renumbering as refreshCompletionData. Null or empty input keeps the previous data.
        if (completionSingles != null && completionSingles.size() > 0) {
            for (int i = 0; i < completionSingles.size(); i++) {
                CompletionSingle completionSingle = completionSingles.get(i);
                completionSingle.setEachRowNum(mColumNum);
                completionSingle.setIndex(i + 1);
            }
            mCompletionCheckAdapter.setNewData(completionSingles);
        }
    }

    private void enterDetail(SynCommonDetailBean.SynStartDetailBean bean) {
        if (null != bean) {
            // Remembered so a student who reports later can be sent back to the same topic. The
            // log line reads the blank at that index, so the index must be within the bean's blank
            // list.
            currentPosition = bean.getTopicIndex();
            SynTeaActivity ac = (SynTeaActivity) getActivity();
            if (null != ac) {
                LogUtils.e("cb","index:"+ bean.getBlanks().get(currentPosition).getIndex());
                ac.synCompletionDetail(bean);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the task detail the same way initState does.
        presenter.getTaskDetail(mTaskId, mIsTeacher);//获取任务信息
    }

    @Override
    public void hideSwipeRefresh() {
    }

    public void getStudentAnswer() {
        presenter.getStudentAnswer(mTaskId, true);
    }

    @Override
    public void onClick(View v) {
        // Every path, including the quick-click and no-network early returns, reports the click to
        // the analytics helper before leaving.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (getHasNoNetWorkStatus()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.completion_check_student_list_tv) {//教师：学生列表
            // Student-list button: opens the dialog with the presenter's unfinished and finished
            // student lists.
            ArrayList<StudentAnswerInfo> unFinishStuList = presenter.getUnFinishStuList();
            showStudentListDialog(mType, unFinishStuList, presenter.getFinishStuList());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showStudentListDialog(int type, ArrayList<StudentAnswerInfo> unFinishStuList, ArrayList<StudentAnswerInfo> finishStuList) {
        try {
            // Uses the current activity from AppManager, not this fragment's host. Any dialog
            // already under the same tag is removed first, so only one is added under that tag.
            FragmentManager supportFragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment studentListDialogFragment = supportFragmentManager.findFragmentByTag("StudentListDialogFragment");
            if (null != studentListDialogFragment) {
                supportFragmentManager.beginTransaction().remove(studentListDialogFragment).commitAllowingStateLoss();
            }
            WorkListDialogFragment fragment = WorkListDialogFragment.newInstance(type, 2, mTaskId);
            fragment.setOnItemClickListener((answer, position, opinionId) -> {
                // Only type 1 reacts. The chosen answer and the dialog's current sort are passed
                // on, then the dialog closes.
                if (mType == 1 && null != fragment) {
                    jumpToSingleCheckActivity(answer, fragment.getSort());
                    fragment.dismiss();
                }
            });
            // Added only while this fragment is attached. commitAllowingStateLoss lets the commit
            // go through even after the activity has saved its state.
            if (!fragment.isAdded() && isAdded()) {
                supportFragmentManager.beginTransaction().add(fragment, "StudentListDialogFragment").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToSingleCheckActivity(StudentAnswer answer, int sort) {
        // Packs the chosen answer, sort, task id, revising flag and prepare-desktop flag into an
        // Intent under these extra keys.
        Intent intent = new Intent();
        intent.putExtra("student_choice_basic_info", answer);
        intent.putExtra("sort", sort);
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("is_start_revising", isStartRevising);
        intent.putExtra("fromPrepareDeskTop", mFromPrepareDeskTop);
    }

    public void setChangeAnswerState() {
        // Before any data has arrived there is no adapter, so only a toast is shown.
        if (mCompletionCheckAdapter == null) {
            ToastUtils.showShort("列表数据为空!");
            return;
        }
        // Two-step control. The first call enters set-answer mode. A later call saves only if
        // checkSetAnswerFinish accepts the adapter data, and otherwise does nothing here.
        if (mIsSetAnswerState) {
            boolean numberEquals = presenter.checkSetAnswerFinish(mCompletionCheckAdapter.getData());
            if (numberEquals) {
                presenter.setCorrectAnswer(mTaskId);
            }
        } else {
            setAnswerState();
            mCompletionCheckAdapter.setSetAnswerState(mIsSetAnswerState);
        }
    }

    @Override
    public void showUnFinishDialog(int setNumber) {
        // "Cancel" does nothing. "Confirm" shows progress and saves the answers even though some
        // blanks have none.
        CommonDialogHelper.getInstance().setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setTitle("")
                .setMsgContent("存在未设答案是否继续完成?")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        showProgress();
                        presenter.setCorrectAnswer(mTaskId);
                    }
                })
                .show();
    }

    public boolean isSetAnswerState() {
        return mIsSetAnswerState;
    }

    public boolean isHaveCorrectAnswer() {
        return isHaveCorrectAnswer;
    }

    public void setRevising() {
        presenter.setRevising(mTaskId);
    }

    public void getTaskDetail() {
        presenter.getTaskDetail(mTaskId, mIsTeacher);//获取任务信息
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Drawing follows visibility. Showing the fragment enables it whatever the role, and
        // hiding it disables it.
        mHandWritingView.setCanDraw(!hidden);
    }

    @Override
    public void showTimeAndPoints(int time, int points) {
    }

    @Override
    public void showTimeConsuming(long startTime, long endTime, boolean consuming, long time) {
    }

    /**
     * Sends the outer scroll offset whenever it changes while registered. Handlers here unregister
     * it around scrolls applied from messages.
     */
    private DrawableScrollView.IScrollChangeObserver scrollRecorder = new DrawableScrollView.IScrollChangeObserver() {
        @Override
        public void onScrollChange(int sx, int sy) {
            // The large-screen app divides by the scale and sends to all. With scale 2, (100, 640)
            // goes out as (50, 320). The int cast truncates, so 5 becomes 2.
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                int shouldScrollX = (int) (sx / scareSize);
                int shouldScrollY = (int) (sy / scareSize);
                SynChannelManager.getInstance().sendAllScrollViewPosition(true, new SynScrollViewPosition(mTaskId, false, shouldScrollX, shouldScrollY));
            } else {
                // On the normal app only the teacher sends, with raw offsets and role 1.
                if (mIsTeacher) {//只有老师可以发出去
                    SynChannelManager.getInstance().sendScrollViewPosition(1, true, new SynScrollViewPosition(mTaskId, false, sx, sy));
                }
            }
        }
    };

    @Override
    public List<? extends HandWritingView> getHandWritingViewList() {
        // This page has exactly one handwriting view.
        return Collections.singletonList(mHandWritingView);
    }

    @Override
    public void clearHandwritingMark() {
        // Guarded because it may be called before findView has assigned the view.
        if (mHandWritingView != null) {
            mHandWritingView.clearMark();
        }
    }

    @Override
    public void forceHandInSuccess() {
    }

    @Override
    public void forceHandInFailed() {
    }
}
