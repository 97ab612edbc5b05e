/*
 * Runs the teacher's panel of submitted study notes and the correction canvas that sits beside it.
 * refreshStudentList asks the view model for notes from a set of desktop ids, and stuListObserver
 * puts them into the adapter and selects a student. onStuItemClick then requests that student's
 * strokes, and requestStuInfoObserver restores them, scaled to teaCorrectContainer, into the
 * student and teacher layers. Socket messages and app-wide actions (interceptMsgEvent) update the
 * new-content badge, refresh the list and start or stop broadcast commenting. Teacher strokes set
 * noteChange, so correct() uploads the note when the panel is dismissed or the timer is resumed.
 */
package com.xh.pdf.manager;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.ppt_module.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.StudyCountTimer;
import com.xh.pdf.adapter.StudyingStudentListAdapter;
import com.xh.pdf.cloudbean.weiget.CloudBeanCountTimer;
import com.xh.pdf.cloudbean.weiget.CloudTeaFloatLayout;
import com.xh.studentlist.bean.StudentListResBean;
import com.xh.pdf.http.bean.shared.StudyingStuBean;
import com.xh.pdf.http.manager.StudyReqManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.viewmodel.StudyingViewModel;
import com.xh.pdf.weiget.TeaStudyingCorrectLayout;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.DensityUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;
import frame.view.PercentCircleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class StudyingStudentListManager extends IStudyingManger implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DivisionClassLayout.OnClassClickListener, CloudBeanCountTimer.ITimeChangeCallBack, StudyingStudentListAdapter.StuListAdapterCallBack, TeaStudyingCorrectLayout.StrokeChangeListener, PdfPresenter.OnMsgSendListener {
    private static final String TAG = "StudyingStudentListManager";
    /**
     * Upper bound for the study timer in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000, which fits
     * easily in an int.
     */
    private static final int MAX_DURATION = 3 * 60 * 60 * 1000;

    private final ViewGroup parent;
    private final StudyingViewModel viewModel;

    /**
     * Hosts the correction layout. Its width and height are the reference for stroke scaling and
     * for normalizing PDF offsets in pdfZoom and pdfPageScroll.
     */
    private final @NonNull
    ViewGroup teaCorrectContainer;

    private final ViewGroup rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PercentCircleView smallStatisticView;
    private RecyclerView rvStudentList;
    private StudyingStudentListAdapter studyingStudentListAdapter;
    private TextView tvCountTime;
    private TextView tvNewMsgCount;
    /**
     * Counts socket events since the last refresh. clearMsgCount resets it on every
     * refreshStudentList and every getDesktopIds call.
     */
    private int newMsgCount = 0;
    private CloudBeanCountTimer cloudBeanCountTimer;
    /**
     * isDismiss and isShow are kept consistent through setShow and setDismiss: showing clears the
     * dismissed flag, and dismissing clears the shown flag.
     */
    private boolean isDismiss;
    private boolean isShow;
    /**
     * Set by showCloseBtn. While true, onStuRecommend does nothing.
     */
    private boolean isRecord;

    private View ivHideContentView;
    private View container;
    private TextView viewEmpty;
    private DivisionClassLayout divisionClassLayout;
    private View divisionClassContainer;
    private HandWritingToolView handToolView;
    private TeaStudyingCorrectLayout studyingCorrectLayout;
    private Listener listener;
    private IStuListCallBack stuListCallBack;
    private ChoiceSearchStudentDialogFragment unSubmitDlg;
    /**
     * Full class roster, fetched lazily. It stays null until the first queryStudentList succeeds
     * and then serves as the denominator for the statistic and as the base of the unsubmitted
     * list.
     */
    List<StudentListResBean.DataBean.StuListBean> allStuList;
    private int unSubmitCount = 0;//未上交学生数量
    private int unCorrectCount = 0;//未批改学生数量
    private String deskTopId;
    private CloudTeaFloatLayout mCloudTeaFloatLayout;
    /**
     * Once modifyAll succeeds, this keeps the modify button disabled through list refreshes until
     * action_tea_studying_start resets it.
     */
    private boolean modifyUsed;
    private View modifyBtn;
    /**
     * Dirty flag for the teacher's note. It is set by motion events and onClearNote, and cleared
     * only after correct() finishes both upload and save, so a failed upload is retried next time.
     */
    private boolean noteChange;
    /**
     * Snapshot taken by saveCurrentNote when a broadcast comment starts, so restoreCurrentNote can
     * put the local notes back when it stops.
     */
    private String tempStuNote, tempTeaNote;
    /**
     * Kept current by pdfZoom and pdfPageScroll, and sent by startComment so receivers open the
     * note at the teacher's position and zoom.
     */
    private final PdfScrollBean mScrollBean = new PdfScrollBean();
    /**
     * Scale last applied to the teacher layer. onSave divides by it to turn an on-screen area back
     * into unscaled note coordinates; it starts at 1, meaning no scaling.
     */
    private float teaCurrentScale = 1;

    /**
     * Chooses the big-screen or normal layout and then runs initView. initView already requests
     * the student list and adds the correction layout to teaCorrectContainer, so both containers
     * must be usable when this runs.
     */
    public StudyingStudentListManager(@NonNull ViewGroup teaCorrectContainer, @NonNull ViewGroup parent, @NonNull String taskId, @NonNull LifecycleOwner lifecycleOwner) {
        viewModel = new StudyingViewModel(lifecycleOwner);
        viewModel.taskId = taskId;
        this.teaCorrectContainer = teaCorrectContainer;
        this.parent = parent;
        if (ScreenConfig.isBigScreen()) {
            this.rootView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_stuying_student_list_b, parent, false);
        } else {
            this.rootView = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_stuying_student_list, parent, false);
        }
        initView();

    }

    /**
     * Delegates to the adapter. Callers here treat null as "no student selected".
     */
    public StudyingStuBean getCurrentStuInfo() {
        return studyingStudentListAdapter.getCurrentStuInfo();
    }

    @SuppressLint("SetTextI18n")
    private void clearMsgCount() {
        newMsgCount = 0;
        updateNewMsgCount();
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Unlike isShow, which is the logical flag, isShown also reflects the visibility of every
     * ancestor, so the two can differ.
     */
    public boolean isVisible() {
        return rootView.isShown();
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    private void setShow(boolean show) {
        isShow = show;
        if (isShow) {
            setDismiss(false);
        }
    }

    private void setDismiss(boolean dismiss) {
        isDismiss = dismiss;
        if (dismiss) {
            isShow = false;
        }
    }

    /**
     * 设置修改按钮
     */
    public void setModifyBtn(View modifyBtn) {
        this.modifyBtn = modifyBtn;
    }

    /**
     * Puts the panel into record mode. It hides the timer and shrinks the statistic view to zero
     * width so the close button takes their place, then returns that button for the caller to wire
     * up. It returns null only when tvCountTime is unset.
     */
    public View showCloseBtn() {
        if (tvCountTime == null) return null;
        isRecord = true;
        tvCountTime.setVisibility(View.INVISIBLE);
        smallStatisticView.setVisibility(View.INVISIBLE);
        smallStatisticView.getLayoutParams().width = DensityUtil.dp2px(0);
        smallStatisticView.setLayoutParams(smallStatisticView.getLayoutParams());
        View ivClose = rootView.findViewById(R.id.ivClose);
        ivClose.setVisibility(View.VISIBLE);
        return ivClose;
    }

    private boolean isTraining() {
        return ClassRoomConfig.getInstance().isFromTrainingPlatform() && RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        container = rootView.findViewById(R.id.container);
        View contentView = rootView.findViewById(R.id.layout_content_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        smallStatisticView = rootView.findViewById(R.id.small_statistic_view);
        smallStatisticView.setOnClickListener(this);

        // 为recyclerview设置内容宽度
        View top = rootView.findViewById(R.id.ll_top);
        // MeasureSpec 0 is UNSPECIFIED with size 0, so this yields the header's natural width.
        // That width is then forced onto container so the list column lines up with the header
        // before the first layout.
        top.measure(0, 0);
        int measuredWidth = top.getMeasuredWidth();

        ViewGroup.LayoutParams containerLp1 = container.getLayoutParams();
        containerLp1.width = measuredWidth;
        container.setLayoutParams(containerLp1);

        // 是否隐藏学生列表
        ivHideContentView = rootView.findViewById(R.id.iv_hide_content_view);
        rootView.findViewById(R.id.iv_show_content_view).setOnClickListener(this);
        ivHideContentView.setOnClickListener(this);

        // 学生列表
        rvStudentList = rootView.findViewById(R.id.rv_student_list);
        // The adapter gets this manager both as owner and as callback. setStuListCallBack can
        // later replace the callback.
        rvStudentList.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        studyingStudentListAdapter = new StudyingStudentListAdapter();
        studyingStudentListAdapter.setManager(this);
        studyingStudentListAdapter.setLink(isLinkClass());
        studyingStudentListAdapter.setStuListAdapterCallBack(this);
        rvStudentList.setAdapter(studyingStudentListAdapter);

        // 时间
        tvCountTime = rootView.findViewById(R.id.tv_count_time);
        Typeface din = FontProvider.getTypeface(FontType.DIN_REGULAR);
        tvCountTime.setTypeface(din);
        // Assistants cannot toggle the timer or commenting, because the click listener is wired
        // only for other roles.
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            tvCountTime.setOnClickListener(this);
        }

        // 新内容
        tvNewMsgCount = rootView.findViewById(R.id.tv_new_msg_count);
        tvNewMsgCount.setOnClickListener(this);

        viewEmpty = rootView.findViewById(R.id.tv_empty_view);
        // 分班
        divisionClassLayout = new DivisionClassLayout();
        divisionClassLayout.setSubmitType(true);
        divisionClassContainer = divisionClassLayout.register(container, this);
        // Re-checks the empty view after full changes, inserts and removals. notifyItemChanged
        // does not reach these overrides, which is fine because the item count does not change
        // then.
        studyingStudentListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkEmptyViewVisible();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkEmptyViewVisible();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                checkEmptyViewVisible();
            }
        });
        // Shows the view model's busy state as a progress dialog; the argument true is passed only
        // here.
        viewModel.progressBarObserver(b -> {
            if (b) {
                CommonDialogHelper.getInstance().showProgress(true);
            } else {
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
        viewModel.toastObserver(ToastUtils::showShortSafe);

        // The first list request is made during construction, before show() is ever called.
        refreshStudentList();
        if (UpClassStateHelper.isUpClass()) {
            // The timer exists only when class is in progress. Any code that calls
            // cloudBeanCountTimer, such as the tvCountTime click, depends on that.
            cloudBeanCountTimer = new StudyCountTimer(MAX_DURATION);
            cloudBeanCountTimer.setTimeChangeCallBack(this);
            // The paused state is read before resume(). A running timer leaves tvCountTime
            // selected, so the selected state mirrors "timer running" throughout this class.
            boolean pause = cloudBeanCountTimer.isPause();
            if (!pause) {
                cloudBeanCountTimer.resume();
            }
            updateToggleStatus(!pause);
            // Writes the current duration at once instead of waiting for the first tick.
            onDurationChange(cloudBeanCountTimer.getDuration());
        } else {
            tvCountTime.setVisibility(View.INVISIBLE);
            smallStatisticView.setVisibility(View.INVISIBLE);
        }

        // init pluginView
        studyingCorrectLayout = new TeaStudyingCorrectLayout(teaCorrectContainer);
        teaCorrectContainer.addView(studyingCorrectLayout.getContentView());
        studyingCorrectLayout.setStrokeChangeListener(this);

        // Assistant styling: the timer loses its background and icons, moves 20 dp left and gets
        // white text, and the statistic view gets a 34 dp left margin.
        if (isLinkClass() && RoleJudgmentHelper.getInstance().isAssistant()) {
            tvCountTime.setBackground(null);
            tvCountTime.setCompoundDrawables(null, null, null, null);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvCountTime.getLayoutParams();
            lp.leftMargin = -DensityUtil.dp2px(20);
            tvCountTime.setTextColor(Color.WHITE);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) smallStatisticView.getLayoutParams();
            layoutParams1.leftMargin = DensityUtil.dp2px(34);
            smallStatisticView.setLayoutParams(smallStatisticView.getLayoutParams());
        }
    }

    public void setHandToolView(HandWritingToolView handToolView) {
        this.handToolView = handToolView;
    }


    /**
     * Returns the same value as the assistant-role check, so "linked class" behaviour matches the
     * assistant role.
     */
    private boolean isLinkClass() {
        return RoleJudgmentHelper.getInstance().isAssistant();
    }


    /**
     * 检查空布局
     */
    private void checkEmptyViewVisible() {
        int emptySize = 0;
        if (visibleStatusLabel()) {
            emptySize = 3;
        }
        final boolean visible = studyingStudentListAdapter.getData().size() <= emptySize;
        viewEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void increaseMsgCount() {
        newMsgCount += 1;
        updateNewMsgCount();
    }

    /**
     * Counts adapter entries, skipping recommended ones for non-assistants. For example, 5 entries
     * with 2 recommended give 3 for a teacher and 5 for an assistant. The count is drawn against
     * the roster size, and the roster is fetched first if unknown. fCount is the effectively-final
     * copy the callback needs.
     */
    private int refreshSubmitNum() {
        final List<StudyingStuBean> data = studyingStudentListAdapter.getData();
        int unSubmitStu = 0;
        boolean isAssistant = RoleJudgmentHelper.getInstance().isAssistant();
        for (StudyingStuBean stuBean : data) {
            if (stuBean.isRecommend() && !isAssistant) {
                continue;
            }
            unSubmitStu += 1;
        }
        final int fCount = unSubmitStu;
        if (allStuList != null) {
            smallStatisticView.setPercentage(unSubmitStu, allStuList.size());
        } else {
            StudyReqManager.getInstance().queryStudentList(new StudyReqManager.Callback() {
                @Override
                public void onSuccess(Object data) {
                    StudentListResBean.DataBean resBean = (StudentListResBean.DataBean) data;
                    allStuList = resBean.getStuList();
                    smallStatisticView.setPercentage(fCount, allStuList.size());
                }
            });
        }

        return unSubmitStu;
    }

    /**
     * Fetches the roster behind a progress dialog when it is not cached yet. On failure it hides
     * the dialog and shows the server message instead of the list.
     */
    private void showUnSubmitStuList() {
        if (allStuList == null) {
            CommonDialogHelper.getInstance().showProgress();
            StudyReqManager.getInstance().queryStudentList(new StudyReqManager.Callback() {
                @Override
                public void onSuccess(Object data) {
                    CommonDialogHelper.getInstance().hideProgress();
                    StudentListResBean.DataBean resBean = (StudentListResBean.DataBean) data;
                    allStuList = resBean.getStuList();
                    showUnSubmitStuList_();
                }

                @Override
                public void onFailed(int errCode, String msg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort(msg);
                }
            });
        } else {
            showUnSubmitStuList_();
        }
    }

    /**
     * Builds the unsubmitted list as the roster minus every student whose id matches an adapter
     * entry. For non-assistants, recommended entries are not used for matching, so a student whose
     * only entry is recommended stays on the list. An empty or missing roster only shows a toast.
     */
    private void showUnSubmitStuList_() {
        if (allStuList == null || allStuList.isEmpty()) {
            ToastUtils.showShort("无未上交名单");
            return;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        final List<StudyingStuBean> data = studyingStudentListAdapter.getData();
        // Works on a copy so iterator.remove() does not shrink the cached roster.
        List<StudentListResBean.DataBean.StuListBean> unSubmitStu = new ArrayList<>();
        unSubmitStu.addAll(allStuList);
        for (Iterator<StudentListResBean.DataBean.StuListBean> iterator = unSubmitStu.iterator(); iterator.hasNext(); ) {
            StudentListResBean.DataBean.StuListBean stuListBean = iterator.next();
            for (StudyingStuBean studyingStuBean : data) {
                if (studyingStuBean.isRecommend() && !RoleJudgmentHelper.getInstance().isAssistant())
                    continue;
                if (stuListBean.getStuId() == studyingStuBean.getStuId()) {
                    iterator.remove();
                    break;
                }
            }

        }
        ArrayList<StudentAnswerInfo> stuAnswerInfoList = new ArrayList<>();
        for(StudentListResBean.DataBean.StuListBean stuInfoBean : unSubmitStu) {
            StudentAnswerInfo studentAnswerInfo = new StudentAnswerInfo();
            studentAnswerInfo.setStuName(stuInfoBean.getStuName());
            studentAnswerInfo.setStuUserId(stuInfoBean.getStuId());
            // Index letter is the first letter of the uppercase, toneless pinyin of the name's
            // first character; for example, a name starting with 张 gives "ZHANG" and then "Z". An
            // empty name throws in charAt. For a non-Chinese character pinyin4j returns null, so
            // indexing throws. Both cases fall back to "#".
            try {
                String[] stuInfos = PinyinHelper.toHanyuPinyinStringArray(stuInfoBean.getStuName().charAt(0), format);
                studentAnswerInfo.setLetters(String.valueOf(stuInfos[0].charAt(0)));
            } catch (Exception e) {
                studentAnswerInfo.setLetters("#");
                e.printStackTrace();
            }
            stuAnswerInfoList.add(studentAnswerInfo);
        }
        unSubmitDlg = ChoiceSearchStudentDialogFragment.newInstance(null, "未上交名单");
        // Kept in unSubmitDlg so dismiss() can close it along with the panel.
        unSubmitDlg.setStudentAnswerInfos(stuAnswerInfoList).show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "");

    }

    /**
     * Hides the badge's parent as well, so the whole row collapses when the count is 0 and
     * reappears from 1 up.
     */
    @SuppressLint("SetTextI18n")
    private void updateNewMsgCount() {
        tvNewMsgCount.setText(String.format("%d条新内容", newMsgCount));
        tvNewMsgCount.setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
        ((View)tvNewMsgCount.getParent()).setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
    }

    public void refreshCountTime(String countTime){
        tvCountTime.setText(countTime);
    }

    public void updateToggleStatus(boolean commenting) {
        tvCountTime.setSelected(commenting);
    }

    /**
     * Re-attaches the panel and correction layout only if dismiss() detached them. A non-assistant
     * in class also broadcasts the start action. The listener is removed before it is added, so
     * repeated show() calls never register it twice.
     */
    @Override
    public void show() {
        if (rootView.getParent() == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM);
        }
        if (studyingCorrectLayout.getContentView().getParent() == null) {
            ViewUtil.addView(teaCorrectContainer, studyingCorrectLayout.getContentView(), ViewUtil.ViewLevel.MEDIUM);
        }
        showInner();
        updateNewMsgCount();
        if (!RoleJudgmentHelper.getInstance().isAssistant() && UpClassStateHelper.isUpClass()) {
            ContextMessage.sendMsg("action_tea_studying_start", null);
        }
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(socketListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(socketListener);
    }

    private boolean visibleStatusLabel() {
        return !isTraining() && !RoleJudgmentHelper.getInstance().isLianYunKeApp() && !RoleJudgmentHelper.getInstance().isYunKeTangApp();
    }

    private void showInner() {
        setShow(true);
        switchContentViewVisibility();
    }

    private void hideInner() {
        setShow(false);
        switchContentViewVisibility();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the panel keeps its space and the surrounding layout
     * does not jump.
     */
    private void switchContentViewVisibility() {
        final boolean show = isShow();
        container.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        divisionClassContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        studyingCorrectLayout.getContentView().setVisibility(!show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void hide() {
        hideInner();
    }

    /**
     * Only toggles the root view and the float layer. Unlike show() and hide(), it does not touch
     * isShow.
     */
    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // 学生浮层
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.getContentView().setVisibility(!visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Starts the upload of any unsaved note for the last clicked student first. correct() writes
     * the teacher note to a file synchronously before uploading, so clearing the canvases right
     * after does not lose it. Then it resets the list and dialogs, detaches views, marks the panel
     * dismissed, broadcasts the stop action for non-assistants and unregisters the socket
     * listener.
     */
    @Override
    public void dismiss() {
        correct(stuInfoBean);
        clearMsgCount();
        studyingStudentListAdapter.clear();
        studyingStudentListAdapter.notifyDataSetChanged();
        studyingCorrectLayout.clearTeaHandWritingView();
        studyingCorrectLayout.clearStuHandWritingView();
        if (unSubmitDlg != null && !unSubmitDlg.isHidden()) {
            unSubmitDlg.dismiss();
        }
        ViewUtil.removeFromParent(rootView);
        ViewUtil.removeFromParent(studyingCorrectLayout.getContentView());
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.hide();
        }
        setDismiss(true);
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            ContextMessage.sendMsg("action_tea_studying_stop", null);
        }

        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(socketListener);
    }

    @Override
    public void refreshStudentList() {
        // Resets the badge because a fresh list already includes everything the new-content events
        // announced.
        clearMsgCount();
        final List<String> desktopIds = getDesktopIds();
        viewModel.refreshStuList(desktopIds, stuListObserver);
    }

    /**
     * A null result only stops the refresh spinner. Otherwise the list is replaced and a student
     * is re-selected: the first entry when none is selected, or the current one again so its
     * strokes reload. The modify button is enabled only when the list is non-empty, modify has not
     * been used and the timer is running.
     */
    private final Observer<List<StudyingStuBean>> stuListObserver = new Observer<List<StudyingStuBean>>() {
        @Override
        public void onChanged(List<StudyingStuBean> stuInfoBeans) {
            swipeRefreshLayout.setRefreshing(false);
            if (stuInfoBeans != null) {
                studyingStudentListAdapter.setNewData(stuInfoBeans);
                studyingStudentListAdapter.notifyDataSetChanged();
                if (stuInfoBeans.size() > 0 && studyingStudentListAdapter.getCurrentStuInfo() == null) {
                    // 默认选中第一条数据
                    studyingStudentListAdapter.performClickStu(stuInfoBeans.get(0));
                } else if (studyingStudentListAdapter.getCurrentStuInfo() != null) {
                    studyingStudentListAdapter.performClickStu(studyingStudentListAdapter.getCurrentStuInfo());
                }

                refreshSubmitNum();
                if (modifyBtn != null) {
                    final boolean isPause = !tvCountTime.isSelected();
                    modifyBtn.setEnabled(stuInfoBeans.size() > 0 && !modifyUsed && !isPause);
                }
            }
        }
    };

    public void saveCurrentNote() {
        tempStuNote = studyingCorrectLayout.getStuHandWritingView().getStrokes();
        tempTeaNote = studyingCorrectLayout.getTeaHandWritingView().getStrokes();
    }

    public void clearOtherNote() {
        studyingCorrectLayout.clearTeaHandWritingView();
        studyingCorrectLayout.clearStuHandWritingView();
    }

    /**
     * Clears both layers, then restores each snapshot at a scale computed from the container size.
     * The teacher scale is stored for onSave.
     */
    public void restoreCurrentNote() {
        clearOtherNote();
        // 学生笔记
        float stuScale = IStudyingManger.calScale(tempStuNote, teaCorrectContainer.getWidth(), teaCorrectContainer.getHeight());
        studyingCorrectLayout.setStuScale(stuScale);
        studyingCorrectLayout.restoreToStuImage(tempStuNote);
        // 老师笔记
        float teaScale = IStudyingManger.calScale(tempTeaNote, teaCorrectContainer.getWidth(), teaCorrectContainer.getHeight());
        studyingCorrectLayout.setTeaScale(teaScale);
        teaCurrentScale = teaScale;
        studyingCorrectLayout.restoreToTeaImage(tempTeaNote);
    }

    public void setTeaPenColor(int penColor) {
        studyingCorrectLayout.getTeaHandWritingView().setPenColor(penColor);
    }

    /**
     * Returns true only when stroke messages are consumed during commenting. Every other action,
     * or any stroke message while not commenting, returns false so others can handle it.
     */
    @Override
    public boolean interceptMsgEvent(String action, Object msgContext) {
        switch (action) {
            case "action_tea_studying_start":
                // 显示学生列表布局
                show();
                setModifyUsed(false);
                newMsgCount = 0;
                updateNewMsgCount();
                studyingCorrectLayout.setTeaHandWritingViewEnable(true);
                handToolView.setVisibility(View.VISIBLE);
                handToolView.setHandWritingView(studyingCorrectLayout.getTeaHandWritingView());
                handToolView.post(() -> {

                });
                break;
            case "action_tea_studying_stop":
                viewModel.setCommenting(false);
                smallStatisticView.resetView();
                dismiss();
                break;
            // There is no break here on purpose. After saving the local note, hiding the float
            // layer and notifying the listener, control continues into the switch-student case,
            // which turns commenting on and loads the commented student.
            case "action_tea_studying_comment_start":
                // 学生点评
                saveCurrentNote();
                hideFloatLayout(false); // 关闭手机端的学生列表
                if (listener != null) {
                    listener.onStartComment(null);
                }
                // 继续执行切换学生的逻辑
            case "action_study_comment_switch_stu":
                viewModel.setCommenting(true);
                // 学生点评
                viewModel.onCommentStart((CommentMsgBean) msgContext, requestStuInfoObserver);
                container.setVisibility(View.GONE);
                break;
            case "action_syn_channel_action":
                if (!viewModel.getCommenting()) return false;
                //恢复笔记
                List<Ma> stokes = ((RestoreStokesBean) msgContext).getStokes();
                studyingCorrectLayout.restoreRealTimeStrokes(stokes);
                return true;
            case "action_socket_pdf_sync":
                if (!viewModel.getCommenting()) return false;
                final PdfSyncBean pdfSyncMsgBean = (PdfSyncBean) msgContext;
                // Ignores sync messages for other tasks. Commands other than 5 break out and
                // return false.
                if (!viewModel.taskId.equals(pdfSyncMsgBean.getTaskId())) return false;
                if (pdfSyncMsgBean.getCommand() == 5) {
                    // 实时作答
                    final List<Ma> handwritingList = pdfSyncMsgBean.getHandwritingList();
                    studyingCorrectLayout.restoreRealTimeStrokes(handwritingList);
                    return true;
                }
                break;
            // Restores the snapshot taken at comment start. If no student is selected locally, the
            // teacher canvas is disabled again.
            case "action_tea_studying_comment_stop":
                // 停止点评
                viewModel.setCommenting(false);
                container.setVisibility(View.VISIBLE);
                restoreCurrentNote();
                if (getCurrentStuInfo() == null) {
                    studyingCorrectLayout.setTeaHandWritingViewEnable(false);
                }
                if (listener != null) {
                    listener.onStopComment();
                }
                break;
            case "action_socket_tea_send_geometry_stokes":
                if (!viewModel.getCommenting()) return false;
                final SocketSendStrokeBean geometryStokesBean = (SocketSendStrokeBean) msgContext;
                studyingCorrectLayout.restoreGeometryOnly(geometryStokesBean.getStrokes());
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Applies the strokes to the teacher layer, unlike restoreRealTimeStrokes in
     * interceptMsgEvent, which goes through the correction layout.
     */
    public void handWritingIncrement(List<Ma> stokes) {
        PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(stokes, studyingCorrectLayout.getTeaHandWritingView());
    }

    public void restoreToGeometryOnly(String strokes) {
        studyingCorrectLayout.getTeaHandWritingView().restoreToGeometryOnly(strokes);
    }

    private List<String> getDesktopIds() {
        return getDesktopIds(false);
    }

    /**
     * The selected desktop defaults to the class desktop. The main desktop is always included, and
     * sub-desktops are added when the main one is selected or includeSubDesktops is set. For
     * example, main A with subs B and C gives [A, A, B, C], then {A, B, C}; selecting B gives {B,
     * A}. The HashSet removes duplicates but does not keep order. It also clears the badge.
     */
    private List<String> getDesktopIds(boolean includeSubDesktops) {
        ClassRoomConfig instance = ClassRoomConfig.getInstance();
        if (deskTopId == null) {
            deskTopId = instance.getBeginClassRoomDeskTopId();
        }
        clearMsgCount();
        List<String> list = new ArrayList<>();
        list.add(deskTopId);
        list.add(instance.getBeginClassRoomDeskTopId());
        if (instance.getBeginClassRoomDeskTopId().equals(deskTopId) || includeSubDesktops) {
            list.addAll(Arrays.asList(DivisionClassManager.getInstance().getAllSubDeskTopIds().toArray(new String[0])));
        }
        // 去重
        HashSet<String> set = new HashSet<>(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * The first value of the pair holds the student strokes and the second the teacher strokes,
     * each scaled to the container before restoring. sendCommentNote at the end is a no-op unless
     * commenting, so plain selection does not broadcast.
     */
    private final Observer<Pair<String, String>> requestStuInfoObserver = new Observer<Pair<String, String>>() {
        @Override
        public void onChanged(Pair<String, String> result) {
            if (result == null) return;
            studyingCorrectLayout.setTeaHandWritingViewEnable(true);
            // 清空展示这些strokes
            studyingCorrectLayout.clearStuHandWritingView();
            // 学生笔记
            float stuScale = IStudyingManger.calScale(result.getFirst(), teaCorrectContainer.getWidth(), teaCorrectContainer.getHeight());
            studyingCorrectLayout.setStuScale(stuScale);
            studyingCorrectLayout.restoreToStuImage(result.getFirst());

            studyingCorrectLayout.clearTeaHandWritingView();
            // 老师笔记
            float teaScale = IStudyingManger.calScale(result.getSecond(), teaCorrectContainer.getWidth(), teaCorrectContainer.getHeight());
            studyingCorrectLayout.setTeaScale(teaScale);
            teaCurrentScale = teaScale;

            studyingCorrectLayout.restoreToTeaImage(result.getSecond());

            sendCommentNote();
        }
    };
    /**
     * Redraws only the changed row. It relies on indexOf, so the returned bean must equal an entry
     * in the adapter.
     */
    private final Observer<StudyingStuBean> stuMarkObserver = new Observer<StudyingStuBean>() {
        @Override
        public void onChanged(StudyingStuBean stuInfoBean) {
            int i = studyingStudentListAdapter.getData().indexOf(stuInfoBean);
            if (i != -1) {
                studyingStudentListAdapter.notifyItemChanged(i);
            }
        }
    };

    public int getUnSubmitCount() {
        return unSubmitCount;
    }

    public void setUnSubmitCount(int unSubmitCount) {
        this.unSubmitCount = unSubmitCount;
    }

    public int getUnCorrectCount() {
        return unCorrectCount;
    }

    public void setUnCorrectCount(int unCorrectCount) {
        this.unCorrectCount = unCorrectCount;
    }

    /**
     * Hiding the list shows the float layer anchored to the hide button; showing it hides the
     * layer without destroying it.
     */
    public void toggleStudentListView(boolean hide) {
        if (hide) {
            hideInner();
            showFloatLayout(ivHideContentView);
        } else {
            showInner();
            hideFloatLayout(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_hide_content_view) {
            hideInner();
            // Forced back to visible because hideInner hid the correction layout, which must stay
            // usable while only the list is collapsed.
            studyingCorrectLayout.getContentView().setVisibility(View.VISIBLE);
            showFloatLayout(ivHideContentView);
        } else if (v.getId() == R.id.iv_show_content_view) {
            showInner();
        } else if (v == tvCountTime) {
            // A selected id of -1 means no student is selected. Tracking is called before the
            // early return because the shared call at the end would be skipped.
            if (studyingStudentListAdapter.getSelectStuId() == -1) {
                ToastUtils.showShort("请选择学生点评");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // sel is the new state. Resuming the timer (sel true) uploads pending corrections and
            // stops commenting; pausing it starts commenting on the selected student.
            final boolean sel = !v.isSelected();
            v.setSelected(!v.isSelected());
            if (sel) {
                cloudBeanCountTimer.resume();
                correct(stuInfoBean);
            } else {
                cloudBeanCountTimer.pause();
            }
            toggleComment(!sel);
        } else if (v == tvNewMsgCount) {
            refreshStudentList();
        } else if (v == smallStatisticView) {
            showUnSubmitStuList();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleComment(boolean comment) {
        if (comment) {
            startComment();
        } else {
            stopComment();
        }
    }

    /**
     * Resends the selected student with the class name and the current teacher note. It does
     * nothing unless commenting and a student is selected.
     */
    public void sendCommentNote() {
        if (!isCommenting()) return;
        StudyingStuBean studyingStuBean = studyingStudentListAdapter.getCurrentStuInfo();
        if (studyingStuBean==null) return;
        studyingStuBean.setClassName(RelationManager.getInstance().getClassNameByStuId(studyingStuBean.getStuId()));
        // 老师点评留痕
        String noteString = studyingCorrectLayout.getTeaNote();
        studyingStuBean.setExtend(noteString);
        viewModel.sendCommentMsg(studyingStuBean);
    }

    /**
     * Attaches class name and teacher note, starts the comment and sends the current scroll and
     * zoom so viewers align. Only non-assistants broadcast the start action.
     */
    private void startComment() {
        final StudyingStuBean studyingStuBean = studyingStudentListAdapter.getCurrentStuInfo();
        if (studyingStuBean == null) return;
        studyingStuBean.setClassName(RelationManager.getInstance()
                .getClassNameByStuId(studyingStuBean.getStuId()));
        // 老师点评留痕
        final String noteString = studyingCorrectLayout.getTeaNote();
        studyingStuBean.setExtend(noteString);
        viewModel.startComment(studyingStuBean);
        viewModel.sendPdfScrollBean(mScrollBean);
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            // 辅导老师不发送
            ContextMessage.sendMsg( "action_tea_studying_comment_start", null);
        }
        if (this.listener != null) {
            listener.onStartComment(studyingStuBean);
        }
    }

    public boolean isCommenting() {
        return viewModel.getCommenting();
    }

    private void stopComment() {
        viewModel.stopComment();
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            // 辅导老师不发送
            ContextMessage.sendMsg( "action_tea_studying_comment_stop", null);
        }
        if (this.listener != null) {
            listener.onStopComment();
        }
    }

    /**
     * Replaces this manager as the adapter's callback. After this, item clicks, marks and
     * recommends go to the given callback instead of the handlers below.
     */
    public void setStuListCallBack(IStuListCallBack stuListCallBack) {
        this.stuListCallBack = stuListCallBack;
        studyingStudentListAdapter.setStuListAdapterCallBack(stuListCallBack);
    }

    @Override
    public void onRefresh() {
        refreshStudentList();
    }

    @Override
    public void onClassClick(ClassRoomShowBean classRoomShowBean) {
        // A sub-desktop narrows the list to that desktop plus the main one; see getDesktopIds.
        deskTopId = classRoomShowBean.getDeskTopId();
        refreshStudentList();
    }

    @Override
    public void onScrollTop() {
        if (rvStudentList != null) {
            rvStudentList.scrollToPosition(0);
        }
    }

    @Override
    public void onTimeOut() {
    }


    @Override
    public void onDurationChange(long duration) {
        refreshCountTime(TimeUtil.getGapTime(duration));
    }

    /**
     * Last clicked student and the target of correct(). It is set on click and not cleared by
     * onClearSelected.
     */
    StudyingStuBean stuInfoBean;

    @Override
    public void onStuItemClick(StudyingStuBean stuInfoBean) {
        // 拿新笔记
        viewModel.requestStuInfo(stuInfoBean, requestStuInfoObserver);
        this.stuInfoBean = stuInfoBean;
        if (handToolView != null) {
            handToolView.setVisibility(View.VISIBLE);
            handToolView.setScratchPaperBtnVisibility(false);
            handToolView.setHandWritingView(studyingCorrectLayout.getTeaHandWritingView());
        }
        if (listener != null) {
            listener.onStuItemClick(stuInfoBean);
        }
    }

    @Override
    public void onStuMarkClick(StudyingStuBean stuInfoBean) {
        viewModel.toggleStuMark(stuInfoBean, stuMarkObserver);
    }

    @Override
    public void onStuRecommend(StudyingStuBean stuInfoBean) {
        // In record mode recommending does nothing. Otherwise the local flag flips only after the
        // server accepts the request, and then only that row is redrawn.
        if (isRecord) {
            return;
        }
        StudyReqManager.getInstance().recommend(stuInfoBean.getStuId(), stuInfoBean.getNoteId(), !stuInfoBean.isRecommend(), new StudyReqManager.Callback() {
            @Override
            public void onSuccess(Object data) {
                stuInfoBean.setRecommend(!stuInfoBean.isRecommend());
                if (stuInfoBean.isRecommend()) {
                    ToastUtils.showShort("推荐成功，主讲老师可查看、点评");
                } else {
                    ToastUtils.showShort("已取消推荐");
                }
                // 刷新该条目
                int index = studyingStudentListAdapter.getData().indexOf(stuInfoBean);
                if (index != -1) {
                    studyingStudentListAdapter.notifyItemChanged(index);
                }
            }
        });
    }

    @Override
    public void onClearSelected(StudyingStuBean stuInfoBean) {
        studyingCorrectLayout.setTeaHandWritingViewEnable(false);
        // Assistants keep the tool bar visible even with nothing selected.
        if (handToolView != null && !RoleJudgmentHelper.getInstance().isAssistant()) {
            handToolView.setVisibility(View.GONE);
        }
        studyingCorrectLayout.clearStuHandWritingView();
        studyingCorrectLayout.clearTeaHandWritingView();
        if (listener != null) {
            listener.onClearSelected();
        }
    }

    private void correct(StudyingStuBean stuInfoBean) {
        correct(stuInfoBean, null);
    }

    /**
     * When nothing changed, no student is given, or the user is an assistant,
     * callback.onSuccess(null) runs at once. Otherwise the teacher note is written to a fixed temp
     * file, which each call overwrites, then uploaded, and the returned reply URL is saved for the
     * student. Every path ends by hiding the progress dialog and reporting to the callback.
     */
    public void correct(StudyingStuBean stuInfoBean, StudyReqManager.Callback callback) {
        if (!noteChange || stuInfoBean == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        CommonDialogHelper.getInstance().showProgress(false);
        final String tempTeaNotePath = FilePathUtil.getNotePath() + "/temp/1.txt";
        FileUtil.writeFile(tempTeaNotePath, studyingCorrectLayout.getTeaNote());
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", tempTeaNotePath, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double p) {

            }

            @Override
            public void onSuccess(String tag, String key, String replyUrl, String... urls) {
                StudyReqManager.getInstance().correct(stuInfoBean.getStuId(), stuInfoBean.getNoteId(), replyUrl, new StudyReqManager.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        stuInfoBean.setReply(replyUrl);
                        CommonDialogHelper.getInstance().hideProgress();
                        noteChange = false;
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        ToastUtils.showShort(msg);
                        CommonDialogHelper.getInstance().hideProgress();
                        if (callback != null) {
                            callback.onFailed(errCode, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String tag, int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(msg);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    @Override
    public void onHandWritingScaleSizeChange(float scale) {
        studyingCorrectLayout.setStrokesScaleOffset(scale);
    }

    /**
     * Offsets are stored as fractions of the container so receivers of another size can map them;
     * for example, x = 540 on a 1080-wide container gives 0.5.
     */
    @Override
    public void pdfZoom(float progress, float zoom, PointF offset) {
        studyingCorrectLayout.onScale(zoom);
        mScrollBean.setZoom(progress);
        float currentOffsetX = offset.x / teaCorrectContainer.getWidth();
        float currentOffsetY = offset.y / teaCorrectContainer.getHeight();
        mScrollBean.setCurrentOffsetX(currentOffsetX);
        mScrollBean.setCurrentOffsetY(currentOffsetY);
    }

    @Override
    public void pdfPageScroll(PDFView pdfView, int page, float pageOffset, float progress) {
        if (pdfView == null) {
            return;
        }
        // PDF offsets are divided by pageOffset to get handwriting-view scroll. For example, x =
        // -300 with pageOffset 1.5 scrolls to -200; pageOffset is also stored as the scale.
        studyingCorrectLayout.scrollHandWritingView((int) (pdfView.getCurrentXOffset() / pageOffset), (int) (pdfView.getCurrentYOffset() / pageOffset));
        float currentOffsetX = pdfView.getCurrentXOffset() / teaCorrectContainer.getWidth();
        float currentOffsetY = pdfView.getCurrentYOffset() / teaCorrectContainer.getHeight();
        int pageAtPositionOffset = pdfView.getPageAtPositionOffset(progress);
        mScrollBean.setProgress(progress);
        mScrollBean.setCurrentOffsetX(currentOffsetX);
        mScrollBean.setCurrentOffsetY(currentOffsetY);
        mScrollBean.setPage(pageAtPositionOffset);
        mScrollBean.setScale(pageOffset);
    }

    @Override
    public void onMotionEvent(MotionEvent event, boolean transformed, int mult, int pi, float scale) {
        // Any teacher stroke marks the note dirty so the next correct() uploads it; the raw event
        // is also passed to the view model.
        noteChange = true;
        viewModel.onTeaCorrectHandWritingMotionEvent(event, transformed, mult, pi, scale);
    }

    public void onClearNote() {
        noteChange = true;
    }

    @Override
    public void onMsgSend(SocketMessage socketMessage) {
        // Outgoing socket messages are forwarded only while commenting.
        if (viewModel.getCommenting()) {
            viewModel.sendMsg(socketMessage);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void modifyAll() {
        StudyReqManager.getInstance().modifyAll(new StudyReqManager.Callback() {
            @Override
            public void onSuccess(Object data) {
                setModifyUsed(true);
                refreshStudentList();
            }
        });
    }

    /**
     * Passing true requires setModifyBtn to have been called. False only clears the flag, and
     * stuListObserver re-enables the button on the next refresh.
     */
    public void setModifyUsed(boolean modifyUsed) {
        this.modifyUsed = modifyUsed;
        if (modifyUsed) {
            modifyBtn.setEnabled(false);
        }
    }

    /**
     * Alias so outside code can supply adapter callbacks through setStuListCallBack.
     */
    public interface IStuListCallBack extends StudyingStudentListAdapter.StuListAdapterCallBack {
    }

    /**
     * Receives selection and commenting events. onStartComment gets null when commenting was
     * started by a broadcast action rather than locally.
     */
    public interface Listener {
        void onStuItemClick(StudyingStuBean stuInfoBean);

        void onStartComment(StudyingStuBean stuInfoBean);

        void onStopComment();

        void onClearSelected();
    }

    @Override
    public void onSaveGeometry(HandWritingView handWritingView) {
        final String strokesStr = handWritingView.getGeometryStrokesOnly();
        viewModel.onSaveGeometry(strokesStr);
    }

    @Override
    public void onCancelGeometry(HandWritingView handWritingView) {

    }

    @Override
    public void onSave(RectF rectF, int screenWidth, float canvasWidth, float canvasHeight) {
        // Converts the on-screen area back to unscaled note coordinates. For example, with scale
        // 2, left 100 becomes 50 and a 2000×1000 canvas becomes 1000×500.
        rectF.top = rectF.top / teaCurrentScale;
        rectF.left = rectF.left / teaCurrentScale;
        rectF.bottom = rectF.bottom / teaCurrentScale;
        rectF.right = rectF.right / teaCurrentScale;
        AreaStrokes areaStrokes = new AreaStrokes(rectF, screenWidth, canvasWidth / teaCurrentScale, canvasHeight / teaCurrentScale);
        viewModel.onSaveArea(areaStrokes);
    }

    /**
     * The layer is created on first use and reused. Its click restores the list and broadcasts
     * action_tea_studying_list_show.
     */
    private void showFloatLayout(@NonNull View triggleView) {
        final BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        if (mCloudTeaFloatLayout == null) {
            mCloudTeaFloatLayout = new CloudTeaFloatLayout(currentActivity);
        }
        mCloudTeaFloatLayout.show(currentActivity, triggleView);
        mCloudTeaFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                showInner();
                hideFloatLayout(false);
                ContextMessage.sendMsg( "action_tea_studying_list_show", null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only destroy=true drops the instance; every call here passes false, so the layer is reused.
     */
    private void hideFloatLayout(boolean destroy) {
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.hide();
            if (destroy) {
                mCloudTeaFloatLayout = null;
            }
        }
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    /**
     * Sends the study start to one user. If a comment is in progress, it re-checks after 500 ms,
     * since commenting or the selection may have changed meanwhile. It then sends the comment
     * start with the current note to that user, so a late joiner sees the ongoing comment.
     */
    public void notifyStudentsStudyingStart(String userId) {
        viewModel.sendStudyingStart(userId);
        if (viewModel.getCommenting() && studyingStudentListAdapter.getCurrentStuInfo() != null) {
            // 如果正在点评中，发送开始点评协议
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StudyingStuBean studyingStuBean = studyingStudentListAdapter.getCurrentStuInfo();
                    if (viewModel.getCommenting() && studyingStuBean != null) {
                        studyingStuBean.setClassName(RelationManager.getInstance().getClassNameByStuId(studyingStuBean.getStuId()));
                        // 老师点评留痕
                        String noteString = studyingCorrectLayout.getTeaNote();
                        studyingStuBean.setExtend(noteString);
                        viewModel.obtainSendCommentStartMsg(studyingStuBean, userId);
                    }
                }
            }, 500);
        }
    }

    public void notifyStudentsStudyingStop() {
        viewModel.sendStudyingStop();
    }

    public void bindTeaHandWritingView(HandWritingToolView handWritingToolView) {
        studyingCorrectLayout.bindHandWritingToolView(handWritingToolView);
    }

    /**
     * Handlers run on the UI thread through rootView.post, and false is returned so other
     * listeners also get the message. A submit raises the badge even if its data is not a numeric
     * student id. Un-recommend and modify trigger a full refresh, which also resets the badge.
     */
    MessageHandleForServerHelper.OnMessageHandlerListener socketListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            StudyingStudentListManager.this.rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (socketMessage.getType() == ISocketCode.CODE_STUDY_SUBMIT) {
                        // 学生提交
                        increaseMsgCount();
                        try {
                            studyingStudentListAdapter.stuSubmit(Integer.valueOf(socketMessage.getData()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (socketMessage.getType() == ISocketCode.CODE_STUDY_RECOMMEND) {
                        ToastUtils.showShort("有新的推荐");
                        increaseMsgCount();
                    } else if (socketMessage.getType() == ISocketCode.CODE_STUDY_UN_RECOMMEND) {
                        ToastUtils.showShort("推荐取消");
                        refreshStudentList();
                    } else if (socketMessage.getType() == ISocketCode.CODE_STUDY_MODIFY) {
                        refreshStudentList();
                    }
                }
            });
            return false;
        }
    };
}
