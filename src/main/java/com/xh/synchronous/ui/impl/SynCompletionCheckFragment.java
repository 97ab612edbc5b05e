/*
 * Fill-in-the-blank check screen for synchronous tutoring, run in teacher or student mode
 * depending on the "user_role" argument. The presenter loads task data, and showCompletionData
 * builds a grid of blanks. On the teacher side, tapping a blank broadcasts its position as message
 * type 114 and opens an answer popup whose list scrolling and dismissal are broadcast too, along
 * with handwriting, geometry strokes and scroll-view position. The student side receives these
 * through onMsgEvent, filtered by task id, and mirrors the popup, strokes and scroll, scaling
 * coordinates by getScareSize. mAnswerPopupWindow is the shared popup state, replaced each time a
 * popup opens.
 */
package com.xh.synchronous.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.uilib.mentitem.Display;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendCompletionPosBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtRecycleView;
import com.xh.sync_module.R;
import com.xh.synchronous.adapter.CompletionSynCheckAdapter;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.presenter.impl.SynCompletionCheckPresenter;
import com.xh.synchronous.ui.ISynCompletionCheckView;
import com.xh.synchronous.weiget.SetAnswerSynPopupWindow;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.Collections;
import java.util.List;

/**
 * 同步辅导同步 -- 填空检测
 */

