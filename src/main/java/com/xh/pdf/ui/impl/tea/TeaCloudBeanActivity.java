/*
 * Teacher-side screen that overlays a correction layout on a PDF page so the teacher can view each
 * student's handwritten answer, then pass it, return it, grade it or comment on it live. initView
 * picks one of two student-list managers from the intent's isReview flag, sets up the head-bar
 * tools and asks the presenter to load data. Selecting a student calls back into onStuItemClick,
 * which restores strokes and sets the correction UI from the student's numeric status. Presenter
 * results come back through the on...Success callbacks, which update the list bean and usually
 * re-run onStuItemClick. Comment mode is toggled through the presenter and reported back through
 * onCommentStart and onCommentStop.
 */
package com.xh.pdf.ui.impl.tea;

import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.response.MessageType;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.manager.CloudBeanResManager;
import com.xh.pdf.manager.CloudBeanReviewManager;
import com.xh.pdf.manager.CloudBeanStudentListManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.presenter.impl.TeaPdfCloudBeanPresenter;
import com.xh.pdf.ui.ITeaCloudBeanView;
import com.xh.pdf.weiget.CloudBeanPressForDeliverPop;
import com.xh.pdf.weiget.CloudBeanTeaCorrectLayout;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师端PDF画笔云豆界面
 */
public class TeaCloudBeanActivity extends TeaPdfActivity implements ITeaCloudBeanView, CloudBeanStudentListManager.IStuListCallBack, CloudBeanTeaCorrectLayout.ITeaCorrectLayoutCallBack, CloudBeanPressForDeliverPop.IPressForDeliveryCallBack {
    /**
     * Tag used when onMsgEvent logs a failed event.
     */
    private final String TAG = "TeaCloudBeanActivity";
    // 画笔组
    protected ViewGroup cloudBeanHandwritingContainer;
    // 批改布局
    private CloudBeanTeaCorrectLayout cloudBeanTeaCorrectLayout;
    // logic
    private TeaPdfCloudBeanPresenter cloudBeanPresenter;
    /**
     * Created only in live (non-review) classroom mode, so it stays null in review mode and when
     * opened from the prepare desktop; most callers check it for null.
     */
    private CloudBeanStudentListManager cloudBeanStudentListManager;
    /**
     * Created only when isReview() is true; showStudentListPop and onCommentStop use it without a
     * null check and rely on review mode.
     */
    private CloudBeanReviewManager cloudBeanReviewManager;
    /**
     * These three buttons come from the right tools layout and are assigned only on the classroom
     * path of initView.
     */
    private TextView vForceHandIn;
    private TextView vComment;
    private TextView tvPressForDelivery;
    // 结束点评后重新选中学生时为 true
    private boolean reselectAfterCommentStop;

