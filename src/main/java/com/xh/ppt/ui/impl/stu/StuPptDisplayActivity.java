/*
 * Student-side PPT display screen that layers the student's own notes and lock rules on top of the
 * shared base activity. handlingRoleBusiness sets the screen up. It decides whether leaving is
 * blocked, builds the note id from the task id and student id, turns off drawing on the shared
 * layers, and, outside sync mode, adds a private note layer. The note id, current page, change
 * flag and stored canvas size are shared by the page-change, message and destroy handlers. Strokes
 * are saved when the note toggle is turned off, on each page change and on destroy.
 */
package com.xh.ppt.ui.impl.stu;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.askanswer.StuClassRecordHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.AppModeManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.ppt.ui.impl.base.BasePptDisplayActivity;
import com.xh.ppt_module.R;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.studentlist.manager.StudentListStuManager;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

import frame.utils.ViewUtil;

/**
 * Everything role-specific is set up in handlingRoleBusiness, which must run before the note id,
 * the note layer and the click handlers are used.
 */
public class StuPptDisplayActivity extends BasePptDisplayActivity {

    @Override
    public void handlingRoleBusiness() {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        // Back and close are blocked only during class in one-to-one or auto mode, and the teacher
        // is notified that the student is following.
        canNotBack = UpClassStateHelper.isUpClass() && (studentClassRoomConfig.isFormalToOne() || studentClassRoomConfig.isAutoClass());
        if (canNotBack) {
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
        }
        getUnSynHeadBar().getCloseView().setVisibility(canNotBack ? View.GONE : View.VISIBLE);
        // For example, task "t1" and student 42 give the note id "t1_42". Handlers compare
        // incoming cache ids with this value to tell the student's own notes from shared ones.
        stuNoteId = taskId + "_" + StudentClassRoomConfig.getInstance().getStudentId();
        if (!isSyn()) {
            synHeadBar.removeListener();
            rlTitleLayout.setVisibility(View.VISIBLE);
            StuClassRecordHelper.Companion.getInstance().doInitTaskId(taskId);
        }
        getUnSynHeadBar().getDraftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScratchPaperBtnChecked();
                presenter.stuShowDraft();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getUnSynHeadBar().getExpanseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new fullscreen state is the opposite of the button's current selected state.
                presenter.setFullscreen(!v.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        CheckTaskMaterialManager.checkMaterial(taskId);
        handWritingTools.setVisibility(View.GONE);
        statusBar.setVisibility(View.INVISIBLE);
        // The shared layers show the teacher's strokes only; students draw on the separate layer
        // added in initStuNote.
        handWritingView.setCanDraw(false);
        handWritingWritingPaperView.setCanDraw(false);
        presenter.stuToolBarInit();
        // The slides can be operated only when the student is not in sync mode.
        pptWebView.setCanOperate(!StudentClassRoomConfig.getInstance().isStuSyncStatus());
        PrePareToolManager.prepareSynStatus(taskId, false);
        if (StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
            //同步状态下保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ZhLog.logNoToSave("学生端要恢复笔记任务id:" + taskId);
            // Recovery here uses the plain task id; the student's own notes are recovered later
            // under stuNoteId.
            StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
        }
        syncOper();
        initStuNote();
        getUnSynHeadBar().initStoreView(taskId, taskType, sourceId, taskName);
        setClickListener();
    }

    /**
     * Adds the private note layer only outside sync mode and not in the BaiFenYun app; otherwise
     * stuHandWritingView stays null, and every handler checks for that.
     */
    private void initStuNote() {
        if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp() && !isSyn()) {
            final View stuNoteView = getUnSynHeadBar().getStuNoteView();
            // The toggle starts selected, which matches the visible layer and tool bar that
            // addStuHandWritingView shows.
            stuNoteView.setSelected(true);
            stuNoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stuNoteView.setSelected(!stuNoteView.isSelected());
                    if (stuNoteView.isSelected()) {
                        stuHandWritingView.setVisibility(View.VISIBLE);
                        getUnSynHeadBar().getHandWritingTool().setVisibility(View.VISIBLE);
                    } else {
                        // Turning notes off first saves the current page's strokes; the cache
                        // table is updated only when a file path comes back.
                        String filePath = NoteFileManager.getInstance().writeNote(stuNoteId, stuHandWritingView.getStrokes(), currentPage);
                        if (!TextUtils.isEmpty(filePath)) {
                            NoteCacheDaoHelper.getInstance().noteChangeOper(stuNoteId, currentPage, filePath);
                        }
                        stuNoteChange = false;
                        getUnSynHeadBar().getHandWritingTool().setVisibility(View.GONE);
                        stuHandWritingView.setVisibility(View.GONE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            addStuHandWritingView(flContent);
        }
    }

    public void addStuHandWritingView(ViewGroup flContent) {
        HandWritingToolView toolView = getUnSynHeadBar().getHandWritingTool();
        toolView.setVisibility(View.VISIBLE);
        toolView.setScratchPaperBtnVisibility(false);
        stuHandWritingView = new SyncHandWritingView(flContent.getContext());
        toolView.setHandWritingView(stuHandWritingView);
        // Added at the high view level so the note layer sits above the slides.
        ViewUtil.addView(flContent, stuHandWritingView, ViewUtil.ViewLevel.HIGH);
        if (fillWidth) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) stuHandWritingView.getLayoutParams();
            // The margins center the layer at stuScale of the real screen. For example, a width of
            // 1920 and a stuScale of 0.75 give 240 on the left and right, and a height of 1200
            // gives 150 on the top and bottom.
            marginLayoutParams.leftMargin = (int) (SimpleCommonUtils.getRealWidth() * (1 - stuScale) / 2);
            marginLayoutParams.rightMargin = marginLayoutParams.leftMargin;
            marginLayoutParams.topMargin = (int) (SimpleCommonUtils.getRealHeight() * (1 - stuScale) / 2);
            marginLayoutParams.bottomMargin = marginLayoutParams.topMargin;
            stuHandWritingView.setLayoutParams(marginLayoutParams);
            stuHandWritingView.setStrokesScaleOffset(stuScale);
        }
        stuHandWritingView.setMotionEventCallback(new MotionEventCallback() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                // Any touch marks the notes as changed, so the next page change or destroy will
                // save them.
                stuNoteChange = true;
            }
        });
        stuHandWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView handWritingView) {
                stuNoteChange = true;
            }

            @Override
            public void onCancelGeometry(HandWritingView handWritingView) {
            }
        });
        // Recovery of the student's own cached notes is keyed by stuNoteId.
        StartServiceHelper.getInstance().startRecoverNoteCacheService(stuNoteId);
    }

    @Override
    public void onMsgEvent(String tag, Object msgData) {
        super.onMsgEvent(tag, msgData);
        if (tag.equals("recover_current_page_handwriting")) {
            RecoverNoteCache recoverNoteCache = (RecoverNoteCache) msgData;
            // A cache whose task id differs from stuNoteId belongs to the shared layers and goes
            // to the presenter; only a matching id is drawn on the student layer.
            if (TextUtils.isEmpty(stuNoteId) || !stuNoteId.equals(recoverNoteCache.getTaskId())) {
                presenter.recoverNoteCache(msgData);
            } else {
                if (stuHandWritingView != null) {
                    stuHandWritingView.restoreToImage(recoverNoteCache.getHandWrite());
                }
            }
        } else if (tag.equals("update_current_page_handwriting")) {
            RecoverNoteCache recoverNoteCache = (RecoverNoteCache) msgData;
            String noteData = recoverNoteCache.getHandWrite();
            if (TextUtils.isEmpty(stuNoteId) || TextUtils.isEmpty(recoverNoteCache.getTaskId())) {
                return;
            }
            // Updates for another page or another note id are dropped, so a late reply cannot
            // overwrite the page on screen.
            if (recoverNoteCache.getPageNo() != currentPage || !recoverNoteCache.getTaskId().equals(stuNoteId)) {
                return;
            }
            boolean isDraftStatus = recoverNoteCache.isDraftStatus();
            ZhLog.logNoToSave("笔迹操作:页码更新清空所有");
            if (stuHandWritingView != null) {
                stuHandWritingView.cancelGeometryView();
                stuHandWritingView.restoreToImage(noteData);
            }
            // An empty update with no local file for that page asks the service to fetch the
            // page's notes.
            if (TextUtils.isEmpty(noteData)) {
                if (!NoteFileManager.getInstance().checkFileHasExit(recoverNoteCache.getTaskId(), recoverNoteCache.getPageNo(), isDraftStatus)) {
                    ZhLog.logNoToSave("新页笔记已恢复，查询有没有要恢复的数据");
                    StartServiceHelper.getInstance().startRecoverOnePageNoteService(stuNoteId, currentPage, isDraftStatus);
                }
            }
        } else if (tag.equals("recover_note_cache_success")) {
            if (stuHandWritingView != null && msgData != null) {
                GetNoteCacheDataResponseBean getNoteCacheDataResponseBean = (GetNoteCacheDataResponseBean) msgData;
                if (stuNoteId.equals(getNoteCacheDataResponseBean.getTaskId())) {
                    lastWidth = getNoteCacheDataResponseBean.getTeaAreaWidth();
                    lastHeight = getNoteCacheDataResponseBean.getTeaAreaHeight();
                    // A stored size of zero means there is no reference size, so no scaling is
                    // applied. Scaling happens only when both width and height differ from the
                    // screen. For example, a stored width of 1280 on a 1920-wide screen gives a
                    // scale of 1.5 in fill-width mode.
                    if (lastWidth == 0 || lastHeight == 0) {
                    } else if (lastWidth != SimpleCommonUtils.getRealWidth() && lastHeight != SimpleCommonUtils.getRealHeight()) {
                        float newScale;
                        if (fillWidth) {
                            newScale = (float) SimpleCommonUtils.getRealWidth() / lastWidth;
                        } else {
                            newScale = (float) SimpleCommonUtils.getRealHeight() / lastHeight;
                        }
                        stuHandWritingView.setStrokesScaleOffset(newScale);
                    }
                    // After scaling is set, the current page's notes are recovered so they draw at
                    // the new scale.
                    StartServiceHelper.getInstance().startRecoverOnePageNoteService(stuNoteId, currentPage, false);
                }
            }
        } else if ("prepare_tool_class_syn".equals(tag)) {
            PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) msgData, taskId);
        }
    }

    @Override
    public void baseOnClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            // The close button does nothing while the student is in sync mode.
            if (StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
                return;
            }

            finish();
        }
    }

    /**
     * The canvas size reported by the recovered cache; it stays 0 until that reply arrives, and
     * onMyDestroy then falls back to the screen size.
     */
    private int lastWidth;
    private int lastHeight;
    private boolean canNotBack;
    private boolean stuNoteChange;
    private String stuNoteId = "";
    private HandWritingView stuHandWritingView;
    /**
     * Stays -1 until onPageChanged runs while the note layer exists.
     */
    private int currentPage = -1;

    @Override
    public void onPageChanged(int pageNumber) {
        if (!StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
            // Shared notes for the new page are requested under the plain task id.
            StartServiceHelper.getInstance().startRecoverOnePageNoteService(taskId, pageNumber, false);
            if (stuHandWritingView != null) {
                // The old page's strokes are handed off before currentPage moves forward, so they
                // are saved under the page they were drawn on.
                StartServiceHelper.getInstance().startHandleWriteService(currentPage, pageNumber, stuHandWritingView.getStrokes(), stuNoteId, stuNoteChange, false, false);
                stuNoteChange = false;
                currentPage = pageNumber;
            }
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        if (stuHandWritingView != null) {
            // Unsaved strokes are written before upload so the last page is not lost.
            if (stuNoteChange) {
                String filePath = NoteFileManager.getInstance().writeNote(stuNoteId, stuHandWritingView.getStrokes(), currentPage);
                if (!TextUtils.isEmpty(filePath)) {
                    NoteCacheDaoHelper.getInstance().noteChangeOper(stuNoteId, currentPage, filePath);
                }
                stuNoteChange = false;
            }

            // The cache is uploaded only when the app is online, with the stored canvas size, or
            // the screen size when none was received.
            if (!AppModeManager.getInstance().isOffLine()) {
                StartServiceHelper.getInstance().startStopSyncUploadCacheServiceStu(stuNoteId,
                        lastWidth == 0 ? SimpleCommonUtils.getRealWidth() : lastWidth, lastHeight == 0 ? SimpleCommonUtils.getRealHeight() : lastHeight);
            }
        }
    }

    @Override
    public void baseSendCurrentTimeLine(int mediaType, int pageNumber1Before, int pageNumber2Current, boolean isFirst, long time) {
        // The timeline is always reported as coming from a student, and then the student note
        // page-change handling runs.
        presenter.sendCurrentTimeLine(mediaType, pageNumber1Before, pageNumber2Current, isFirst, time, isTeacher());
        onPageChanged(mediaType);
    }

    @Override
    public void onPageLoadedOper() {
        presenter.onPageLoadedExecute(isTeacher(), false);
    }

    @Override
    public void initView() {
        super.initView();
        StudentListStuManager.getInstance().initListener();
    }

    @Override
    public void onBackPressed() {
        // While leaving is blocked, the back key is ignored.
        if (canNotBack) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics are checked on each resume and cleared on pause, so they cover only the time
        // the screen is in front.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 8, taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    @Override
    public boolean isTeacher() {
        return false;
    }

    @Override
    public void baseSendMediaTimeLine(int videoBoardType, int pagePosition, int mediaType, int mediaId, long playStartTime) {

    }

    @Override
    public void setScratchPaperBtnChecked(int taskId, boolean isChecked) {
        ImageView ivDraft = getUnSynHeadBar().getDraftView();
        // A selected draft button always shows the selector icon; otherwise isChecked chooses
        // between the selector and the check icon.
        if (ivDraft.isSelected()) {
            ivDraft.setImageResource(R.drawable.draft_selector);
        } else {
            if (isChecked) {
                ivDraft.setImageResource(R.drawable.draft_selector);
            } else {
                ivDraft.setImageResource(R.drawable.ic_check_draft);
            }
        }
    }

    public void syncOper() {
    }

    @Override
    public void baseSendSynchronous(String totalSpendTimeString) {

    }
}