public class SynCompletionCheckFragment extends BaseSynFragment<ISynCompletionCheckView, SynCompletionCheckPresenter>
        implements ISynCompletionCheckView, DrawableScrollView.IScrollChangeObserver {

    private static final String TAG = "SynCompletionCheckFragment";
    /**
     * Popup currently open, or the last one opened; every move or dismiss first checks that it is
     * non-null and showing.
     */
    private SetAnswerSynPopupWindow mAnswerPopupWindow;
    private SyncHandWritingView mHandWritingView;
    private ExtRecycleView mSynRecycleView;
    private CompletionSynCheckAdapter mCompletionCheckAdapter;
    private DrawableScrollView mScrollView;
    private String mTaskId;
    private int mAreaHeight;
    private int mAreaWidth;
    /**
     * Blank last tapped by the teacher, resent to a single student in sendPageAnswerInfo.
     */
    private int mCurrentPosition = 0;
    private int mColumNum; // 每排显示的个数
    private boolean mIsTeacher;
    /**
     * -1 until the teacher scrolls the popup list; together with mCurrentRvOffset it lets a
     * late-joining student land on the same list position.
     */
    private int mCurrentRvPosition = -1;
    private int mCurrentRvOffset = -1;
    /**
     * Set through setRefreshUi and applied to the adapter the next time initAdapter runs.
     */
    private boolean isHaveCorrectAnswer = false;

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_completion_check;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            // A missing role argument makes this fragment act as the teacher.
            mIsTeacher = bundle.getBoolean("user_role", true);
        }
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAreaWidth = bundle.getInt("syn_area_width");
            mAreaHeight = bundle.getInt("syn_area_height");
        }
    }

    @Override
    public void initView() {
        // The progress indicator stays up until the adapter's load-done listener set in
        // initAdapter calls hideProgress.
        showProgress();
        findView();
        initState();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loading task data; results come back through view callbacks such as
        // showCompletionData, or showGetTaskFailed on error.
        presenter.getNetData(mIsTeacher, mTaskId);
    }

    @Override
    public void showGetTaskFailed() {
        // Confirm retries the same request; cancel closes the hosting activity.
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                presenter.getNetData(mIsTeacher, mTaskId);
            }

            @Override
            public void onCancelClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    private void findView() {
        mScrollView = (DrawableScrollView) generateFindViewById(R.id.completion_scroll_view);
        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.syn_hand_writing_view);
        mSynRecycleView = (ExtRecycleView) generateFindViewById(R.id.completion_check_rv);
        // Nested scrolling is turned off so the grid moves with the outer DrawableScrollView
        // rather than scrolling on its own.
        mSynRecycleView.setNestedScrollingEnabled(false);
        ///适配
        mScrollView.setPadding(0, (int)
                TextViewAdaptationUtil.dpSpToPxForcePrecision(20f), 0, 0);
        // Horizontal padding of 30 dp on each side, converted to pixels.
        mSynRecycleView.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30f), 0, (int)
                TextViewAdaptationUtil.dpSpToPxForcePrecision(30f), 0);
    }

    private void initState() {
        mHandWritingView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        // The teacher's canvas is enabled later, in showCompletionData, after the view has been
        // bound to the activity.
        mHandWritingView.setCanDraw(false);//默认情况下不能画
        if (!mIsTeacher) {
            // 学生端画布下层的scrollView需要禁止手势
            mScrollView.requestInterceptTouchEvent(true);
        } else {
            // Only the teacher streams strokes and scroll changes to students.
            setMotionEventCallback();
            mScrollView.registerScrollChangeObserver(this);
        }
    }

    @Override
    public void setRefreshUi(final boolean isCorrect, boolean cancelTokenState) {
        // Only stores the flag; cancelTokenState is not used here.
        this.isHaveCorrectAnswer = isCorrect;
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // Re-reads the entity by mTaskId; the argument only gates the call, and the activity is
        // cast according to role.
        MaterialInfoEntity materialInfo = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
        if (materialInfo != null) {
            if (materialInfoEntity != null && mIsTeacher) {
                ((SynTeaActivity) getActivity()).showMaterialInfo(materialInfo);
            }
            if (materialInfoEntity != null && !mIsTeacher) {
                ((SynStuActivity) getActivity()).showMaterialInfo(materialInfo);
            }
        }
    }

    @Override
    public void showCompletionData(List<CompletionSingle> list, int columNum) {
        // Column count must be set before initAdapter, which passes it to the GridLayoutManager
        // and to every item.
        mColumNum = columNum;
        initAdapter(list);

        if (mIsTeacher) {
            ((SynTeaActivity) getActivity()).loadDataDone();
            // Binding is delayed by 1000 ms; if the fragment has left its activity by then, the
            // resulting exception is caught and drawing stays disabled.
            mHandWritingView.postDelayed(() -> {
                try {
                    ((SynTeaActivity) getActivity()).bindingHandwritingView(mHandWritingView, false);
                    mHandWritingView.setCanDraw(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1000);
        } else {
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        }
    }

    private void initAdapter(List<CompletionSingle> list) {
        try {
            // Adapter, layout manager and listeners are created once; later calls only refresh the
            // flag and the data.
            if (mCompletionCheckAdapter == null) {
                mCompletionCheckAdapter = new CompletionSynCheckAdapter(null, getContext());
                GridLayoutManager manager = new GridLayoutManager(getContext(), mColumNum);
                mSynRecycleView.setLayoutManager(manager);
                mSynRecycleView.setAdapter(mCompletionCheckAdapter);
                mCompletionCheckAdapter.setLoadDataDoneListener(this::hideProgress);
                mCompletionCheckAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // Rapid repeated taps are dropped.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return;
                    }
                    if (mIsTeacher) {
                        Point point = SynTeaActivity.point;
                        mCurrentPosition = position;

                        Point screenPoint = Display.getScreenMetrics(Utils.getContext());
                        int teaScreenX = screenPoint.x;
                        int teaScreenY = screenPoint.y;
                        // -1, -1 marks a popup list that has not been scrolled; the teacher's
                        // screen size lets students map the anchor point to their own screens.
                        SocketSendCompletionPosBean bean = new SocketSendCompletionPosBean(mTaskId, position, point, true, -1, -1, teaScreenX, teaScreenY);
                        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(bean)
                                .setMessageType(114)
                                .setMessageCreateByWwz();
                        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);//进行广播

                        showCorrectAnswerDialog(view, position, point, false, 0, 0);
                    }
                });
            }

            mCompletionCheckAdapter.setSetCorrectAnswer(isHaveCorrectAnswer);
            // A null or empty list leaves the adapter's current data in place.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setEachRowNum(mColumNum);
                    // Items are numbered from 1, matching the index + 1 lookup in
                    // showCorrectAnswerDialog.
                    list.get(i).setIndex(i + 1);
                }
                mCompletionCheckAdapter.setNewData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMotionEventCallback() {
        // Every touch on the teacher's canvas is forwarded to HandWritingIntentService together
        // with the current pen, eraser, color and size state.
        mHandWritingView.setMotionEventCallback(motionEvent ->
                HandWritingIntentService.startHandWritingIntentService(motionEvent, mHandWritingView.isRubber(),
                        mHandWritingView.getDrawType().getCode(), mHandWritingView.getPenColor(),
                        mHandWritingView.getPaintSizeThreshold(), 0));
        mHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                // Geometry strokes are sent separately as message type 281 with this task's id;
                // students restore them in the matching onMsgEvent branch.
                String geometryStrokesOnly = handWritingView.getGeometryStrokesOnly();
                //生成基础的socket数据
                SocketMessage socketMessage = SocketMessage.getInstance()
                        .setDataBean(new SocketSendStrokeBean(geometryStrokesOnly, mTaskId))
                        .setMessageType(281)
                        .setMessageCreateBYSimple(true);
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {

            }
        });
    }

    @Override
    public void onMsgEvent(String action, Object o) {
        super.onMsgEvent(action, o);
        // Each branch compares the payload's task id with mTaskId so that messages for other tasks
        // are ignored; cast failures inside the try blocks are caught and logged.
        if ("action_socket_completion_check_correct_answer".equals(action)) {
            //客户端响应信息
            try {
                SocketSendCompletionPosBean posBean = (SocketSendCompletionPosBean) o;
                if (mTaskId.equals(posBean.getTaskId())) {
                    receiveSynData(posBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_syn_channel_action".equals(action)) {
            // 回显实时笔迹
            RestoreStokesBean restoreStokesBean = (RestoreStokesBean) o;
            try {
                // Draws incoming real-time strokes onto this canvas.
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreStokesBean.getStokes(), mHandWritingView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("action_socket_tea_send_geometry_stokes".equals(action)) {
            SocketSendStrokeBean strokesBean = (SocketSendStrokeBean) o;
            try {
                String taskId = strokesBean.getTaskId();
                if (mTaskId.equals(taskId)) {
                    RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, strokesBean.getStrokes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_completion_recycle_view_scroll_to_position".equals(action)) {
            SynTransferDataBean synDataBean = (SynTransferDataBean) o;
            try {
                // Popup list scroll sync from the teacher; receiveSynData acts on it only in
                // student mode.
                if (synDataBean.getTaskId().equals(mTaskId)) {
                    receiveSynData(synDataBean);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //同步前学生自己的信息回显
        else if ("action_socket_student_syn_feedback_to_teacher".equals(action)) {
            try {
                // Only the teacher answers a student's feedback, sending the current strokes and
                // scroll position to that one student.
                if (mIsTeacher) {
                    SynStuFeedbackToTeaBean stuFeedbackBean = (SynStuFeedbackToTeaBean) o;
                    String taskId = stuFeedbackBean.getTaskId();
                    int stuId = stuFeedbackBean.getStuId();
                    if (mTaskId.equals(taskId)) {
                        // 发送当前页的笔记信息
                        ChannelPageInfoBean channelPageInfoBean = new ChannelPageInfoBean(mTaskId, false, 0,
                                mHandWritingView.getStrokes(), mScrollView.getScrollX(), mScrollView.getScrollY(), false
                        );
                        SynChannelManager.getInstance().sendOnePageInfo(channelPageInfoBean, stuId);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_socket_tea_send_scroll_view_position".equals(action)) {

            try {
                //只改变scrollView的位置；
                SynScrollViewPosition position = (SynScrollViewPosition) o;
                if (position.getTaskId().equals(mTaskId)) {
                    // Material scroll positions are left to other handlers; here only the scroll
                    // view moves. Example: a teacher scrollY of 200 with scareSize 0.5 scrolls to
                    // 100.
                    if (!position.isSynMaterial()) {
                        float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                        mScrollView.scrollTo(position.getScrollX() * scareSize, position.getScrollY() * scareSize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("online_handwriting_download_complete".equals(action)) {

            String taskId = (String) o;
            // Once this task's handwriting download completes, the material is shown again from
            // the database.
            if (!TextUtils.isEmpty(mTaskId)) {
                if (mTaskId.equals(taskId)) {
                    MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                    if (materialInfoEntity != null) {
                        showMaterialInfo(materialInfoEntity);
                    }
                }
            }

        }
    }


    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean);
        //一次性笔记
        if (!mIsTeacher) {
            // Student only: restores the whole page of strokes in one step, then the scaled scroll
            // position.
            try {
                RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, channelPageInfoBean.getS());
                float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                mScrollView.scrollTo(channelPageInfoBean.getSx() * scareSize, channelPageInfoBean.getSy() * scareSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void receiveSynData(SocketSendCompletionPosBean posBean) {
        // show true opens the popup on the matching blank; show false, sent when the teacher's
        // popup is dismissed, closes the student's popup.
        if (posBean.isShow()) {
            int position = posBean.getPosition();
            float scareSize = StudentClassRoomConfig.getInstance().getScareSize();

            // The blank is looked up among the grid's laid-out children; if no view is found, no
            // new popup opens.
            View itemView = mSynRecycleView.getChildAt(position);
            if (mAnswerPopupWindow != null) {
                if (mAnswerPopupWindow.isShowing()) {
                    // Any open popup is closed first, so only one is on screen.
                    mAnswerPopupWindow.dismiss();
                }
            }
            if (itemView != null) {//如果显示了才进行加载
                showCorrectAnswerDialog(itemView, position, posBean.getPoint(), true, posBean.getTeaScreenX(), posBean.getTeaScreenY());
            }
            int index = posBean.getIndex();
            // -1 means the teacher had not scrolled the answer list; otherwise the new popup moves
            // to that item with a scaled offset.
            if (index != -1) {
                if (mAnswerPopupWindow != null) {
                    if (mAnswerPopupWindow.isShowing()) {

                        float offset = posBean.getOffset() * scareSize;
                        mAnswerPopupWindow.smoothMoveToPosition(index, (int) offset);
                    }
                }
            }
        } else {
            if ( mAnswerPopupWindow != null) {
                if(mAnswerPopupWindow.isShowing()){

                    mAnswerPopupWindow.dismiss();
                }
            }

        }


    }


    public void receiveSynData(SynTransferDataBean synDataBean) {
        // Only students act on list-scroll sync, and only for code 2.
        if (!mIsTeacher && synDataBean.getCode() == 2) {
            int index = synDataBean.getIndex();

            if (mAnswerPopupWindow != null) {
                if (mAnswerPopupWindow.isShowing()) {
                    float offset = synDataBean.getOffset() * StudentClassRoomConfig.getInstance().getScareSize();
                    mAnswerPopupWindow.smoothMoveToPosition(index, (int) offset);
                }
            }
        }

    }

    /**
     * 当前选中的小孔
     *
     * @param anchor 填空的view
     * @param index
     */
    private void showCorrectAnswerDialog(final View anchor, final int index, Point point, boolean immediately, int teaScreenX, int teaScreenY) {
        // The presenter is queried with a 1-based index, so grid position 0 asks for answer 1. A
        // single answer opens nothing, and an empty or null list shows a toast instead.
        List<String> answerList = presenter.getCurrentTeaAnswer(index + 1);
        if (!Utils.isListEmpty(answerList) && answerList.size() == 1) {
            HLog.d("123", "为空不弹出！");
        } else if (!Utils.isListEmpty(answerList)) {
            // A new popup replaces the field each time; immediately is true when a student mirrors
            // the teacher's popup.
            mAnswerPopupWindow = new SetAnswerSynPopupWindow(getContext(), anchor, immediately);
            mAnswerPopupWindow.initData(answerList, mCompletionCheckAdapter.getWidth());
            mAnswerPopupWindow.show(point, teaScreenX, teaScreenY);
            // The teacher records the list position so sendPageAnswerInfo can resend it, and
            // broadcasts it with code 111.
            mAnswerPopupWindow.setScrollPositionListenter((position, offset) -> {
                if (mIsTeacher) {
                    mCurrentRvPosition = position;
                    mCurrentRvOffset = offset;
                    SynchronousDataHelper.getInstance().teaSendRecycleViewSynData(position, offset, mTaskId, 111);
                }
            });
            // Dismissal on the teacher side broadcasts show=false as type 114, which makes
            // students close their popups in receiveSynData.
            mAnswerPopupWindow.setOnDismissListener(() -> {
                if (mIsTeacher) {
                    SocketSendCompletionPosBean socketSendCompletionPosBean = new SocketSendCompletionPosBean(mTaskId, false);
                    SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(socketSendCompletionPosBean)
                            .setMessageType(114)
                            .setMessageCreateByWwz();
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                }
            });
        } else {
            ToastUtils.showShort("该空没有设置正确答案!");
        }
    }

    @Override
    public SynCompletionCheckPresenter initPresenter() {
        return new SynCompletionCheckPresenter();
    }

    @Override
    public void onScrollChange(int l, int t) {
        // The scroll observer is registered only in teacher mode; this check also keeps students
        // from echoing scroll changes.
        if (mIsTeacher) {
            SynScrollViewPosition position = new SynScrollViewPosition(mTaskId, false, l, t);
            SynChannelManager.getInstance().sendScrollViewPosition(position);
        }
    }

    @Override
    public void sendPageAnswerInfo(int toStudentId) {
        // Sends the open popup's blank, anchor, list position and screen size to one student, so
        // that student sees the same popup; nothing is sent when no popup is showing.
        if (mIsTeacher && mAnswerPopupWindow != null && mAnswerPopupWindow.isShowing()) {
            Point screenPoint = Display.getScreenMetrics(Utils.getContext());
            int teaScreenX = screenPoint.x;
            int teaScreenY = screenPoint.y;
            SocketSendCompletionPosBean bean = new SocketSendCompletionPosBean(mTaskId, mCurrentPosition, SynTeaActivity.point, true, mCurrentRvPosition, mCurrentRvOffset, teaScreenX, teaScreenY);
            // A fresh SocketMessage is built here instead of the shared getInstance() one used
            // elsewhere in this class.
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(bean);
            socketMessage.setMessageType(114);
            socketMessage.setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, toStudentId);

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes any open popup when the fragment detaches from its activity.
        if (mAnswerPopupWindow != null) {
            if (mAnswerPopupWindow.isShowing()) {
                mAnswerPopupWindow.dismiss();
            }
        }

    }

    @Override
    public List<SyncHandWritingView> getHandWritingViewList() {
        // This screen has exactly one canvas.
        return Collections.singletonList(mHandWritingView);
    }
}
