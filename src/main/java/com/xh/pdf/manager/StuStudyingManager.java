/*
 * Drives the student-side view of a teacher's studying session. It shows a side list of
 * classmates' answers, inflated into parent, and a correction overlay in teaCorrectContainer that
 * holds separate student and teacher handwriting layers kept aligned with the PDF. show() attaches
 * both views, refreshes the list through the view model and registers the socket listener, and
 * dismiss() undoes all of this. Picking a list item requests that student's strokes, and
 * requestStuInfoObserver then loads them into both layers, scaled and scrolled to the PDF.
 * interceptMsgEvent handles app-wide action messages: during a comment session it saves the local
 * notes, replays the teacher's live strokes, and restores the saved notes when the session stops.
 */
package com.xh.pdf.manager;

import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.ppt_module.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.adapter.StuStudyingStudentListAdapter;
import com.xh.pdf.adapter.StudyingStudentListAdapter;
import com.xh.pdf.cloudbean.weiget.CloudTeaFloatLayout;
import com.xh.pdf.http.bean.req.StudySubmitBean;
import com.xh.pdf.http.bean.shared.StudyingStuBean;
import com.xh.pdf.http.manager.StudyReqManager;
import com.xh.pdf.viewmodel.StuStudyingViewModel;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.StuStudyingCorrectLayout;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.util.StringUtils;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

import frame.utils.ViewUtil;

import java.util.List;

import kotlin.Pair;

/**
 * Acts as the list adapter's callback, so the adapter's clicks and performClickStu both arrive in
 * onStuItemClick.
 */