    /**
     * Back and close both lead to onBackPressed; the close view only gets this listener outside
     * class, when its icon is replaced.
     */
    @Override
    protected void baseClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.tv_force_hand_in) {
            cloudBeanPresenter.forceHandIn();
        } else if (id == R.id.tv_comment) {
            // The comment button toggles. If the presenter reports an active comment it stops it;
            // otherwise it starts one on the live list's current student. In review mode there is
            // no live list, so this button starts nothing.
            if (cloudBeanPresenter.isOnComment()) {
                cloudBeanPresenter.stopComment();
            } else {
                if (cloudBeanStudentListManager != null) {
                    CloudBeanAnswerBean currentAnswerBean = cloudBeanStudentListManager.getCurrentAnswerBean();
                    cloudBeanPresenter.startComment(currentAnswerBean);
                }
            }
        } else if (id == R.id.ivClose) {
            onBackPressed();
        } else if (id == R.id.tv_press_for_delivery) {
            showPressForDeliveryPop();
        }
    }

    private void showPressForDeliveryPop() {
        // The decor view is passed only to supply layout params; attachToRoot is false, so the
        // popup owns the inflated view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_press_for_delivery, (ViewGroup) getWindow().getDecorView(), false);
        CloudBeanPressForDeliverPop pop = new CloudBeanPressForDeliverPop();
        // The counts come from the live list manager. The button that opens this popup is shown
        // only outside review mode, and only there is that manager created.
        pop.show(contentView, tvPressForDelivery, cloudBeanStudentListManager.getUnSubmitCount(), cloudBeanStudentListManager.getUnCorrectCount());
        // Each flag tells the popup whether that kind of reminder has already been sent at least
        // once, based on the presenter's counters.
        pop.setToCorrectPressForDeliveryAlready(cloudBeanPresenter.getToCorrectPressForDeliveryTimes() > 0);
        pop.setToDoPressForDeliveryAlready(cloudBeanPresenter.getToDoPressForDeliveryTimes() > 0);
        pop.setPressForDeliveryCallBack(this);
    }

    @Override
    protected boolean microRecordToolsVisible() {
        // Micro-record tools are never shown while reviewing, whatever the parent decides.
        return !isReview() && super.microRecordToolsVisible();
    }

    @Override
    public void updateAlreadyForceHandIn() {
        if (null != vForceHandIn) {
            // The button is relabelled as "all collected" and disabled, so force hand-in cannot be
            // sent twice.
            vForceHandIn.setText("已全部收取");
            vForceHandIn.setEnabled(false);
        }
    }

    @Override
    public void hideAnswerContinue() {
        cloudBeanTeaCorrectLayout.setAnswerContinueVisible(false);
    }

    @Override
    public void updateCommentStatus(boolean onComment) {
        // The selected state and label follow comment mode. The teacher pen may draw only while
        // commenting, and the grade layout is hidden both on start and on stop.
        vComment.setSelected(onComment);
        vComment.setText(onComment ? "点评中" : "点评");
        cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(onComment);
        // 设置画笔工具可见状态
        setHandWritingToolsVisible(onComment);
        // 隐藏评分布局
        cloudBeanTeaCorrectLayout.hideGradeLayout();
    }

    private void setCommentVisible(int visibility) {
        // A null check is needed because vComment is assigned only on the classroom path of
        // initView.
        if (vComment != null) {
            vComment.setVisibility(visibility);
        }
    }

    @Override
    public void initCloudBeanHandWritingView() {
        // initView calls this before super.initView, so cloudBeanTeaCorrectLayout is already
        // non-null when the parent setup runs.
        cloudBeanHandwritingContainer = (ViewGroup) findViewById(R.id.fl_cloud_bean_container);
        ViewGroup wrapContainer = (ViewGroup) generateFindViewById(R.id.rlContainer);
        // The correction layout is built around rlContainer, whose size getWidth and getHeight
        // report.
        cloudBeanTeaCorrectLayout = new CloudBeanTeaCorrectLayout(wrapContainer);
    }

    @Override
    public void setCorrectCommentList(List<String> commentList) {
        cloudBeanTeaCorrectLayout.setCommentList(commentList);
    }

    @Override
    public void initView() {
        // If the app was killed, no setup runs and every field stays null.
        if (((XhBaseApplication) getApplication()).isAppKilled()) {
            return;
        }
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        // The cast holds because initPresenter always returns a TeaPdfCloudBeanPresenter.
        cloudBeanPresenter = (TeaPdfCloudBeanPresenter) presenter;
        initCloudBeanHandWritingView();
        // Set before super.initView so the parent setup sees this screen as non-PDF mode.
        isPdf = false;
        super.initView();
        // 课堂
        if (!isFromPrepareDeskTop) {
            boolean isUpClass = UpClassStateHelper.isUpClass();
            // 禁用父类画笔
            handWritingView.setEnabled(false);
            if (isReview()) {
                // 回顾对学生列表的管理
                cloudBeanReviewManager = new CloudBeanReviewManager(root, taskId);
                cloudBeanReviewManager.setStuListCallBack(this);
            } else {
                // 云豆对学生列表的管理
                cloudBeanStudentListManager = new CloudBeanStudentListManager(root, taskId);
                cloudBeanStudentListManager.setStuListCallBack(this);
            }
            ViewGroup rightContainer = synHeadBar.getLlRightContainer();
            synHeadBar.setShowPermission(false);
            setSynContainerVisible(false);
            // In class, the sign setting is shown except in review. Outside class, the countdown
            // icon is hidden and the close view gets a return icon, with clicks routed to
            // baseClick's ivClose branch.
            if (isUpClass) {
                // 非回顾时显示签字设置
                synHeadBar.setShowSignSetting(!isReview());
            } else {
                // 隐藏倒计时图标
                if (cloudBeanStudentListManager != null) {
                    cloudBeanStudentListManager.hideCountTimeDrawableVisible();
                }
                // 更改样式
                ImageView closeView = synHeadBar.getCloseView();
                closeView.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_cloud_bean_stu_return));
                closeView.setOnClickListener(this);
            }

            // 添加右侧工具栏
            ViewGroup toolsView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_tea_right_tools, rightContainer, false);
            rightContainer.addView(toolsView);
            // 添加批改布局，画笔工具改为操作老师批改画笔
            cloudBeanHandwritingContainer.addView(cloudBeanTeaCorrectLayout.getContentView());
            // From here on, the shared pen tools act on the teacher correction pen.
            handWritingTools.setHandWritingView(cloudBeanTeaCorrectLayout.getTeaHandWritingView());
            // It stays invisible until onStuItemClick selects a student and makes it visible.
            cloudBeanTeaCorrectLayout.setVisibility(View.INVISIBLE);
            // 封装老师批改相关数据及方法
            cloudBeanTeaCorrectLayout.setTeaCorrectLayoutCallBack(this);

            // 处理右上角按钮
            vForceHandIn = (TextView) findViewById(R.id.tv_force_hand_in);
            vForceHandIn.setVisibility(isReview() ? View.GONE : View.VISIBLE);
            vForceHandIn.setOnClickListener(this);
            vComment = (TextView) findViewById(R.id.tv_comment);
            vComment.setOnClickListener(this);
            tvPressForDelivery = (TextView) findViewById(R.id.tv_press_for_delivery);
            tvPressForDelivery.setOnClickListener(this);
            updatePressForDeliveryVisible();
            setTitleLayoutVisible(View.GONE);
            setHandWritingToolsVisible(false);
            // Loading comes last because its results arrive through callbacks that use the
            // managers and views created above.
            cloudBeanPresenter.loadCloudBean();
        } else {
            // 从备课区进入时仅回顾可用
            if (isReview()) {
                handWritingView.setEnabled(false);
                cloudBeanHandwritingContainer.addView(cloudBeanTeaCorrectLayout.getContentView());
                cloudBeanTeaCorrectLayout.setVisibility(View.INVISIBLE);
                setHandWritingToolsVisible(false);
                cloudBeanReviewManager = new CloudBeanReviewManager(root, taskId);
                cloudBeanReviewManager.setStuListCallBack(this);
                cloudBeanPresenter.loadCloudBean();
            }

        }
        // 隐藏并禁用画笔工具
        synHeadBar.hideHandWritingToolView();
        synHeadBar.setCanNotOperHandWriting();
        // The listener is set on a singleton and cleared in onDestroy, so the singleton does not
        // keep this activity after it is destroyed.
        PdfBridgeManager.getInstance().setOnStudentListChangedListener(new PdfBridgeManager.OnStudentListChangedListener() {
            @Override
            public void onOpenOrCloseStatusChange(boolean isOpen) {
                // In review mode there is no live list, so open or close events are ignored.
                if (cloudBeanStudentListManager != null) {
                    cloudBeanStudentListManager.toggleStudentListView(isOpen);
                }
            }
        });
    }

    /**
     * The button is shown only when all three hold: not review, not commenting and not in class.
     * It is re-evaluated at init and after each comment start and stop.
     */
    private void updatePressForDeliveryVisible() {
        // 回顾、点评中或课上时不显示
        tvPressForDelivery.setVisibility(
                !isReview() && !cloudBeanPresenter.isOnComment() && !UpClassStateHelper.isUpClass() ? View.VISIBLE : View.GONE);
    }

    /**
     * 保存笔记按钮和关闭按钮的显示控制
     */
    public void setSynContainerVisible(boolean visible) {
        // Requests to show the bar are ignored outside class; requests to hide always pass. For
        // example, setSynContainerVisible(true) outside class returns at once.
        if (visible && !UpClassStateHelper.isUpClass()) {
            return;
        }
        synHeadBar.setSynContainerVisible(visible);
    }

    @Override
    public PdfPresenter initPresenter() {
        return new TeaPdfCloudBeanPresenter(this);
    }

    @Override
    public void handlingRoleBusiness() {
        super.handlingRoleBusiness();
        // Only the classroom path wires the teacher pen. Its motion events go to
        // HandWritingIntentService with the current eraser flag, draw-type code, colour and size
        // threshold, and saved geometry marks the note as changed before the strokes are handed to
        // the presenter.
        if (!isFromPrepareDeskTop) {
            setTitleLayoutVisible(View.GONE);
            synHeadBar.setVisibility(View.VISIBLE);

            PdfHandWritingView teaHandWritingView = cloudBeanTeaCorrectLayout.getTeaHandWritingView();
            // Each motion event reads the pen's current settings at that moment, so tool changes
            // apply to later events.
            cloudBeanTeaCorrectLayout.getTeaHandWritingView().setMotionEventCallback(event -> HandWritingIntentService.startHandWritingIntentService(event, teaHandWritingView.isRubber(), teaHandWritingView.getDrawType().getCode(), teaHandWritingView.getPenColor(), teaHandWritingView.getPaintSizeThreshold(), 0));
            cloudBeanTeaCorrectLayout.getTeaHandWritingView().setGeometryViewListener(new ScrollHandWritingView.IGeometryViewListener() {
                @Override
                public void onSaveGeometry(ScrollHandWritingView geometryView) {
                    presenter.setNoteHasChange(true);
                    String strokes = geometryView.getGeometryStrokesOnly();
                    presenter.onSaveGeometry(strokes);
                }

                @Override
                public void onCancelGeometry(ScrollHandWritingView geometryView) {

                }
            });
            // The head-bar tool is pointed at the teacher pen too, alongside handWritingTools in
            // initView.
            synHeadBar.getHandWritingTool().setHandWritingView(cloudBeanTeaCorrectLayout.getTeaHandWritingView());
            // The teacher pen gets the same scale offset as the page.
            cloudBeanTeaCorrectLayout.setStrokesScaleOffset(mScaleSize);
        }
    }

    @Override
    public void showStudentListPop() {
        // The list shown depends on the mode; each manager exists only in its own mode.
        if (isReview()) {
            cloudBeanReviewManager.show();
        } else {
            cloudBeanStudentListManager.show();
        }
    }

    @Override
    protected void pdfRelease() {
        // The presenter is torn down and the live list dismissed after the parent releases the
        // PDF.
        super.pdfRelease();
        if (cloudBeanPresenter != null) {
            cloudBeanPresenter.onDestroy();
        }
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.dismiss();
        }
    }

    @Override
    protected void onRender() {
        super.onRender();
        // After each render, the parent pen is rescaled and the scratch-paper button is kept
        // hidden.
        handWritingView.setStrokesScaleOffset(mScaleSize);
        synHeadBar.getHandWritingTool().setScratchPaperBtnVisibility(false);
    }

    @Override
    public void setTitleLayoutVisible(int visibility) {
        super.setTitleLayoutVisible(visibility);
    }

    @Override
    public void onPageChange(int position) {
        super.onPageChange(position);
    }

    @Override
    public void refreshTimeCount(String time) {
        // The countdown text is shown only in the live list; review mode ignores it.
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.refreshCountTime(time);
        }
    }

    @Override
    public void hideCountTimeDrawableVisible() {
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.hideCountTimeDrawableVisible();
        }
    }

    @Override
    public void updateRate(int finalScore) {
        // CloudBeanResManager maps the score to a rate image resource.
        cloudBeanTeaCorrectLayout.updateRateRes(CloudBeanResManager.getInstance().getRateResId(finalScore));
    }

    @Override
    public void updateTimeCountStatus(boolean isRun) {
        if (cloudBeanStudentListManager != null) {
            // The toggle gets the inverse of isRun, so a running timer shows the toggle in its off
            // state.
            cloudBeanStudentListManager.updateToggleStatus(!isRun);
        }
    }

    @Override
    public void onToggleCountTime(boolean showCountTime) {
        cloudBeanPresenter.toggleCountTime(showCountTime);
    }

    @Override
    public void onClearStuSelect() {
        // With no student selected, the correction content, switch strip, rate and response button
        // are all hidden.
        hideCorrectLayout();
        setCorrectSwitchStuLayoutVisible(false);
        cloudBeanTeaCorrectLayout.hideRate();
        cloudBeanTeaCorrectLayout.hideResponseBtnView();
    }

    /**
     * In live mode, a request to show the strip is kept only when the list is closed and a current
     * student exists. For example, an open list turns true into false. In review mode the request
     * passes unchanged.
     */
    private void setCorrectSwitchStuLayoutVisible(boolean visible) {
        if (cloudBeanStudentListManager != null) {
            boolean isShow = cloudBeanStudentListManager.isShow();
            boolean hasCurrentBean = cloudBeanStudentListManager.getCurrentAnswerBean() != null;
            visible = visible && !isShow && hasCurrentBean;
        }
        cloudBeanTeaCorrectLayout.setSwitchStuLayoutVisible(visible);
    }

    @Override
    public void onAllStudentSubmit() {
        // 全部提交后结束倒计时
        cloudBeanPresenter.countTimeComplete();
        if (cloudBeanStudentListManager != null) {
            // 隐藏倒计时按钮
            cloudBeanStudentListManager.hideCountTimeDrawableVisible();
        }
    }

    @Override
    public void onStatisticViewClicked() {
        if (cloudBeanPresenter != null) {
            // The presenter fetches the students who have not finished; the result comes back
            // through showUncompletedStudentListDialog.
            cloudBeanPresenter.fetchUncompletedStudents();
        }
    }

    @Override
    public void onStuListVisibleChange(boolean isShow) {
        // The prev/next strip is the opposite of the list: shown when the list closes, hidden when
        // it opens.
        setCorrectSwitchStuLayoutVisible(!isShow);
    }

    @Override
    public void onCommentStart(CloudBeanAnswerBean currentAnswerBean) {
        // In live mode the force hand-in button and the list are hidden while commenting, so the
        // page is left for the comment.
        if (!isReview()) {
            vForceHandIn.setVisibility(View.GONE);
            cloudBeanStudentListManager.setVisible(false);
        }
        setSynContainerVisible(false);
        cloudBeanTeaCorrectLayout.setAnswerAndModifyCorrectLayoutVisible(false);
        setCorrectSwitchStuLayoutVisible(false);
        updatePressForDeliveryVisible();
    }

    @Override
    public void onCommentStop(CloudBeanAnswerBean currentAnswerBean) {
        if (isReview()) {
            cloudBeanReviewManager.setVisible(true);
        } else {
            setCorrectSwitchStuLayoutVisible(true);
            cloudBeanStudentListManager.setVisible(true);
            vForceHandIn.setVisibility(View.VISIBLE);
        }
        // 每次结束点评都会选中当前学生item
        reselectAfterCommentStop = true;
        // try/finally makes sure the flag is cleared even if onStuItemClick throws.
        try {
            // The current student is reselected so the screen returns to that student's correction
            // state. currentAnswerBean must be non-null, because onStuItemClick reads its answers
            // at once.
            onStuItemClick(currentAnswerBean);
        } finally {
            reselectAfterCommentStop = false;
        }
        updatePressForDeliveryVisible();
    }

    @Override
    public void onStuItemClick(CloudBeanAnswerBean stuInfoBean) {
        // A student with a null or empty answer list is ignored and the UI is left as it was.
        List<AnswersBean> answers = stuInfoBean.getAnswers();
        if (answers == null || answers.isEmpty()) {
            return;
        }
        // Only the first answer is used for rating, comments and strokes.
        AnswersBean firstAnswer = answers.get(0);
        if (firstAnswer.isScoreStatus()) {
            updateRate(stuInfoBean.getFinalScore());
        } else {
            cloudBeanTeaCorrectLayout.hideRate();
        }
        cloudBeanPresenter.showComments(firstAnswer.getComments());
        // The comment button is shown only in class and outside review.
        setCommentVisible(UpClassStateHelper.isUpClass() && !isReview() ? View.VISIBLE : View.GONE);
        // The presenter restores the student's answer and the teacher's reply and modify strokes
        // into the two pens, using the passed flag.
        cloudBeanPresenter.restoreStrokes(stuInfoBean.isPassed(), firstAnswer.getAnswer(), firstAnswer.getReply(), firstAnswer.getModifyAnswer());
        cloudBeanTeaCorrectLayout.setStuInfoBean(stuInfoBean);
        // Both stay false in review mode, where there is no live list to step through.
        boolean prevEnable = false;
        boolean nextEnable = false;
        if (cloudBeanStudentListManager != null) {
            prevEnable = cloudBeanStudentListManager.canSwitchPrevStu();
            nextEnable = cloudBeanStudentListManager.canSwitchNextStu();
        }
        cloudBeanTeaCorrectLayout.updateSwitchPrevStuEnable(prevEnable);
        cloudBeanTeaCorrectLayout.updateSwitchNextStuEnable(nextEnable);
        cloudBeanTeaCorrectLayout.setVisibility(View.VISIBLE);
        // 判断当前界面显示内容，根据不同学生状态，来设置界面UI
        switch (stuInfoBean.getStatus()) {
            case 2:
            case 4:
            case 5:
                cloudBeanTeaCorrectLayout.setAnswerAndModifyCorrectLayoutVisible(false);
                // -1 is passed when the first answer is not scored.
                int score = stuInfoBean.getAnswers().get(0).isScoreStatus() ? stuInfoBean.getFinalScore() : -1;
                cloudBeanTeaCorrectLayout.showGradeLayout(score);
                cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(false);
                setHandWritingToolsVisible(false);
                break;
            case 3:
                cloudBeanTeaCorrectLayout.setAnswerCorrectLayoutVisible(false);
                cloudBeanTeaCorrectLayout.setModifyCorrectLayoutVisible(true);
                cloudBeanTeaCorrectLayout.hideGradeLayout();
                cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(true);
                setHandWritingToolsVisible(true);
                break;
            case 1:
                cloudBeanTeaCorrectLayout.setAnswerCorrectLayoutVisible(true);
                cloudBeanTeaCorrectLayout.setModifyCorrectLayoutVisible(false);
                cloudBeanTeaCorrectLayout.hideGradeLayout();
                cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(true);
                setHandWritingToolsVisible(true);
                break;
            default:
                hideCorrectLayout();
                setHandWritingToolsVisible(false);
                break;
        }
        // Review makes everything read-only whatever the status. In class, and not from the
        // prepare desktop, picking a student starts a comment on them. The
        // reselectAfterCommentStop check stops the comment-stop reselect from starting a new
        // comment again.
        if (isReview()) {
            setCorrectSwitchStuLayoutVisible(false);
            cloudBeanTeaCorrectLayout.setAnswerAndModifyCorrectLayoutVisible(false);
            cloudBeanTeaCorrectLayout.hideGradeLayout();
            cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(false);
            setHandWritingToolsVisible(false);
            setCommentVisible(View.GONE);
            if (UpClassStateHelper.isUpClass() && !isFromPrepareDeskTop && !reselectAfterCommentStop) {
                cloudBeanPresenter.startComment(stuInfoBean);
            }
        }
        // The response button is shown for every selected student, after the status-specific setup
        // above.
        cloudBeanTeaCorrectLayout.showResponseBtnView();
    }

    @Override
    public void scrollToStartPage() {
        // The PDF jumps back to offset (0, 0) and reloads its pages.
        pdfView.moveTo(0f, 0f);
        pdfView.loadPages();
    }

    private void setHandWritingToolsVisible(boolean isVisible) {
        // Both head bars carry their own tool, so both are toggled together.
        synHeadBar.getHandWritingTool().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        unSynHeadBar.getHandWritingTool().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void hideCorrectLayout() {
        cloudBeanTeaCorrectLayout.setAnswerAndModifyCorrectLayoutVisible(false);
        cloudBeanTeaCorrectLayout.hideGradeLayout();
        // Both pens are cleared, so strokes from the previous student do not stay on screen.
        cloudBeanTeaCorrectLayout.clearTeaHandWritingView();
        cloudBeanTeaCorrectLayout.clearStuHandWritingView();
        cloudBeanTeaCorrectLayout.setTeaHandWritingViewCanDraw(false);
        setHandWritingToolsVisible(false);
        setCommentVisible(View.GONE);
    }

    @Override
    public void onMsgEvent(String emitterType, Object value) {
        // From the prepare desktop, only "recover_current_page_handwriting" reaches the parent;
        // every other event is dropped.
        if (isFromPrepareDeskTop && !emitterType.equals("recover_current_page_handwriting")) {
            return;
        }
        // A bad value, such as a non-Boolean, is logged, and the event is still passed to the
        // parent afterwards.
        try {
            if ("action_eye_showing".equals(emitterType)) {
                boolean isShow = (Boolean) value;
                cloudBeanPresenter.toggleCountTime(isShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d(TAG, e.getMessage());
        }
        super.onMsgEvent(emitterType, value);
    }

    @Override
    public void increaseNewMsgCount() {
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.increaseMsgCount();
        }
    }

    @Override
    public void setStuScale(float mScaleSize) {
        cloudBeanTeaCorrectLayout.setStuScale(mScaleSize);
    }

    @Override
    public void setTeaScale(float scaleOffset) {
        cloudBeanTeaCorrectLayout.setTeaScale(scaleOffset);
    }

    @Override
    public boolean isTeacher() {
        return true;
    }

    @Override
    public String getTeaHandWritingViewFullStrokes() {
        return cloudBeanTeaCorrectLayout.getStrokes();
    }

    @Override
    public void showUncompletedStudentListDialog(List<StudentAnswerInfo> studentAnswerInfos) {
        try {
            // A non-empty list opens a search dialog titled as the not-handed-in list. An empty
            // list shows an all-handed-in toast instead. Any exception, such as a null list, is
            // only printed.
            if (studentAnswerInfos.size() > 0) {
                ChoiceSearchStudentDialogFragment choiceSearchStudentDialogFragment =
                        ChoiceSearchStudentDialogFragment.newInstance(null,"未上交学生名单");
                choiceSearchStudentDialogFragment.setStudentAnswerInfos((ArrayList)studentAnswerInfos);
                choiceSearchStudentDialogFragment.show(getSupportFragmentManager(),"SearchStudentDialogFragment");
                return;
            }
            ToastUtils.showShort("已全部上交");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReview() {
        // The flag is read again on each call from the "bundle" extra, and defaults to false when
        // the key is absent.
        return getIntent().getBundleExtra("bundle").getBoolean("isReview", false);
    }

    @Override
    public void onCommentFail() {
        // If a comment fails, the correction layout switches its grade and comment layout.
        cloudBeanTeaCorrectLayout.switchGradeCommentLayout();
    }

    @Override
    public void onStuMarkClick(CloudBeanAnswerBean answerBean) {
        // The mark is flipped: a tagged student is sent false and an untagged one true.
        cloudBeanPresenter.onUpdateMarkStu(answerBean.getStuId(), !answerBean.isTag());
    }

    @Override
    public void onStuMarkSuccess(int position, boolean isTag) {
        // Only the live list holds marks; the bean at position is updated in place and redrawn.
        if (cloudBeanStudentListManager == null) {
            return;
        }
        CloudBeanAnswerBean stuInfoBean = cloudBeanStudentListManager.getStuInfoFromStuList(position);
        stuInfoBean.setTag(isTag);
        cloudBeanStudentListManager.notifyItemChange(stuInfoBean);
    }

    @Override
    public void onContinueAnswer(CloudBeanAnswerBean answerBean) {
        // The teacher's current strokes are captured at the moment of the click and sent with the
        // answer.
        String strokes = cloudBeanTeaCorrectLayout.getStrokes();
        cloudBeanPresenter.onContinueAnswer(strokes, answerBean);
    }

    @Override
    public void onContinueModify(CloudBeanAnswerBean answerBean) {
        String strokes = cloudBeanTeaCorrectLayout.getStrokes();
        cloudBeanPresenter.onContinueModify(strokes, answerBean);
    }

    @Override
    public void updateComments(CloudBeanAnswerBean stuInfoBean, List<String> status) {
        cloudBeanPresenter.onComment(stuInfoBean, status);
    }

    @Override
    public void onSendResponseMessage(CloudBeanAnswerBean stuInfo) {
        PdfBridgeManager.getInstance().getResponseMessageInterface().showResponseMessageDialog(this, MessageType.SINGLE_TEXT, stuInfo.getStuId(), stuInfo.getStuName());
    }

    @Override
    public void onAnswerPass(CloudBeanAnswerBean answerBean) {
        String strokes = cloudBeanTeaCorrectLayout.getStrokes();
        cloudBeanPresenter.onPassAnswer(strokes, answerBean);
    }

    @Override
    public void onModifyPass(CloudBeanAnswerBean answerBean) {
        String strokes = cloudBeanTeaCorrectLayout.getStrokes();
        cloudBeanPresenter.onModifyPass(strokes, answerBean);
    }

    @Override
    public void onScoreChange(int position, int score) {
        // position and score are passed on; the result returns through onGradeSuccess with the
        // same position.
        cloudBeanPresenter.onGrade(position, score);
    }

    @Override
    public void onContinueAnswerSuccess(int position, String teaReview) {
        if (cloudBeanStudentListManager == null) {
            return;
        }
        // Returning an answer removes the student from the list and clears the correction view, so
        // no student stays selected; the submit count is then refreshed.
        cloudBeanStudentListManager.removeFromStuList(position);
        cloudBeanStudentListManager.notifyList();
        hideCorrectLayout();
        setCorrectSwitchStuLayoutVisible(false);
        cloudBeanStudentListManager.refreshSubmitNum();
    }

    @Override
    public void onPassAnswerSuccess(int position, String teaReview) {
        if (cloudBeanStudentListManager == null) {
            return;
        }
        // A passed answer is moved from the list into the pass list with the teacher reply and
        // status 2. Reselecting it then shows the read-only grade view.
        CloudBeanAnswerBean stuInfoBean = cloudBeanStudentListManager.removeFromStuList(position);
        stuInfoBean.getAnswers().get(0).setReply(teaReview);
        // 通过后状态变成已批改
        stuInfoBean.setStatus(2);
        cloudBeanStudentListManager.insertPassList(stuInfoBean);
        cloudBeanStudentListManager.notifyList();
        onStuItemClick(stuInfoBean);
    }

    @Override
    public void onContinueModifySuccess(int position, String teaReview) {
        if (cloudBeanStudentListManager == null) {
            return;
        }
        // A returned modification stays at the same list position with status 5.
        CloudBeanAnswerBean stuInfoBean = cloudBeanStudentListManager.getStuInfoFromStuList(position);
        stuInfoBean.getAnswers().get(0).setReply(teaReview);
        // 状态改为 5
        stuInfoBean.setStatus(5);
        cloudBeanStudentListManager.notifyItemChange(stuInfoBean);
        onStuItemClick(stuInfoBean);
    }

    @Override
    public void onPassModifySuccess(int position, String teaReview) {
        if (cloudBeanStudentListManager == null) {
            return;
        }
        // A passed modification stays in place with status 4, which is also shown as a read-only
        // grade.
        CloudBeanAnswerBean stuInfoBean = cloudBeanStudentListManager.getStuInfoFromStuList(position);
        stuInfoBean.getAnswers().get(0).setReply(teaReview);
        // 状态改为 4
        stuInfoBean.setStatus(4);
        cloudBeanStudentListManager.notifyItemChange(stuInfoBean);
        onStuItemClick(stuInfoBean);
    }

    @Override
    public void onGradeSuccess(int position, int score) {
        if (cloudBeanStudentListManager == null) {
            return;
        }
        CloudBeanAnswerBean stuInfoBean = cloudBeanStudentListManager.getStuInfoFromStuList(position);
        stuInfoBean.setFinalScore(score);
        // Only a positive score counts as scored. For example, 3 sets the status true and 0 sets
        // it false, while the score itself is still stored and passed to updateRate.
        boolean isScoreSuccess = score > 0;
        stuInfoBean.setScoreStatus(isScoreSuccess);
        AnswersBean firstAnswer = stuInfoBean.getAnswers().get(0);
        firstAnswer.setScoreStatus(isScoreSuccess);
        firstAnswer.setScore(score);
        cloudBeanStudentListManager.notifyItemChange(stuInfoBean);
        updateRate(score);
    }

    @Override
    public void onSwitchPrevStu() {
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.switchPrevStu();
        }
    }

    @Override
    public void onSwitchNextStu() {
        if (cloudBeanStudentListManager != null) {
            cloudBeanStudentListManager.switchNextStu();
        }
    }

    @Override
    public void setStudentHandWritingStrokes(String strokes) {
        cloudBeanTeaCorrectLayout.restoreToStuImage(strokes);
    }

    @Override
    public void setTeacherHandWritingStrokes(String strokes) {
        cloudBeanTeaCorrectLayout.restoreToTeaImage(strokes);
    }

    @Override
    public void clearStudentHandWritingStrokes() {
        cloudBeanTeaCorrectLayout.clearStuHandWritingView();
    }

    @Override
    public void clearTeaHandWritingStrokes() {
        cloudBeanTeaCorrectLayout.clearTeaHandWritingView();
    }

    @Override
    protected void pdfZoom(float previousZoom, float newZoom, PointF pivot) {
        super.pdfZoom(previousZoom, newZoom, pivot);
        // 批改布局跟随缩放
        cloudBeanTeaCorrectLayout.onScale(newZoom);
    }

    @Override
    protected void pdfPageScroll(int page, float currentOffset, float zoomOffset) {
        super.pdfPageScroll(page, currentOffset, zoomOffset);
        // pdf滚动后同步滚动笔迹
        cloudBeanTeaCorrectLayout.scrollHandWritingView((int) (pdfView.getCurrentXOffset() / currentOffset), (int) (pdfView.getCurrentYOffset() / currentOffset));
    }

    @Override
    public int getWidth() {
        // The size is that of rlContainer, the container that wraps the correction layout.
        return rlContainer.getWidth();
    }

    @Override
    public int getHeight() {
        return rlContainer.getHeight();
    }

    @Override
    public void showRateMessage(List<String> stringList) {
        cloudBeanTeaCorrectLayout.showRateMessage(stringList);
    }

    @Override
    public void setCommentItemClickEnable(boolean enable) {
        cloudBeanTeaCorrectLayout.setCommentItemClickEnable(enable);
    }

    @Override
    protected void netWorkChange(boolean networkStatus, int status) {
        // Losing the network in class shows a toast and closes the screen. Outside class it is
        // ignored, and the parent handler is never called.
        if (!networkStatus) {
            if (UpClassStateHelper.isUpClass()) {
                ToastUtils.showShort("网络断开");
                finshActivity();
            }
        }
    }

    @Override
    protected void onPdfScroll() {
        super.onPdfScroll();
        // 滚动时拦截笔迹操作
        cloudBeanTeaCorrectLayout.setInterceptHandWriting(true);
    }

    @Override
    protected void onPdfScrollEnd() {
        super.onPdfScrollEnd();
        // 恢复笔迹操作
        cloudBeanTeaCorrectLayout.setInterceptHandWriting(false);
    }

    @Override
    public void setAnswerCorrectLayoutVisible(boolean visible) {
        cloudBeanTeaCorrectLayout.setAnswerCorrectLayoutVisible(visible);
    }

    @Override
    public void setModifyCorrectLayoutVisible(boolean visible) {
        cloudBeanTeaCorrectLayout.setModifyCorrectLayoutVisible(visible);
    }

    @Override
    public void onPressToDo() {
        cloudBeanPresenter.pressDelivery(0);
    }

    @Override
    public void onPressToCorrect() {
        cloudBeanPresenter.pressDelivery(1);
    }

    @Override
    protected void onDestroy() {
        // Clears the singleton listener set in initView.
        super.onDestroy();
        // 移除学生列表监听
        PdfBridgeManager.getInstance().setOnStudentListChangedListener(null);
    }
}