public class StuStudyingManager extends IStudyingManger implements
        View.OnClickListener
        , StuStudyingStudentListAdapter.StuListAdapterCallBack {


    private static final String TAG = "StuStudyingManager";
    /**
     * Side list panel, inflated without being attached; show() adds it to parent only while it has
     * no parent, so repeated show() calls never add it twice.
     */
    private final ViewGroup rootView;
    private final ViewGroup teaCorrectContainer;
    private final ViewGroup parent;
    private View container;
    private SwipeRefreshLayout refreshLayout;
    private StuStudyingStudentListAdapter studyingStudentListAdapter;
    private View ivHideContentView;

    /**
     * Owns the student and teacher handwriting layers drawn over the PDF; its content view lives
     * in teaCorrectContainer.
     */
    private StuStudyingCorrectLayout studyingCorrectLayout;
    public HandWritingToolView handToolView;
    private CloudTeaFloatLayout mCloudTeaFloatLayout;
    public PdfHandWritingView myHandWritingView;
    private final StuStudyingViewModel viewModel;
    private TextView tvSubmit;
    /**
     * One-shot request consumed by the next list result: it makes stuListObserver click the first
     * entry, which is the student's own entry when present.
     */
    private boolean toSelectSelf;
    /**
     * 是否显示
     */
    private boolean isShow;
    /**
     * Set by hideList so that the next comment-stop message skips reopening the list; that message
     * clears it again.
     */
    private boolean notShowList;
    private boolean isDismiss;
    private boolean isSelf = true;
    private String deskTopId;
    /**
     * Stroke snapshots taken by saveCurrentNote when a comment starts and replayed by
     * restoreCurrentNote when it stops.
     */
    private String tempStuNote;
    private String tempTeaNote;

    public StudyingStuBean getCurrentStuInfo() {
        return studyingStudentListAdapter.getCurrentStuInfo();
    }

    /**
     * Routes the tool view to the teacher layer and mirrors its drawing: raw touches go to
     * HandWritingIntentService, and finished geometry is broadcast to all clients over the socket.
     */
    public void enableHandWriting(final HandWritingToolView handWritingToolView) {
        studyingCorrectLayout.getTeaHandWritingView().setEnabled(true);
        // 工具条切换到老师笔迹层绘制
        final PdfHandWritingView handWritingView = studyingCorrectLayout.getTeaHandWritingView();
        handWritingToolView.setHandWritingView(handWritingView);
        studyingCorrectLayout.setStrokeChangeListener(new StuStudyingCorrectLayout.StrokeChangeListener() {
            @Override
            public void onMotionEvent(MotionEvent event, boolean isRubber, int drawTyp, int penColor, float paintSizeThreshold) {
                // Pen state is read from the teacher layer when each event arrives, not from the
                // callback's own arguments.
                HandWritingIntentService.startHandWritingIntentService(
                        event,
                        handWritingView.isRubber(),
                        handWritingView.getDrawType().getCode(),
                        handWritingView.getPenColor(),
                        handWritingView.getPaintSizeThreshold(),
                        0);
            }

            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                // Only geometry strokes are sent, tagged with this session's task id and with the
                // draft flag off.
                SocketMessage socketMessage = new SocketMessage();
                SocketSendStrokeBean sendStrokeBean = new SocketSendStrokeBean();
                sendStrokeBean.setStrokes(handWritingView.getGeometryStrokesOnly());
                sendStrokeBean.setTaskId(viewModel.taskId);
                sendStrokeBean.setDraftS(false);
                socketMessage.setDataBean(sendStrokeBean);
                socketMessage.setMessageType(ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES);
                socketMessage.setMessageCreateBYSimple(true);
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }
        });
    }

    public void unableHandWriting() {
        studyingCorrectLayout.getTeaHandWritingView().setEnabled(false);
    }

    @Override
    public void show() {
        // The attach checks let show() run again after dismiss() has detached both views.
        if (rootView.getParent() == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM);
        }
        if (studyingCorrectLayout.getContentView().getParent() == null) {
            ViewUtil.addView(teaCorrectContainer, studyingCorrectLayout.getContentView(), ViewUtil.ViewLevel.MEDIUM);
        }
        showInner();
        refreshStudentList();
        // Removing the listener before adding it keeps it registered exactly once, however often
        // show() is called.
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(socketListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(socketListener);
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Unlike isShow, this is true only while rootView is attached and it and every ancestor are
     * visible.
     */
    public boolean isVisible() {
        return this.rootView.isShown();
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    /**
     * Handles server pushes by type; the UI work is posted to rootView so views are touched on the
     * main thread, and returning false leaves the message for other handlers.
     */
    MessageHandleForServerHelper.OnMessageHandlerListener socketListener =
            new MessageHandleForServerHelper.OnMessageHandlerListener() {
                @Override
                public boolean onMessageHandler(SocketMessage socketMessage) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // This type broadcasts action_study_modify and closes the list panel.
                            if (1041003 == socketMessage.getType()) {
                                ContextMessage.sendMsg("action_study_modify", null);
                                hideInner();
                            } else if (1041004 == socketMessage.getType()) {
                                // While a comment session is running, list refreshes are
                                // suppressed so the layers shown are not replaced.
                                if (viewModel.getCommenting()) {
                                    return;
                                }
                                ToastUtils.showShort("老师批改");
                                refreshStudentList();
                            }
                            // 公开作答
                            else if (1041006 == socketMessage.getType()) {
                                if (isSelf(socketMessage)) {
                                    ToastUtils.showShort("老师公开了你的作答");
                                    return;
                                }
                                // A classmate's published answer only raises the banner count; the
                                // list reloads when the banner is tapped.
                                newMsgCount++;
                                updateNewMsgCount();
                            }
                            // 取消公开作答
                            else if (1041008 == socketMessage.getType()) {
                                if (isSelf(socketMessage)) {
                                    return;
                                }
                                ToastUtils.showShort("开放取消");
                                refreshStudentList();
                            }
                        }
                    });
                    return false;
                }
            };

    /**
     * Reads the message data as a student id. Data that cannot be parsed, including null, falls
     * back to 0, so it matches only when the local id is 0. For example, data "1234" with local id
     * 1234 gives true.
     */
    private boolean isSelf(SocketMessage socketMessage) {
        String data = socketMessage.getData();
        int i = 0;
        try {
            i = Integer.parseInt(data);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i == StudentClassRoomConfig.getInstance().getStudentId();
    }

    private TextView tvNewMsgCount;

    /**
     * Showing clears the dismissed flag, while hiding leaves it untouched, so isShow and isDismiss
     * are never both true.
     */
    private void setShow(boolean show) {
        this.isShow = show;
        if (show) {
            setDismiss(false);
        }
    }

    private void setDismiss(boolean isDismiss) {
        this.isDismiss = isDismiss;
        if (isDismiss) {
            this.isShow = false;
        }
    }

    /**
     * Counts above zero show both the label and its parent. For example, 3 gives "3条新内容", and 0
     * hides the whole banner.
     */
    private void updateNewMsgCount() {
        tvNewMsgCount.setText(String.format("%d条新内容", newMsgCount));
        tvNewMsgCount.setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
        ((View) tvNewMsgCount.getParent()).setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Exact, case-sensitive match; action must not be null.
     */
    public static boolean isStartStyingAction(String action) {
        return action.equals("action_tea_studying_start");
    }

    /**
     * teaCorrectContainer must contain the PDF view with this id. rootView is inflated with parent
     * only for layout params, so nothing appears until show().
     */
    public StuStudyingManager(ViewGroup teaCorrectContainer, ViewGroup parent, String taskId, LifecycleOwner owner) {
        viewModel = new StuStudyingViewModel(owner);
        viewModel.taskId = taskId;
        this.teaCorrectContainer = teaCorrectContainer;
        pdfView = teaCorrectContainer.findViewById(R.id.dpf_view_preview_office_word);
        this.parent = parent;
        this.rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stu_stuying_student_list, parent, false);
        initView();
    }

    private void initView() {
        container = rootView.findViewById(R.id.container);
        View contentView = rootView.findViewById(R.id.layout_content_view);
        ivHideContentView = rootView.findViewById(R.id.iv_hide_content_view);
        tvNewMsgCount = rootView.findViewById(R.id.tv_new_msg_count);
        // Tapping the new-content banner reloads the list, and refreshStudentList resets the count
        // to zero.
        tvNewMsgCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshStudentList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rootView.findViewById(R.id.iv_show_content_view).setOnClickListener(this);
        ivHideContentView.setOnClickListener(this);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshStudentList();
            }
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_student_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        studyingStudentListAdapter = new StuStudyingStudentListAdapter();
        studyingStudentListAdapter.setStuListAdapterCallBack(this);
        recyclerView.setAdapter(studyingStudentListAdapter);
        // The view model drives a global progress dialog and toasts; these observers are
        // registered once for the manager's lifetime.
        viewModel.progressBarObserver(show -> {
            if (show) {
                CommonDialogHelper.getInstance().showProgress(true);
            } else {
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
        viewModel.toastObserver(msg -> ToastUtils.showShortSafe(msg));
        studyingCorrectLayout = new StuStudyingCorrectLayout(teaCorrectContainer);
        final PdfHandWritingView handWritingView = studyingCorrectLayout.getTeaHandWritingView();
        // In the simple app, for any role other than assistant, touches on the teacher layer are
        // forwarded from the start, without waiting for enableHandWriting.
        if (RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            MotionEventCallback motionEventCallback = new MotionEventCallback() {
                @Override
                public void onTouchEvent(MotionEvent event) {
                    HandWritingIntentService.startHandWritingIntentService(
                            event,
                            handWritingView.isRubber(),
                            handWritingView.getDrawType().getCode(),
                            handWritingView.getPenColor(),
                            handWritingView.getPaintSizeThreshold(),
                            0);
                }
            };
            handWritingView.setMotionEventCallback(motionEventCallback);
        }
        // The correction overlay is attached here at construction; show() re-adds it only after
        // dismiss() has removed it.
        teaCorrectContainer.addView(studyingCorrectLayout.getContentView());
    }

    /**
     * Returns the now-visible close button so the caller can attach its own click handling.
     */
    public View showCloseBtn() {
        final View ivClose = rootView.findViewById(R.id.ivClose);
        ivClose.setVisibility(View.VISIBLE);
        return ivClose;
    }

    public void selectSelf() {
        this.toSelectSelf = true;
    }

    private void showInner() {
        // In the simple app the list panel is never opened, and isShow keeps its current value.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        setShow(true);
        switchContentViewVisibility();
    }

    public void hideInner() {
        setShow(false);
        switchContentViewVisibility();
    }

    /**
     * Only the inner container toggles; rootView itself stays attached and visible.
     */
    private void switchContentViewVisibility() {
        container.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hide() {
        hideInner();
    }

    /**
     * Hides the list now and also keeps it hidden when the current comment session ends.
     */
    public void hideList() {
        this.notShowList = true;
        hideInner();
    }


    /**
     * Hides or shows the list, the correction overlay and the floating button together without
     * detaching anything.
     */
    public void setVisible(boolean isVisibility) {
        this.rootView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        studyingCorrectLayout.getContentView().setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.getContentView().setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unregisters the socket listener first so no posted refresh can run against the cleared
     * adapter. The floating layout is hidden but kept, so a later showFloatLayout reuses it.
     */
    @Override
    public void dismiss() {
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(socketListener);
        StudyReqManager.getInstance().clear();
        studyingCorrectLayout.clearTeaHandWritingView();
        studyingStudentListAdapter.clear();
        studyingStudentListAdapter.notifyDataSetChanged();
        ViewUtil.removeFromParent(rootView);
        ViewUtil.removeFromParent(studyingCorrectLayout.getContentView());
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.hide();
        }
        setDismiss(true);
    }

    @Override
    public void refreshStudentList() {
        newMsgCount = 0;
        updateNewMsgCount();
        viewModel.refreshStuList(stuListObserver);
    }

    /**
     * Stops the pull-to-refresh spinner even when the result is null, then puts the local
     * student's entry first, renamed "我的". For example, [A, me, B] becomes [me, A, B]. If an item
     * was already selected, it is reloaded through onStuItemClick; otherwise the first entry is
     * clicked when toSelectSelf is pending, or when the list holds exactly one entry.
     */
    private final Observer<List<StudyingStuBean>> stuListObserver = new Observer<List<StudyingStuBean>>() {
        @Override
        public void onChanged(List<StudyingStuBean> studyingStuBeans) {
            refreshLayout.setRefreshing(false);
            if (studyingStuBeans == null) {
                return;
            }
            StudyingStuBean mine = null;
            for (int i = 0; i < studyingStuBeans.size(); i++) {
                StudyingStuBean bean = studyingStuBeans.get(i);
                // Stops at the first entry whose id matches, so only one entry is moved.
                if (bean.getStuId() == StudentClassRoomConfig.getInstance().getStudentId()) {
                    bean.setStuName("我的");
                    mine = bean;
                    break;
                }
            }
            if (mine != null) {
                studyingStuBeans.remove(mine);
                studyingStuBeans.add(0, mine);
            }
            studyingStudentListAdapter.setNewData(studyingStuBeans);
            studyingStudentListAdapter.notifyDataSetChanged();
            StudyingStuBean currentItem = studyingStudentListAdapter.getCurrentStuInfo();
            if (currentItem != null) {
                onStuItemClick(currentItem);
            } else {
                if (toSelectSelf) {
                    toSelectSelf = false;
                    if (studyingStudentListAdapter.getData().size() > 0) {
                        studyingStudentListAdapter.performClickStu(studyingStudentListAdapter.getData().get(0));
                    }
                } else {
                    if (studyingStudentListAdapter.getData().size() == 1) {
                        studyingStudentListAdapter.performClickStu(studyingStudentListAdapter.getData().get(0));
                    }
                }
            }
        }
    };

    /**
     * Inserts the just-submitted answer at the top locally, without a student id and without
     * refetching the list.
     */
    public void addSelf(StudySubmitBean studySubmitBean) {
        StudyingStuBean studyingStuBean = new StudyingStuBean();
        studyingStuBean.setStuName("我的");
        studyingStuBean.setNoteId(studySubmitBean.getStudyNoteId());
        studyingStuBean.setAnswer(studySubmitBean.getStudentNotes());
        studyingStudentListAdapter.addData(0, studyingStuBean);
        studyingStudentListAdapter.notifyDataSetChanged();
    }


    /**
     * true collapses the list into the floating button, anchored at the hide icon; false reopens
     * the list and hides the button without releasing it.
     */
    public void toggleStudentListView(boolean showContentView) {
        if (showContentView) {
            hideInner();
            showFloatLayout(ivHideContentView);
        } else {
            showInner();
            hideFloatLayout(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Hiding also shows the floating button; showing through the icon leaves the button as it
        // is.
        if (view.getId() == R.id.iv_hide_content_view) {
            hideInner();
            showFloatLayout(ivHideContentView);
        } else if (view.getId() == R.id.iv_show_content_view) {
            showInner();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setMyHandWritingView(PdfHandWritingView mHandWritingView) {
        this.myHandWritingView = mHandWritingView;
    }

    public void setHandToolView(HandWritingToolView handToolView) {
        this.handToolView = handToolView;
        // Expects the submit button two levels above the tool view's parent; onStuItemClick reads
        // its enabled state.
        tvSubmit = ((ViewGroup) handToolView.getParent().getParent()).findViewById(R.id.tvSubmit);
    }

    /**
     * Empty strokes keep the current teacher-layer scale; otherwise the scale comes from the
     * strokes and the container size.
     */
    private void amendTeaScale(String strokes) {
        if (StringUtils.isEmpty(strokes)) {
            return;
        }
        float zoom = calScale(strokes);
        studyingCorrectLayout.setTeaScale(zoom);

    }

    private void amendStuScale(String strokes) {
        if (StringUtils.isEmpty(strokes)) {
            return;
        }
        float zoom = calScale(strokes);
        studyingCorrectLayout.setStuScale(zoom);
    }

    /**
     * Uses the container's size at call time, which is zero before its first layout pass.
     */
    private float calScale(String strokes) {
        return calScale(strokes, teaCorrectContainer.getWidth(), teaCorrectContainer.getHeight());
    }

    /**
     * Count of classmates' published answers since the last list reload; only the socket listener
     * increases it.
     */
    int newMsgCount;

    @Override
    public void onStuItemClick(StudyingStuBean studyingStuBeans) {
        // Switching students works only while there is no submit button or it is disabled. While
        // the student can still submit, clicks are ignored and their own notes stay in place.
        if (tvSubmit == null || !tvSubmit.isEnabled()) {
            handToolView.setVisibility(View.GONE);
            // 不可编辑状态学生端不能画
            studyingCorrectLayout.setStuHandWritingViewEnable(false);
            viewModel.requestStuInfo(studyingStuBeans, requestStuInfoObserver);
        }
    }

    public void hideStuHandWriting() {
        studyingCorrectLayout.getStuHandWritingView().setVisibility(View.GONE);
    }

    /**
     * Receives the student's strokes first and the teacher's strokes second. Each layer is
     * cleared, rescaled and then restored, so nothing from the previous student is left behind.
     * The local student's own layer is hidden while another student's answer is shown.
     */
    private final Observer<Pair<String, String>> requestStuInfoObserver = new Observer<Pair<String, String>>() {
        @Override
        public void onChanged(Pair<String, String> stueNote) {
            if (stueNote == null) {
                return;
            }
            studyingCorrectLayout.getStuHandWritingView().setVisibility(View.VISIBLE);
            if (myHandWritingView != null) {
                myHandWritingView.setVisibility(View.GONE);
            }
            studyingCorrectLayout.clearStuHandWritingView();
            amendStuScale(stueNote.getFirst());
            studyingCorrectLayout.restoreToStuImage(stueNote.getFirst());
            studyingCorrectLayout.clearTeaHandWritingView();
            amendTeaScale(stueNote.getSecond());
            studyingCorrectLayout.restoreToTeaImage(stueNote.getSecond());
            // Realigns the new strokes with the PDF's current scroll. The zoom is passed relative
            // to the minimum zoom, so zoom 3 with minimum 1.5 gives 2.
            pdfPageScroll(pdfView, pdfView.getCurrentPage(), pdfView.getZoom() / pdfView.getMinZoom(), pdfView.getPositionOffset());
        }
    };
    private final ZoomPDFView pdfView;

    public interface IStuListCallBack extends StudyingStudentListAdapter.StuListAdapterCallBack {
    }

    @Override
    public void onHandWritingScaleSizeChange(float scaledSize) {
    }

    @Override
    public void pdfZoom(float oldScale, float scale, PointF center) {
        // Only the new scale is passed on; the old scale and the zoom centre are not used.
        studyingCorrectLayout.onScale(scale);
    }

    @Override
    public void pdfPageScroll(PDFView pdfView, int currentPage, float zoom, float positionOffset) {
        // PDF offsets are divided by zoom and truncated to int. For example, an x offset of -301
        // at zoom 2 gives -150.
        studyingCorrectLayout.scrollHandWritingView((int) (pdfView.getCurrentXOffset() / zoom), (int) (pdfView.getCurrentYOffset() / zoom));
    }

    /**
     * Created lazily against the current activity and reused afterwards; the click listener is set
     * again on every show.
     */
    private void showFloatLayout(View showContentView) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (null == mCloudTeaFloatLayout) {
            mCloudTeaFloatLayout = new CloudTeaFloatLayout(activity);
        }
        mCloudTeaFloatLayout.show(activity, showContentView);
        mCloudTeaFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the floating button reopens the list and broadcasts that the list is
                // shown.
                showInner();
                hideFloatLayout(false);
                ContextMessage.sendMsg("action_tea_studying_list_show", null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void onPageChange() {

    }

    public void clearOtherNote() {
        studyingCorrectLayout.clearTeaHandWritingView();
        studyingCorrectLayout.clearStuHandWritingView();
    }

    /**
     * Must run before a comment session overwrites both layers, or the student's own notes cannot
     * be restored afterwards.
     */
    public void saveCurrentNote() {
        tempStuNote = studyingCorrectLayout.getStuHandWritingView().getStrokes();
        tempTeaNote = studyingCorrectLayout.getTeaHandWritingView().getStrokes();
    }

    public void restoreCurrentNote() {
        // Layers are cleared before restoring, so the saved strokes replace, not merge with, the
        // commented strokes.
        clearOtherNote();
        amendStuScale(tempStuNote);
        studyingCorrectLayout.restoreToStuImage(tempStuNote);
        amendTeaScale(tempTeaNote);
        studyingCorrectLayout.restoreToTeaImage(tempTeaNote);
    }

    /**
     * Only release drops the instance; without it the next show reuses the same floating layout.
     */
    private void hideFloatLayout(boolean release) {
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.hide();
            if (release) {
                mCloudTeaFloatLayout = null;
            }
        }
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    /**
     * Returns true when the message is consumed and false to let other handlers see it. The
     * stroke-replay messages are consumed only while a comment session is running.
     */
    @Override
    public boolean interceptMsgEvent(String key, Object value) {
        switch (key) {
            case "action_tea_studying_start":
                StudyReqManager.getInstance().clearNoteId();
                return true;
            case "action_tea_studying_stop":
                viewModel.setCommenting(false);
                dismiss();
                return true;
            case "action_tea_studying_comment_start":
                saveCurrentNote();
                // Saving notes and showing the overlay happen only when a comment starts;
                // switching students during a comment skips both and keeps the first snapshot.
                studyingCorrectLayout.getContentView().setVisibility(View.VISIBLE);
                // 继续执行切换学生的处理
            case "action_study_comment_switch_stu":
                viewModel.setCommenting(true);
                // value must be a CommentMsgBean here, otherwise the cast throws
                // ClassCastException.
                viewModel.onCommentStart((CommentMsgBean) value, requestStuInfoObserver);
                hideInner();
                return true;
            case "action_syn_channel_action":
                if (!viewModel.getCommenting()) {
                    return false;
                }
                RestoreStokesBean restoreStokesBean = (RestoreStokesBean) value;
                List<Ma> stokePointList = restoreStokesBean.getStokes();
                studyingCorrectLayout.restoreRealTimeStrokes(stokePointList);
                return true;
            case "action_socket_tea_send_area_stokes":
                if (!viewModel.getCommenting()) {
                    return false;
                }
                AreaStrokes areaStrokes = (AreaStrokes) value;
                studyingCorrectLayout.restoreArea(areaStrokes);
                return true;
            case "action_socket_tea_send_geometry_stokes":
                if (!viewModel.getCommenting()) {
                    return false;
                }
                SocketSendStrokeBean sendStrokeBean = (SocketSendStrokeBean) value;
                studyingCorrectLayout.restoreGeometryOnly(sendStrokeBean.getStrokes());
                return true;
            case "action_tea_studying_comment_stop":
                viewModel.setCommenting(false);
                // A pending hideList request is used up here instead of reopening the list; the
                // saved notes are restored either way.
                if (!notShowList) {
                    showInner();
                } else {
                    notShowList = false;
                }
                restoreCurrentNote();
                return true;
            case "action_socket_pdf_sync":
                if (!viewModel.getCommenting()) {
                    return false;
                }
                PdfSyncBean pdfSyncBean = (PdfSyncBean) value;
                // Syncs for other tasks, and any command other than drawing, are passed through
                // unconsumed.
                if (!viewModel.taskId.equals(pdfSyncBean.getTaskId())) {
                    return false;
                }
                // 只同步绘制
                if (pdfSyncBean.getCommand() != 5) {
                    return false;
                }
                studyingCorrectLayout.restoreRealTimeStrokes(pdfSyncBean.getHandwritingList());
                return true;
        }
        return false;
    }
}
