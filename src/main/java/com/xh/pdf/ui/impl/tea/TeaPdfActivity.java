/*
 * Runs the teacher's PDF task screen. It connects a pdf view, a main handwriting board and a
 * scratch-paper board to the presenter, which saves, loads and syncs notes for each page as the
 * teacher scrolls, zooms and writes. In synchronized mode, scroll, zoom, tool and stroke events
 * are sent to students, and incoming socket messages are dispatched through onMsgEvent and then
 * dealFromSimple. In unsynchronized mode the head bar offers study records, answer cards, class
 * records and PDF export instead. Answer-card state arrives through a listener and decides which
 * head-bar button shows and what its click does. clear() tears the screen down and stores the
 * scroll offset under the task id, and handlingRoleBusiness reads that offset back on the next
 * visit.
 */
package com.xh.pdf.ui.impl.tea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.shockwave.pdfium.util.SizeF;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.SynTaskInfoBean;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classrecord.TaskClassRecordManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar.AnswerCardState;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.util.SynConnectLostUtils;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.pdf.cloudbean.weiget.CloudBeanPdfScrollLocker;
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager;
import com.xh.pdf.doc.homework.ui.TeaHomeworkDocActivity;
import com.xh.pdf.help.IPdfAnswerCardStateHelper;
import com.xh.pdf.http.bean.shared.StudyingStuBean;
import com.xh.pdf.http.manager.StudyReqManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.manager.PdfHandWritingHelper;
import com.xh.pdf.manager.StudyingStudentListManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.ui.impl.base.BasePdfActivity;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.player.cover.model.CoverBlock;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;
import com.pelnotor.xh_handwriting.MotionEventCallback;
import com.xh.player.base.IHandWritingDrawTypeListener;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;

import frame.utils.ScreenUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * Also acts as the answer-sheet observer, so the answer-sheet module can attach its own
 * handwriting boards to the shared tool bar and detach them again.
 */
public class TeaPdfActivity extends BasePdfActivity implements PdfBridgeManager.IAnswerSheetObserver {

    private static final String TAG = "TeaPdfActivity";
    /**
     * 1-based number of the page whose notes are currently loaded. onRender sets it to the page
     * index plus one, and onPageChange saves this page before it switches to another.
     */
    private int curPage = 1;
    /**
     * Set only in onRender. Until then, onPageChange neither saves nor loads notes.
     */
    private boolean isPdfLoadComplete;//用以判断PDF是否加载完成

    protected boolean isPdf = true;
    /**
     * Sync task info carrying the current scroll offset. It is rebuilt in initView, reset on every
     * scroll in synchronized mode and published to ClassRoomConfig; clear() publishes null.
     */
    private SynTaskInfoBean currentSynTaskInfoBean = new SynTaskInfoBean(this.taskId, 14, 0, 0.0F);
    /**
     * Scroll offset applied on render. It is read from the disk cache under the task id in
     * handlingRoleBusiness and stays 0 when the entry is absent or cannot be parsed.
     */
    private float pageOffset;
    private IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean;
    private boolean isShowAnswerCard;
    /**
     * Which answer-card button the unsynced bar shows. It is set by setUnSyncAnswerCard and by the
     * save-answer-card message, and read by onAnswerCardButtonClick and the show-answer-card
     * margin handler.
     */
    private AnswerCardState answerCardState;
    private XhFloatMenu floatMenu;

    /**
     * Receives answer-card state for the requested task. It is registered in initAnswerCardState
     * only when the role and permission check passes, and removed in clear() under the same
     * permission.
     */
    private final IPdfAnswerCardStateHelper.OnAnswerCardStateListener onAnswerCardStateListener = new IPdfAnswerCardStateHelper.OnAnswerCardStateListener() {
        @Override
        public void onStateCallBackSuccess(IPdfAnswerCardStateHelper.AnswerStateBean bean) {
            // A reply for a different task id is dropped, so it cannot change this screen's
            // buttons or answerStateBean.
            if (!TextUtils.equals(bean.getTaskId(), taskId)) {
                HLog.d("onStateCallBackSuccess", "非同一个任务返回");
                return;
            }
            answerStateBean = bean;
            // In preview, only an existing card gets a listener, and that listener only shows a
            // toast. No bridge observer or bar wiring is done.
            if (isPreview) {
                if (answerStateBean.getTeaState() == IPdfAnswerCardStateHelper.TeaState.HAVE) {
                    unSynHeadBar.getAnswerCardView(UnSynHeadBar.AnswerCardState.EDIT).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort("答题卡暂不支持预览");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                PdfBridgeManager.getInstance().getAnswerSheetInterface().initHandWritingObserver();
                // Synchronized mode fills the sync bar. Unsynced mode fills the unsynced bar and,
                // when the cloud-bean hook returns true, the sync bar as well.
                if (isAutoSyn) {
                    setSyncBarAnswerCard(answerStateBean);
                } else {
                    setUnSyncAnswerCard(answerStateBean);
                    if (isCloudBean()) {
                        setSyncBarAnswerCard(answerStateBean);
                    }
                }
            }
            // Subclass hook, called after every accepted state whether or not in preview.
            onAnswerCardStateChanged();
        }

        @Override
        public void onStateCallBackFailed(String requestTaskId, int errCode, String msg) {
            HLog.d("onStateCallBackFailed", "数据请求失败");
            if (TextUtils.equals(taskId, requestTaskId) && !TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        }

        @Override
        public void onShowStateChange(boolean isShow) {
            // Stores the visibility only when it actually changes.
            if (isShowAnswerCard == isShow) return;
            isShowAnswerCard = isShow;
        }

        @Override
        public void checkAnswerCardEdit(Consumer<Boolean> consumer) {
            // The server check uses the stored card id, so a success callback must already have
            // set answerStateBean. On success the consumer receives true, but only on API 24 or
            // newer, where java.util.function.Consumer exists. On failure the message is toasted
            // and the consumer is never called.
            DocCommonReqManager.INSTANCE.checkAnswerCardEdit(taskId, answerStateBean.answerCardId, () -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    consumer.accept(true);
                }
                return null;
            }, msg -> {
                ToastUtils.showShort(msg);
                return null;
            });
        }

        @Override
        public void onSaveOrEditSuccess(boolean haveStu) {
            onAnswerCardSaveOrEditSuccess(haveStu);
        }

        @Override
        public void onLeftViewStateChange(boolean isShow) {
            statisticsViewVisibleChange(isShow);
        }
    };

    /**
     * Enabled state of the modify button, saved when the sync head bar is hidden and restored when
     * it is shown again.
     */
    private boolean isModifyEnable;
    /**
     * Setup order: base views first, then this screen registers with the bridge, restores
     * presenter state, requests answer-card state and wires the boards before the mode-specific
     * setup. The hands-up listener added here is removed in clear(), and the answer-sheet observer
     * is removed in onDestroy().
     */
    @Override
    public void initView() {
        super.initView();
        PdfBridgeManager.getInstance().addAnswerSheetObserver(this);
        presenter.recoverPptStatus();
        initAnswerCardState();
        initHandWriting();
        OnHandsUpStatusHelper.getInstance().setSyncType(13);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
        // Unsynced mode turns on the shared static two-finger eraser flag and shows the title bar.
        // Synchronized mode turns the flag off, and clear() sets it back to true.
        if (!isAutoSyn) {
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
            setTitleLayoutVisible(View.VISIBLE);
            // In paper-answer view mode prepareSynFinish is skipped, which matches the same check
            // in clear().
            if (!ClassRoomConfig.getInstance().isPaperAnswerViewMode()) {
                PrePareToolManager.prepareSynFinish(this.taskId);
            }
        } else {
            // The sync task info is rebuilt with the current task id and a zero offset, then
            // published so ClassRoomConfig holds it while syncing.
            currentSynTaskInfoBean = new SynTaskInfoBean(this.taskId, 14, 0, 0.0F);
            ClassRoomConfig.getInstance().setSynTaskInfoBean(this.currentSynTaskInfoBean);
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;
        }
        PdfBridgeManager.getInstance().getAnswerSheetInterface().onEnterTask(taskId);
        if (isAutoSyn) {
            // In synchronized mode, every tool-config change is pushed through the sync channel.
            // Changes coming back from the channel are applied in onMsgEvent.
            handWritingTools.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
                @Override
                public void onConfigChange(HandWritingToolMoreConfig handWritingToolMoreConfig) {
                    SynChannelManager.getInstance().sendToolConfigChange(handWritingToolMoreConfig);
                }
            });
        }
        // The narrator button shows only for the two checked roles, and only when the screen was
        // opened from the prepare desktop. switchNarratorViewStatus repeats this check.
        if ((RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isBaiFenYunApp())
                && isFromPrepareDeskTop) {
            taskNarratorIv.setVisibility(View.VISIBLE);
            taskNarratorIv.setOnClickListener(this);
        }
        // A screenshot request is answered with the container that holds the PDF and both boards,
        // and only when an observer is passed in.
        PdfBridgeManager.getInstance().setScreenShotClickObserver(new PdfBridgeManager.IScreenShotClickObserver() {
            @Override
            public void onScreenShotClick(PdfBridgeManager.IScreenShotViewObserver iScreenShotViewObserver) {
                HLog.d(TAG, "teaPdfActivity中监听到。。。点击了截屏.....");
                if (iScreenShotViewObserver != null)
                    iScreenShotViewObserver.onScreenShotView(rlContainer);
            }
        });
        // Has an effect only for unsynced PDFs; see the early returns in initStudyRecord.
        initStudyRecord();
    }

    /**
     * Asks the server for this teacher's study-note list and adds the study-record entry to the
     * unsynced head bar only when the list is non-empty. A null list and a failed request both
     * leave the bar unchanged.
     */
    private void initStudyRecord() {
        if (isAutoSyn) return;
        if (!isPdf) return;
        StudyReqManager.getInstance().teaGetNoteList(null, new StudyReqManager.Callback() {
            @Override
            public void onSuccess(Object o) {
                // The callback delivers an untyped object; a value that is not a list throws
                // ClassCastException here.
                List<StudyingStuBean> list = (List<StudyingStuBean>) o;
                if (list == null) return;
                if (list.size() > 0) {
                    showStudyRecord();
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    private void showStudyRecord() {
        // Inflating with a parent attaches the layout and returns the parent, so the lookup below
        // searches the whole left container.
        View flStudyRecord = LayoutInflater.from(this).inflate(R.layout.layout_study_record, unSynHeadBar.getLlLeftContainer());
        TextView tvStudyRecord = flStudyRecord.findViewById(R.id.tvStudyRecord);
        tvStudyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup mainFl = (ViewGroup) generateFindViewById(R.id.rlContainer);
                ViewGroup flContent = (ViewGroup) getWindow().getDecorView();
                // A manager is built only when none exists. Clicking while the list is open only
                // records the click; the close handler sets the field back to null.
                if (studyingStudentListManager == null) {
                    studyingStudentListManager = new StudyingStudentListManager(mainFl, flContent, taskId, TeaPdfActivity.this);
                    studyingStudentListManager.setHandToolView(handWritingTools);
                    studyingStudentListManager.setListener(new StudyingStudentListManager.Listener() {
                        @Override
                        public void onStuItemClick(StudyingStuBean stuInfoBean) {
                            // The open switch is offered only for entries whose teacher id equals
                            // the signed-in user; for any other entry the switch container is
                            // hidden.
                            View llOpenOff = unSynHeadBar.getOpenContainer();
                            SwitchCompat closeCb = unSynHeadBar.getOpenSwitchBtn();
                            if (stuInfoBean.getTeaId() == ClassRoomConfig.getInstance().getUserId()) {
                                llOpenOff.setVisibility(View.VISIBLE);
                                closeCb.setChecked(stuInfoBean.isOpen());
                                closeCb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Requests the opposite of the current open flag. The
                                        // local flag is flipped only on success, and the switch is
                                        // reset to the stored flag either way, so a failed request
                                        // visually undoes the tap.
                                        StudyReqManager.getInstance().open(stuInfoBean.getStuId(), stuInfoBean.getNoteId(), !stuInfoBean.isOpen(), new StudyReqManager.Callback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                stuInfoBean.setOpen(!stuInfoBean.isOpen());
                                                if (stuInfoBean.isOpen()) {
                                                    ToastUtils.showShort("开放成功");
                                                }
                                                closeCb.setChecked(stuInfoBean.isOpen());
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {
                                                ToastUtils.showShort(msg);
                                                closeCb.setChecked(stuInfoBean.isOpen());
                                            }
                                        });
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            } else {
                                llOpenOff.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onClearSelected() {

                        }

                        @Override
                        public void onStartComment(StudyingStuBean studyingStuBean) {
                        }

                        @Override
                        public void onStopComment() {
                        }
                    });
                    studyingStudentListManager.showCloseBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing restores what opening hid. The scratch button's selected
                            // state and the tool target follow whether the scratch board is
                            // active, and the checked state reflects whether the scratch board
                            // holds any strokes.
                            handWritingTools.setScratchPaperBtnVisibility(true);
                            handWritingTools.setScratchPaperSelected(presenter.isScratchNotIsOriginalDocument());//初始状态不显示草稿纸画板 需设置按钮未选中状态
                            handWritingTools.setHandWritingView(presenter.isScratchNotIsOriginalDocument() ? handWritingScratchView : handWritingView);
                            //设置草稿纸按钮状态（是否选中，有无笔迹）
                            handWritingTools.setScratchPaperBtnChecked(!TextUtils.isEmpty(handWritingScratchView.getStrokes(true)));
                            studyingStudentListManager.dismiss();
                            // Clearing the field lets the next click build a fresh manager and
                            // keeps isCommenting() false.
                            studyingStudentListManager = null;
                            tvStudyRecord.setVisibility(View.VISIBLE);
                            unSynHeadBar.getOpenContainer().setVisibility(View.GONE);
                            tvNavInfo2.setClickable(true);
                            if (!RoleJudgmentHelper.getInstance().isAssistant() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
                                unSynHeadBar.getAskBtn().setVisibility(View.VISIBLE);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    addPdfListener(studyingStudentListManager);
                    studyingStudentListManager.show();
                    // While the list is open, the record entry, scratch button, title navigation
                    // and ask button are hidden or disabled; the close handler above brings them
                    // back.
                    tvStudyRecord.setVisibility(View.GONE);
                    handWritingTools.setScratchPaperBtnVisibility(false);
                    tvNavInfo2.setClickable(false);
                    unSynHeadBar.getAskBtn().setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Saves the current page first so the note directory holds its latest strokes. File.list
     * returns null for a missing directory, which is treated like an empty one: a toast is shown
     * and no progress dialog appears. Once started, the dialog is hidden by the upload or failure
     * path.
     */
    private void exportPdf() {
        presenter.saveCurPages(curPage);
        String notePath = FilePathUtil.getNotePath() + File.separator + taskId;
        final String[] list = new File(notePath).list();
        if (list == null || list.length == 0) {
            ToastUtils.showShortSafe("本地无笔记文件");
            return;
        }
        CommonDialogHelper.getInstance().showProgress(false);
        exportNewWidthPdf(Arrays.asList(list));
    }

    private void exportNewWidthPdf(List<String> fileList) {
        // The temporary board is sized from page 0. Its height keeps that page's aspect at the
        // live board's width; for example, width 1200 with a 600x800 page gives 1200*800/600 =
        // 1600.
        SizeF sizeF = pdfView.getPageSize(0);
        float pageSizeWidth = sizeF.getWidth();
        float pageSizeHeight = sizeF.getHeight();
        HLog.d(TAG, "exportNewWidthPdf: pageSizeWidth=" + pageSizeWidth + " pageSizeHeight=" + pageSizeHeight);
        int handWritingViewWidth = handWritingView.getWidth();
        final int handWritingViewScrollHeight = (int) ((float) handWritingViewWidth * pageSizeHeight / pageSizeWidth);
        HLog.d(TAG, "exportNewWidthPdf: handWritingViewWidth=" + handWritingViewWidth + " handWritingViewHeight=" + handWritingViewScrollHeight);
        // A second board with the live board's stroke scale is added at index 0 of flContent,
        // below its other children, so it gets a real layout and can draw saved strokes to a
        // canvas.
        final PdfHandWritingView tempHandWritingView = new PdfHandWritingView(this);
        tempHandWritingView.setStrokesScaleOffset(handWritingView.getScale());
        flContent.addView(tempHandWritingView, 0,
                new FrameLayout.LayoutParams(handWritingViewWidth, handWritingViewScrollHeight, Gravity.CENTER_HORIZONTAL));
        // PDF work runs on a named background thread. Stroke drawing is posted back to the UI
        // thread from inside createNewPage.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    File file = new File(loadPath);
                    // Pages are loaded with PDFBox and moved one by one into a new document, with
                    // the notes stamped on each. They are processed in index order, which the
                    // shared scroll accumulator relies on.
                    PDDocument oldDocument = PDDocument.load(file);
                    PDDocument newDocument = new PDDocument();
                    // Running scroll offset shared across pages. It starts at 0 and each page
                    // subtracts its own height, so page n draws strokes scrolled by the sum of the
                    // earlier pages' heights.
                    final int[] handWritingViewScrollHeight = {0};
                    int total = oldDocument.getNumberOfPages();
                    for (int i = 0; i < total; i++) {
                        PDPage oldPage = oldDocument.getPage(i);
                        createNewPage(fileList, newDocument, i, oldPage, tempHandWritingView, handWritingViewScrollHeight);
                    }
                    // The output overwrites a fixed temp.pdf in the external cache directory; an
                    // existing file is deleted first.
                    String fileName = getExternalCacheDir() + "/temp.pdf";
                    File newDocumentFile = new File(fileName);
                    if (newDocumentFile.exists()) {
                        newDocumentFile.delete();
                    }
                    // The new document is saved before the source is closed, because its moved
                    // pages still read their content from the source.
                    newDocument.save(fileName);
                    newDocument.close();
                    oldDocument.close();
                    // The upload starts on the UI thread with the saved path. Any exception in
                    // this block hides the dialog and shows an export-failed toast.
                    runOnUiThread(() -> uploadPdf(fileName));
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("PDF导出失败");
                    });
                }
            }
        };
        thread.setName("pdf export");
        thread.start();
    }

    /**
     * Moves one source page into newDocument. The page's media box is widened when the zoomed page
     * is narrower than the board, then the saved notes for this page are drawn into a bitmap and
     * stamped over it. handWritingViewScrollHeight is a one-element accumulator shared across
     * calls, so pages must arrive in order starting from 0.
     */
    private void createNewPage(List<String> fileList, PDDocument newDocument, int i, PDPage oldPage, PdfHandWritingView handWritingViewTemp, int[] handWritingViewScrollHeight) {
        HLog.d(TAG, "createNewPage: handWritingViewScrollHeight=" + handWritingViewScrollHeight[0]);
        SizeF sizeF = pdfView.getPageSize(i);
        float pageSizeWidth = sizeF.getWidth();
        float pageSizeHeight = sizeF.getHeight();
        HLog.d(TAG, "createNewPage:" + "i=" + i + " pageSizeWidth=" + pageSizeWidth + " pageSizeHeight=" + pageSizeHeight);
        int handWritingViewWidth = handWritingView.getWidth();
        // Board height for this page at the board's width, keeping the page's aspect; it is
        // replaced below when the page gets widened.
        int realScrollHeight = (int) ((float) handWritingViewWidth * pageSizeHeight / pageSizeWidth);
        HLog.d(TAG, "createNewPage: handWritingViewWidth=" + handWritingViewWidth + " handWritingViewHeight=" + realScrollHeight);
        float offsetX;
        float offsetY;
        float newBoxWidth;
        PDRectangle oldPageMediaBox = oldPage.getMediaBox();
        float originalBoxWidth = oldPageMediaBox.getWidth();
        float originalBoxHeight = oldPageMediaBox.getHeight();
        HLog.d(TAG, "createNewPage exportNewWidthPdf run:"
                + "i=" + i + " originalBoxWidth=" + originalBoxWidth + " originalBoxHeight=" + originalBoxHeight);
        float zoom = pdfView.getZoom();
        // Width of the page on screen at the current zoom, rounded up.
        int zoomPageWidth = (int) Math.ceil((pageSizeWidth * zoom));
        // Example: pdf page and media box both 600x800, zoom 1, board width 1200. Since 600 <
        // 1200, newBoxWidth = 800*1200/800 = 1200 and offsetX = (1200-600)/2 = 300, so the box
        // spans x -300 to 900, and realScrollHeight = 800*1200/1200 = 800.
        if (zoomPageWidth < handWritingViewWidth) {
            HLog.d(TAG, "createNewPage: i=" + i + " 需要补宽度");
            //按笔迹画板宽度加宽页面，左右居中
            float newBoxHeight = originalBoxHeight * 1f;
            newBoxWidth = newBoxHeight * handWritingViewWidth / (pageSizeHeight * zoom);
            offsetY = (originalBoxHeight - originalBoxHeight) / 2f;
            if (newBoxWidth > originalBoxWidth) {
                offsetX = (newBoxWidth - originalBoxWidth) / 2f;
            } else {
                offsetX = 0;
            }
            // The negative left edge centres the original content inside the wider box.
            oldPage.setMediaBox(new PDRectangle(-offsetX, 0, newBoxWidth, originalBoxHeight));
            realScrollHeight = (int) (newBoxHeight * handWritingViewWidth / newBoxWidth);
        } else {
            // A page at least as wide as the board keeps its own box, with no offset.
            offsetX = 0;
            offsetY = 0;
            newBoxWidth = originalBoxWidth;
        }
        HLog.d(TAG, "createNewPage exportNewWidthPdf: zoom=" + zoom + " horizontalOffset=" + offsetX + " verticalOffset=" + offsetY);
        HLog.d(TAG, "createNewPage exportNewWidthPdf run:"
                + "i=" + i + " newBoxWidth=" + newBoxWidth + " newBoxHeight=" + originalBoxHeight);
        // The source PDPage object itself is added, so the media-box change above carries into the
        // output.
        newDocument.addPage(oldPage);
        final int realHandWritingViewScrollHeight = realScrollHeight;
        HLog.d(TAG, "createNewPage: pageIndex=" + i + " handWritingViewWidth=" + handWritingViewWidth + " realHandWritingViewHeight=" + realHandWritingViewScrollHeight);
        // pre is this page's scroll offset before its own height is subtracted. With 800-unit
        // pages it is 0 for page 0 and -800 for page 1.
        final int pre = handWritingViewScrollHeight[0];
        handWritingViewScrollHeight[0] -= realHandWritingViewScrollHeight;
        HLog.d(TAG, "createNewPage: handWritingViewScrollHeight2=" + pre);
        // The bitmap has an alpha channel and is cleared to transparent, so only the strokes cover
        // the page.
        final Bitmap handWritingViewBmp = Bitmap.createBitmap(handWritingViewWidth, realHandWritingViewScrollHeight, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(handWritingViewBmp);
        // Note files are named by index plus ".txt". The page gets an overlay when a file exists
        // for index i, i+1 or i+2, and all three notes are drawn into the same bitmap.
        boolean haveNote = fileList.contains(i + ".txt")
                || fileList.contains((i + 1) + ".txt")
                || fileList.contains((i + 2) + ".txt");
        if (haveNote) {
            final String page1 = NoteFileManager.getInstance().readNote(taskId, i);
            final String page2 = NoteFileManager.getInstance().readNote(taskId, i + 1);
            final String page3 = NoteFileManager.getInstance().readNote(taskId, i + 2);
            HLog.d(TAG, "createNewPage: page1.size=" + page1.length()
                    + " page2.size=" + page2.length() + " page3.size=" + page3.length());
            // When all three reads are empty, no image is added to the page.
            if (!TextUtils.isEmpty(page1) || !TextUtils.isEmpty(page2) || !TextUtils.isEmpty(page3)) {
                final boolean[] drawn = {false};
                // Drawing must happen on the UI thread while this export thread waits on the
                // canvas monitor. wait releases the monitor, so the posted block can enter, set
                // drawn and notify. The loop on drawn also covers the case where the UI block
                // finishes before the wait begins.
                runOnUiThread(() -> {
                    synchronized (canvas) {
                        //清除上次绘制的内容
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // The temp board is cleared and scrolled to pre, so the restored strokes
                        // land at this page's position before being drawn.
                        handWritingViewTemp.clear();
                        handWritingViewTemp.scroll(0, pre);
                        handWritingViewTemp.restoreToImage(page1);
                        handWritingViewTemp.restoreToImage(page2);
                        handWritingViewTemp.restoreToImage(page3);
                        handWritingViewTemp.draw(canvas);
                        drawn[0] = true;
                        canvas.notify();
                    }
                });
                synchronized (canvas) {
                    try {
                        while (!drawn[0]) {
                            canvas.wait();
                        }
                        // Opens an appending, compressed content stream with a reset graphics
                        // context, so the image is painted over the existing page content in
                        // default page coordinates.
                        PDPageContentStream newStream = new PDPageContentStream(newDocument, oldPage, true, true, true);
                        PDImageXObject imageXObject = LosslessFactory.createFromImage(newDocument, handWritingViewBmp);
                        // The image spans the whole widened box starting at -offsetX, which
                        // matches the board width the strokes were drawn at.
                        newStream.drawImage(
                                imageXObject, -offsetX, 0, newBoxWidth, originalBoxHeight);
                        newStream.close();
                    } catch (Exception e) {
                        HLog.d(TAG, "createNewPage: pageIndex=" + i + " e=" + e);
                    }
                }
            }
        }
    }

    /**
     * Builds the uploaded file name. It drops a ".pdf" suffix and any earlier merge marker, then
     * appends the merge marker, a month-day_hourminutesecond stamp and ".pdf", so re-exporting an
     * exported file does not stack suffixes. A null name becomes empty, and a match at index 0 is
     * not cut because both checks need an index above 0.
     */
    private String newPdfName(String curName) {
        if (curName == null) curName = "";
        int pdfIndex = curName.indexOf(".pdf");
        if (pdfIndex > 0) curName = curName.substring(0, pdfIndex);
        int indexOf = curName.indexOf("-笔记合成");
        if (indexOf > 0) curName = curName.substring(0, indexOf);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd_HHmmss");
        String nameTime = simpleDateFormat.format(new Date());
        nameTime = "-笔记合成" + nameTime + ".pdf";
        return curName + nameTime;
    }

    /**
     * Runs in two steps. The file goes to the file server first, then the returned URL is posted
     * with user, classroom, desktop, task and screen-size details. The dialog is hidden after the
     * upload and shown again for the second request, which hides it on either result.
     */
    private void uploadPdf(String fileName) {
        HttpBaseUpload.httpUpload("http://upload.example/XHFileServer/file/upload/CA104004", fileName,
                new RequestCallBack.UploadListener() {
                    @Override
                    public void onSuccess(String result, String suffix, String fileNetUrl, String... secondFileNetUrl) {
                        CommonDialogHelper.getInstance().hideProgress();
                        String url = "/api/v1/resource/postPdfToRemote?schoolId=" + ClassRoomConfig.getInstance().getSchoolId();
                        Map<String, Object> params = new HashMap<>();
                        params.put("userId", ClassRoomConfig.getInstance().getUserId());
                        params.put("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
                        params.put("desktopId", ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId());
                        params.put("fileName", newPdfName(TeaPdfActivity.this.taskName));
                        params.put("fileUrl", fileNetUrl);
                        params.put("fromCloudClassSchedule", false);
                        params.put("cloudClassScheduleFileId", 0);
                        params.put("memo", TeaPdfActivity.this.taskName);
                        params.put("sourceId", TeaPdfActivity.this.sourceId);
                        params.put("teaHeight", ScreenUtil.getRealScreenHeight(getApplicationContext()));
                        params.put("teaWidth", ScreenUtil.getScreenWidth(getApplicationContext()));
                        params.put("versionName", "1.0");
                        CommonDialogHelper.getInstance().showProgress(false);
                        HttpBusinessBaseReq.request("post", url, params, new BaseRequestCallBack<BaseResBean>() {
                            @Override
                            public void successCallBack(BaseResBean baseResBean) {
                                CommonDialogHelper.getInstance().hideProgress();
                                // Only code 200 counts as success; any other code toasts the
                                // server's message.
                                if (baseResBean.getCode() == 200) {
                                    HLog.v("ggg", "PDF上传成功 " + fileNetUrl);
                                    ToastUtils.showShort("PDF上传成功");
                                } else {
                                    ToastUtils.showShort(baseResBean.getMsg());
                                }
                            }

                            @Override
                            public void failedCallBack(int failedCode, String msg) {
                                CommonDialogHelper.getInstance().hideProgress();
                                ToastUtils.showShort(msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String result, int failedCode, String msg) {
                        HLog.v("ggg", "PDF上传失败 " + msg);
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("PDF上传失败 " + msg);
                    }

                    @Override
                    public void onProgress(double progress) {

                    }
                });
    }

    /**
     * Non-null while a student list is shown. isCommenting, onClearAllStrokes, the show/hide bar
     * message and stroke routing in dealFromSimple all depend on it.
     */
    StudyingStudentListManager studyingStudentListManager;

    /**
     * Enters self-study mode on the sync bar. It builds the student list, places it at the last
     * scroll values recorded by pdfPageScroll, swaps head-bar controls for the modify button, and
     * routes the tool bar and presenter messages to the list. Drawing is disabled on both boards;
     * hideStudyingManager reverses all of this.
     */
    private void showStudyingManager() {
        isShowStudy = true;
        StudyReqManager.getInstance().setIsStudying(true);
        ViewGroup mainFl = (ViewGroup) generateFindViewById(R.id.rlContainer);
        ViewGroup flContent = (ViewGroup) getWindow().getDecorView();
        studyingStudentListManager = new StudyingStudentListManager(mainFl, flContent, taskId, this);
        studyingStudentListManager.setHandToolView(handWritingTools);
        addPdfListener(studyingStudentListManager);
        studyingStudentListManager.show();
        studyingStudentListManager.pdfPageScroll(pdfView, page, scale, positionOffset);
        studyingStudentListManager.setModifyUsed(false);
        getCenterTextView().setText("自研中...");
        getCenterTextView().setVisibility(View.VISIBLE);
        studyingStudentListManager.setModifyBtn(synHeadBar.getModifyBtn());
        synHeadBar.getModifyBtn().setVisibility(View.VISIBLE);
        synHeadBar.hideAsk();
        synHeadBar.getExpanseView().setVisibility(View.GONE);
        synHeadBar.getPermissionView().setVisibility(View.GONE);
        synHeadBar.hideHandWritingToolView();
        synHeadBar.getModifyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyTip(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        studyingStudentListManager.bindTeaHandWritingView(handWritingTools);
        presenter.setMsgSendListener(studyingStudentListManager);

        // Both boards stay read-only while studying, and onScrollStop reapplies this after every
        // scroll.
        handWritingView.setCanDraw(false);
        handWritingScratchView.setCanDraw(false);
        studyingStudentListManager.setListener(new StudyingStudentListManager.Listener() {
            // Listener-local state: onStartComment saves the modify button's enabled flag and the
            // open container's visibility, and onStopComment restores both. The calls must
            // therefore come in start/stop pairs.
            boolean enable;

            @Override
            public void onStartComment(StudyingStuBean stuInfoBean) {
                enable = synHeadBar.getModifyBtn().isEnabled();
                synHeadBar.getModifyBtn().setEnabled(false);
                // While a comment is running, the sync area only shows a toast; onStopComment puts
                // its normal listener back through setLLSynClickListener.
                synHeadBar.getLlSyn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort("请先结束点评");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                visibility = synHeadBar.getOpenContainer().getVisibility();
                synHeadBar.getOpenContainer().setVisibility(View.GONE);
                getCenterTextView().setText("点评中...");
                // The student's name and class are shown only for recommended entries.
                if (stuInfoBean.isRecommend()) {
                    getNameContainer().setVisibility(View.VISIBLE);
                    getUserNameTextView().setText(stuInfoBean.getStuName());
                    getClassNameTextView().setText(stuInfoBean.getClassName());
                }
            }

            private int visibility;

            @Override
            public void onStopComment() {
                synHeadBar.getModifyBtn().setEnabled(enable);
                synHeadBar.getOpenContainer().setVisibility(visibility);
                synHeadBar.setLLSynClickListener();
                getNameContainer().setVisibility(View.GONE);
                getCenterTextView().setText("自研中...");
            }

            @Override
            public void onStuItemClick(final StudyingStuBean stuInfoBean) {
                if (stuInfoBean.isRecommend() && isCommenting()) {
                    getNameContainer().setVisibility(View.VISIBLE);
                    getUserNameTextView().setText(stuInfoBean.getStuName());
                    getClassNameTextView().setText(stuInfoBean.getClassName());
                } else {
                    getNameContainer().setVisibility(View.GONE);
                }
                View llOpenOff = synHeadBar.getOpenContainer();
                SwitchCompat closeCb = synHeadBar.getOpenSwitchBtn();


                // For non-assistant roles, a recommended entry never shows the open switch. In
                // every other case the switch is hidden only while commenting.
                if (!RoleJudgmentHelper.getInstance().isAssistant() && stuInfoBean.isRecommend()) {
                    llOpenOff.setVisibility(View.GONE);
                } else {
                    llOpenOff.setVisibility(isCommenting() ? View.GONE : View.VISIBLE);
                    closeCb.setChecked(stuInfoBean.isOpen());
                    closeCb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same toggle-and-rollback request as in the unsynced list: the flag
                            // flips only on success, and the switch always returns to the stored
                            // flag.
                            StudyReqManager.getInstance().open(stuInfoBean.getStuId(), stuInfoBean.getNoteId(), !stuInfoBean.isOpen(), new StudyReqManager.Callback() {
                                @Override
                                public void onSuccess(Object o) {
                                    stuInfoBean.setOpen(!stuInfoBean.isOpen());
                                    if (stuInfoBean.isOpen()) {
                                        ToastUtils.showShort("开放成功");
                                    }
                                    closeCb.setChecked(stuInfoBean.isOpen());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtils.showShort(msg);
                                    closeCb.setChecked(stuInfoBean.isOpen());
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            @Override
            public void onClearSelected() {
                synHeadBar.getOpenContainer().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing when no list is open. Otherwise it restores the head bar, the tool target and
     * drawing on both boards, and clears the mode flags set in showStudyingManager.
     */
    private void hideStudyingManager() {
        if (studyingStudentListManager != null) {
            studyingStudentListManager.dismiss();
            StudyReqManager.getInstance().setIsStudying(false);
            getCenterTextView().setVisibility(View.GONE);
            synHeadBar.getOpenContainer().setVisibility(View.GONE);
            getNameContainer().setVisibility(View.GONE);
            showAsk();
            synHeadBar.getExpanseView().setVisibility(View.VISIBLE);
            synHeadBar.getPermissionView().setVisibility(View.VISIBLE);
            synHeadBar.showHandWritingToolView();
            synHeadBar.getModifyBtn().setVisibility(View.GONE);
            handWritingTools.setHandWritingView(presenter.isScratchNotIsOriginalDocument() ? handWritingScratchView : handWritingView);
            handWritingView.setCanDraw(true);
            handWritingScratchView.setCanDraw(true);
            studyingStudentListManager = null;
            isShowStudy = false;
        }
    }

    private void showAsk() {
        // Reads openFrom from the launch bundle and adds the ask button to both bars unless it is
        // 1 or 2. The bundle must be present, or the call fails.
        Bundle bundleExtra = this.getIntent().getBundleExtra("bundle");
        int openFrom = bundleExtra.getInt("openFrom");
        if (openFrom != 1 && openFrom != 2) {
            this.synHeadBar.showAsk(this.askListener);
            this.unSynHeadBar.showAsk(this.askListener);
        }

    }

    /**
     * Subclass hook. When true, unsynced mode also fills the sync bar's answer card, while the ask
     * and class-record buttons, the export button and explain forwarding are all skipped.
     */
    protected boolean isCloudBean() {
        return false;
    }

    /**
     * Registers for answer-card state and requests it only for the listed roles or the homework
     * doc subclass, and only with permission 21. The state arrives later through
     * onAnswerCardStateListener.
     */
    protected void initAnswerCardState() {
        //百分云带答题卡权限的老师和课程制作中心允许显示答题卡
        if ((RoleJudgmentHelper.getInstance().isBaiFenYunApp()
                || RoleJudgmentHelper.getInstance().isCourseMakerCenter()
                || RoleJudgmentHelper.getInstance().isCorrectCenter()
                || this instanceof TeaHomeworkDocActivity)
                && AppPermissionManager.getInstance().hasPermission(21)) {
            IPdfAnswerCardStateHelper.getInstance().addAnswerCardStatusListener(onAnswerCardStateListener);
            if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null) {
                PdfBridgeManager.getInstance().getAnswerSheetInterface().requestStateByTaskId(taskId);
            }
        }
    }

    /**
     * The sync bar shows STATISTICS when the teacher has a card and NONE otherwise; only the
     * STATISTICS button reacts to clicks.
     */
    private void setSyncBarAnswerCard(IPdfAnswerCardStateHelper.AnswerStateBean data) {
        AnswerCardState state = data.getTeaState() == IPdfAnswerCardStateHelper.TeaState.HAVE ? UnSynHeadBar.AnswerCardState.STATISTICS : UnSynHeadBar.AnswerCardState.NONE;
        final AnswerCardState finalState = state;
        View answerCardView = synHeadBar.getAnswerCardView(state);
        answerCardView.setOnClickListener(v -> {
            if (finalState == AnswerCardState.STATISTICS) {
                showStatisticsView(isDocHomework());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Confirmation before modifyAll. Confirming does nothing if the list was closed while the
     * dialog was open.
     */
    private void showModifyTip(View view) {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("所有学生将进行修改").setFirstButtonText("取消").setSecButtonText("确定")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        if (studyingStudentListManager != null) {
                            studyingStudentListManager.modifyAll();
                        }
                    }

                    @Override
                    public void firstButtonClick() {
                    }
                })
                .show(false);
    }

    /**
     * Returning false lets a micro-record start; subclasses can return true to block it.
     */
    @Override
    public boolean hasMicroRecordNotUpload() {
        return false;
    }

    /**
     * Target desktops for statistics: every sub-desktop in a small class, otherwise only the
     * parent desktop.
     */
    protected Set<String> getDesktopIds() {
        DivisionClassManager divisionManager = DivisionClassManager.getInstance();
        Set<String> desktopIds = new HashSet<>();
        if (divisionManager.isSmallClass()) {
            desktopIds.addAll(divisionManager.getAllSubDeskTopIds());
        } else {
            desktopIds.add(divisionManager.getParentDesktopId());
        }
        return desktopIds;
    }

    /**
     * Subclass defaults: a null child task and a student id of -1, which makes showStatisticsView
     * show class data.
     */
    protected String getAnswerCardChildTaskId() {
        return null;
    }

    protected int getAnswerCardStuId() {
        return -1;
    }

    /**
     * Maps card state and origin to a button. With a card it is EDIT from the prepare desktop and
     * STATISTICS otherwise; without one it is CREATE from the prepare desktop and NONE otherwise.
     */
    private void setUnSyncAnswerCard(IPdfAnswerCardStateHelper.AnswerStateBean data) {
        if (data.getTeaState() == IPdfAnswerCardStateHelper.TeaState.HAVE) {
            this.answerCardState = (isFromPrepareDeskTop ? AnswerCardState.EDIT : UnSynHeadBar.AnswerCardState.STATISTICS);
        } else {
            this.answerCardState = (isFromPrepareDeskTop ? AnswerCardState.CREATE : AnswerCardState.NONE);
        }
        View answerCardView = unSynHeadBar.getAnswerCardView(this.answerCardState);
        answerCardView.setOnClickListener(v -> {
            onAnswerCardButtonClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // From the prepare desktop, a long press deletes the card, but only in EDIT state; in any
        // other state the long press is not consumed.
        if (isFromPrepareDeskTop) {
            answerCardView.setOnLongClickListener(v -> {
                if (this.answerCardState == AnswerCardState.EDIT) {
                    PdfBridgeManager.getInstance().getAnswerSheetInterface().onDeleteAnswerCard(taskId);
                    return true;
                }
                return false;
            });
        }
    }

    protected void onAnswerCardButtonClick() {
        // Rapid repeat clicks are dropped, and the NONE state has no action.
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) return;
        if (this.answerCardState == AnswerCardState.CREATE) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().showCreateAnswerCardView(isDocHomework());

        } else if (this.answerCardState == AnswerCardState.STATISTICS) {
            showStatisticsView(isDocHomework());
        } else if (this.answerCardState == AnswerCardState.EDIT) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().showEditView(isDocHomework());
        }
    }

    private void showStatisticsView(boolean isDoc) {
        // A student id of -1 means no single student, so class statistics are shown; any other id
        // shows that student's card.
        if (getAnswerCardStuId() == -1)
            PdfBridgeManager.getInstance().getAnswerSheetInterface().showStatisticsViewByClassData(isDoc, getAnswerCardChildTaskId(), getDesktopIds());
        else
            PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(getAnswerCardChildTaskId(), getDesktopIds(), getAnswerCardStuId());
    }

    protected boolean isDocHomework() {
        return false;
    }

    /**
     * 初始化微课录制
     */
    protected void initMicroRecord(boolean hideCloseBtn) {
        // Binds micro-course recording to this task's content view. If the record was deleted,
        // setup stops here and no buttons or boards are bound to the recorder. Otherwise the cover
        // and record buttons are configured, but only when not in class.
        Bundle bundleExtra = this.getIntent().getBundleExtra("bundle");
        String localPath = bundleExtra.getString("url");
        final PdfBridgeManager.IMicroRecordInterface iMicroRecordInterface =
                PdfBridgeManager.getInstance().getMicroRecordInterface();
        iMicroRecordInterface.initMicroRecord(getTaskDetailId(), true, (ViewGroup) getContentView(), false);
        if (iMicroRecordInterface.isDeleted()) {//已关闭的微课
            return;
        }
        iMicroRecordInterface.setResourceLocalPath(localPath);
        presenter.setMicroRecordCourseManager(iMicroRecordInterface);
        handWritingTools.setScratchPaperBtnVisibility(true);
        // The cover button needs the prepare desktop and non-paper-answer mode, and a missing
        // permission 119 hides it again below.
        handWritingTools.setCoverBtnVisibility(isFromPrepareDeskTop
                && !ClassRoomConfig.getInstance().isPaperAnswerViewMode());
        if (!UpClassStateHelper.checkUpClass()) {
            handWritingTools.setMicroRecordBtnVisibility(true);
            handWritingTools.registerCoverObserver(new HandToolObserver.ICoverObserver() {
                @Override
                public void onCoverClicked(boolean isCheck) {
                    // Only checking the cover button switches cover mode on; unchecking it is
                    // ignored here.
                    if (isCheck) {
                        DataCollectionHelper.setBury("10409");
                        ((PdfPresenter) presenter).switchCoverMode(true);
                    }
                }
            });
            if (!AppPermissionManager.getInstance().hasPermission(119)) {
                handWritingTools.setCoverBtnVisibility(false);
            }
            handWritingTools.registerMicroRecordObserver(new HandToolObserver.IMicroRecordObserver() {
                @Override
                public void onMicroRecordClicked(boolean isCheck) {
                    // Checks run in order: quick-click guard, pending-upload hook, then the
                    // maximum count. Recording then starts with the narrator hidden, and a visible
                    // scratch board or an active no-path pen is recorded at once, so the recording
                    // starts from what is on screen.
                    if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) return;
                    if (isCheck) {//开启录制
                        if (hasMicroRecordNotUpload()) return;
                        DataCollectionHelper.setBury("10408");
                        if (iMicroRecordInterface.isMaxCount()) {
                            ToastUtils.showShort("微录数量已达上限");
                            return;
                        }
                        switchNarratorViewStatus(false);
                        ((PdfPresenter) presenter).startMicroRecord();
                        //记录草稿纸笔迹
                        if (handWritingScratchView.getVisibility() == View.VISIBLE) {
                            recordDraft(true);
                        }
                        //记录当前笔
                        if (handWritingView.isNoPathPen() || handWritingScratchView.isNoPathPen()) {
                            recordSetNoPathPen();
                        }

                    } else {//结束录制
                        iMicroRecordInterface.stopRecord(true);
                    }
                }
            });
            // On start, the current page is saved (getCurrentPage is 0-based, hence +1), the
            // record and cover buttons are selected and slide cover is locked. On stop, the
            // buttons are released, zoom is re-enabled, slide cover is restored except on big
            // screens and the narrator shows again.
            iMicroRecordInterface.setOnRecordStatusListener(new PdfBridgeManager.OnRecordStatusListener() {
                @Override
                public void onStartRecord() {//开始录制
                    startRecordOrStopCallback(true);
                    presenter.saveCurPages(pdfView.getCurrentPage() + 1);
                    handWritingTools.setMicroRecordSelected(true);
                    presenter.setSlideCoverEnable(false);
                    handWritingTools.setCoverSelected(true);
                    presenter.onMicroRecordStart();
                }

                @Override
                public void onStopRecord() {//结束录制
                    startRecordOrStopCallback(false);
                    pdfView.setZoomEnable(true);
                    handWritingTools.setMicroRecordSelected(false);
                    //大屏微课没有封面按钮
                    if (!ScreenConfig.isBigScreen()) {
                        presenter.setSlideCoverEnable(true);
                    }
                    handWritingTools.setCoverSelected(false);
                    switchNarratorViewStatus(true);
                    presenter.onMicroRecordStop();
                }
            });
            if (UpClassStateHelper.checkUpClass()) {
                handWritingTools.setMicroRecordBtnVisibility(false);
                iMicroRecordInterface.show(false);
            }
        }
        // Runs on every path except a deleted record; recordBindHandView itself skips binding
        // while in class.
        recordBindHandView();

    }

    protected boolean isHomework() {
        return false;
    }

    protected void pdfRelease() {

    }

    /**
     * Subclass hook, called with true when recording starts and false when it stops.
     */
    protected void startRecordOrStopCallback(boolean isStart) {

    }

    //撤销
    protected void recordStrokesRevoke() {
        // These recorder helpers act only while recording or paused, and never in class.
        if (presenter.isRecordingOrRecordPausing()) {
            if (!UpClassStateHelper.checkUpClass())
                PdfBridgeManager.getInstance().getMicroRecordInterface().recordRevoke();
        }
    }

    //清空
    protected void recordStrokesClear() {
        if (presenter.isRecordingOrRecordPausing()) {
            if (!UpClassStateHelper.checkUpClass())
                PdfBridgeManager.getInstance().getMicroRecordInterface().clearStrokes();
        }
    }

    //消痕笔
    protected void recordSetNoPathPen() {

        if (presenter.isRecordingOrRecordPausing()) {
            if (!UpClassStateHelper.checkUpClass())
                PdfBridgeManager.getInstance().getMicroRecordInterface().setNoPathPen();
        }
    }

    /**
     * Binds the main board and pdf view to the recorder, plus the scratch board when it is
     * visible; scratchPaperObserver calls this again after each toggle.
     */
    protected void recordBindHandView() {
        if (!UpClassStateHelper.checkUpClass()) {
            PdfBridgeManager.IMicroRecordInterface microRecordInterface =
                    PdfBridgeManager.getInstance().getMicroRecordInterface();
            microRecordInterface.bindViews(handWritingView, pdfView);
            if (this.handWritingScratchView.getVisibility() == View.VISIBLE) {
                //草稿纸显示时同时绑定草稿纸画板
                microRecordInterface.binderPDfDraftHandWritingView(this.handWritingScratchView);
            }
        }
    }

    protected void recordDraft(boolean isDraft) {
        if (presenter.isRecordingOrRecordPausing()) {
            if (!UpClassStateHelper.checkUpClass())
                PdfBridgeManager.getInstance().getMicroRecordInterface().recordDraftAction(isDraft);
        }
    }

    /**
     * Used on explain start and student close: hides the sync bar and saves the editable state of
     * whichever board is active.
     */
    private void initStartExplain() {
        synHeadBar.setVisibility(View.INVISIBLE);
        if (presenter.isScratchNotIsOriginalDocument()) {
            handWritingScratchView.saveEditable();
        } else {
            handWritingView.saveEditable();
        }
    }

    private void initHandWriting() {
        // Sets red as the default pen and wires both boards the same way. Finished strokes mark
        // the matching note as changed and go to the handwriting service, geometry and area saves
        // go to the presenter, and tool-bar clear, revoke and no-path-pen actions are routed to
        // this screen.
        handWritingView.setToWriting();
        handWritingTools.setDefaultPenColor(InitialPenColor.COLOR_ED2424);//PDF页面设置默认笔色为红
        //设置编辑模式
        PdfBridgeManager.getInstance().onEditModeChanged(new PdfBridgeManager.IPdfEditModleChangeListener() {
            @Override
            public void onEditModeChanged(boolean isEditMode) {
                presenter.switchCoverMode(isEditMode);
            }

            @Override
            public void onCoverBlockChange(List<CoverBlock> coverBlocks, CoverBlock curdBlock) {
                ((PdfPresenter) presenter).onCoverBlockChange(coverBlocks, curdBlock);
            }
        });
        handWritingTools.registerScratchPaperObserver(scratchPaperObserver);
        //课件
        handWritingView.setMotionEventCallback(new MotionEventCallback() {
            @Override
            public void onTouchEvent(MotionEvent ev) {
                // Only ACTION_UP is handled, so this runs once per finished stroke. Area actions
                // are excluded here because they report through onSave.
                if (ev.getAction() != MotionEvent.ACTION_UP) {
                    return;
                }
                if (HandActionTypeUtils.isAreaActionType(handWritingView.getActionType()))
                    return;
                ((PdfPresenter) presenter).setNoteHasChange(true);
                HandWritingIntentService.startHandWritingIntentService(ev, handWritingView.isRubber(), handWritingView.getDrawType().getCode(),
                        handWritingView.getPenColor(), handWritingView.getPaintSizeThreshold(), 0, handWritingView.isNoPathPen());
            }
        });
        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                presenter.setNoteHasChange(true);
                String geometryStrokes = view.getGeometryStrokesOnly();
                presenter.onSaveGeometry(geometryStrokes);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });
        handWritingView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF rectF, int type, float offsetX, float offsetY) {
                presenter.setNoteHasChange(true);
                // Area coordinates are divided by mScaleSize so they are stored unscaled. With
                // mScaleSize 2, a left edge of 200 becomes 100 and an offset of 40 becomes 20.
                rectF.top = rectF.top / mScaleSize;
                rectF.left = rectF.left / mScaleSize;
                rectF.bottom = rectF.bottom / mScaleSize;
                rectF.right = rectF.right / mScaleSize;
                presenter.onSaveArea(new AreaStrokes(rectF, type, offsetX / mScaleSize, offsetY / mScaleSize));
            }

            @Override
            public void onCancel(int type) {
            }
        });
        //草稿纸
        handWritingScratchView.setMotionEventCallback(new MotionEventCallback() {
            @Override
            public void onTouchEvent(MotionEvent ev) {
                if (ev.getAction() != MotionEvent.ACTION_UP) {
                    return;
                }
                // Same handling as the main board, but it marks the scratch note as changed.
                if (HandActionTypeUtils.isAreaActionType(handWritingScratchView.getActionType()))
                    return;
                ((PdfPresenter) presenter).setScratchHasChange(true);
                HandWritingIntentService.startHandWritingIntentService(ev, handWritingScratchView.isRubber(), handWritingScratchView.getDrawType().getCode(),
                        handWritingScratchView.getPenColor(), handWritingScratchView.getPaintSizeThreshold(), 0, handWritingScratchView.isNoPathPen());
            }
        });
        handWritingScratchView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                presenter.setScratchHasChange(true);
                String geometryStrokes = view.getGeometryStrokesOnly();
                presenter.onSaveGeometry(geometryStrokes);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {

            }
        });
        handWritingScratchView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF rectF, int type, float offsetX, float offsetY) {
                presenter.setScratchHasChange(true);
                rectF.top = rectF.top / mScaleSize;
                rectF.left = rectF.left / mScaleSize;
                rectF.bottom = rectF.bottom / mScaleSize;
                rectF.right = rectF.right / mScaleSize;
                presenter.onSaveArea(new AreaStrokes(rectF, type, offsetX / mScaleSize, offsetY / mScaleSize));
            }

            @Override
            public void onCancel(int type) {

            }
        });
        handWritingTools.registerClearStrokesObserver(this::onClearAllStrokes);
        handWritingTools.registerRevokeStrokesObserver(() -> {
            onRevokeStrokes();
            return null;
        });

        // The no-path-pen button is hidden. When clicked, it turns on no-path pen for every board
        // in the tool's list, then records and forwards it.
        handWritingTools.setTraceEliminationVisibility(false);
        handWritingTools.registerTraceEliminationClickObserver(() -> {
            if (handWritingTools.getHandWritingViewList() != null) {
                // Each listed board is cast to PdfHandWritingView; a board of another type would
                // throw ClassCastException here.
                for (HandWritingView item : handWritingTools.getHandWritingViewList()) {
                    HLog.d(TAG, "设置消痕笔: " + item.getDrawType().getCode());
                    ((PdfHandWritingView) item).setNoPathPen(true);
                }
                setNoPathPen();
            }
            return null;
        });
        //退出消痕笔的回调
        handWritingScratchView.setDrawTypeListener(new IHandWritingDrawTypeListener() {
            @Override
            public void onDrawTypeChange(DrawType drawType) {
                HLog.d(TAG, "取消消痕笔 " + "handWritingWritingPaperView: drawType: " + drawType.getCode());
                // Any draw-type change ends no-path-pen mode for that board.
                handWritingScratchView.setNoPathPen(false);
            }
        });
        handWritingView.setDrawTypeListener(new IHandWritingDrawTypeListener() {
            @Override
            public void onDrawTypeChange(DrawType drawType) {
                HLog.d(TAG, "取消消痕笔 " + "handWritingView: drawType: " + drawType.getCode());
                handWritingView.setNoPathPen(false);
            }
        });
    }

    /*
    撤销
     */
    protected void onRevokeStrokes() {
        // Marks whichever note is active as changed, then revokes in the recorder (when recording)
        // and in the presenter.
        if (presenter.isScratchNotIsOriginalDocument()) {
            presenter.setScratchHasChange(true);
        } else {
            presenter.setNoteHasChange(true);
        }
        recordStrokesRevoke();
        presenter.recordRevoke();
    }

    /*
    消痕笔
     */
    protected void setNoPathPen() {
        // Notifies the recorder first, then the presenter.
        recordSetNoPathPen();
        presenter.setNoPathPen();
    }

    /**
     * 清空本页笔迹和草稿纸笔迹
     */
    protected void onClearAllStrokes() {
        // presenter.clearAllNote always runs. The main board's userClear runs only when the
        // original document is active and not studying; while studying, the list clears its own
        // note instead.
        presenter.clearAllNote();
        if (!presenter.isScratchNotIsOriginalDocument() && !isShowStudy) {
            handWritingView.userClear();
        }
        if (isShowStudy) {
            studyingStudentListManager.onClearNote();
        }
    }

    @Override
    public boolean isCommenting() {
        // False whenever no student list exists.
        return studyingStudentListManager != null ? studyingStudentListManager.isCommenting() : false;
    }

    @Override
    public void switchNarratorViewStatus(boolean isShow) {
        // Same role and origin check as in initView; only showing the button re-attaches the click
        // listener.
        if ((RoleJudgmentHelper.getInstance().isCourseMakerCenter() || RoleJudgmentHelper.getInstance().isBaiFenYunApp())
                && isFromPrepareDeskTop) {
            taskNarratorIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                taskNarratorIv.setOnClickListener(this);
            }
        }
    }

    /**
     * Toggles the scratch board. Order matters: the tool bar and pdf view are pointed at the new
     * board and visibility is set before recordBindHandView, which binds the scratch board only
     * when it is visible. onScrollStop is posted so it runs after the current visibility change.
     */
    protected HandToolObserver.IAddScratchPaperObserver scratchPaperObserver = new HandToolObserver.IAddScratchPaperObserver() {
        @Override
        public void onScratchClicked(boolean isScratchPaperClicked) {//判断是否显示草稿纸
            setScratchPaperBtnChecked();
            handWritingTools.resetUI();
            presenter.draftOper(isScratchPaperClicked);
            handWritingTools.setHandWritingView(isScratchPaperClicked ? handWritingScratchView : handWritingView);
            if (isScratchPaperClicked) {
                pdfView.setHandWritingView(handWritingScratchView);
                handWritingScratchView.setVisibility(View.VISIBLE);
                handWritingScratchView.post(()->handWritingScratchView.onScrollStop());
            } else {
                pdfView.setHandWritingView(handWritingView);
                handWritingScratchView.setVisibility(View.GONE);
            }
            recordBindHandView();
            recordDraft(isScratchPaperClicked);

        }
    };

    /**
     * The active board finishes its scroll first. Notes switch only after the first render and on
     * a real page change: the new number is set, the old curPage is saved, the new page is loaded,
     * and curPage is updated last so the save uses the old value.
     */
    @Override
    public void onPageChange(int page) {
        super.onPageChange(page);
        if (presenter.isScratchNotIsOriginalDocument()) {
            handWritingScratchView.onScrollStop();
        } else {
            handWritingView.onScrollStop();
        }
        HLog.d(TAG, "onPageChange: page=" + page
                + "curpage=" + curPage + ",isPdfLoadComplete=" + isPdfLoadComplete);
        if (page != curPage && isPdfLoadComplete) {
            presenter.setPageNum(page);
            presenter.saveCurPages(curPage);
            presenter.loadNote(page);
            curPage = page;
        }

    }

    /**
     * Close behaves like the back key; the narrator button sends a jump message carrying the task
     * id.
     */
    @Override
    protected void baseClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            presenter.onHandPressBack();
        } else if (id == R.id.taskNarratorIv) {
            HLog.d("TeaPdfActivity", "点击进入pdf旁白任务设置taskId: " + taskId);
            ContextMessage.sendMsg("action_jump_task_aside_detail", new TaskAsideBean(taskId, -3L));
        }
    }

    /**
     * Sync head bar callbacks. Closing sync first confirms any pending close request with true and
     * then stops sync, while dismissing the quit dialog answers false. Turning the lock on also
     * pushes all stroke data once.
     */
    private final SynHeadBar.Listener barListener = new SynHeadBar.Listener() {
        @Override
        public void onSynClose() {//这里代表 取消同步
            if (presenter.getSyncCloseConfirmListener() != null) {
                presenter.getSyncCloseConfirmListener().onSyncCloseConfirmed(true);
            }
            presenter.stopSync(isAutoSyn);
        }

        @Override
        public void onQuitDialogDismiss() {
            if (presenter.getSyncCloseConfirmListener() != null) {
                //false表示取消确定关闭同步
                presenter.getSyncCloseConfirmListener().onSyncCloseConfirmed(false);
            }
        }

        @Override
        public void onLockChange(boolean isCheck) {
            presenter.lock(isCheck);
            if (isCheck) {
                //强制同步加锁时，要强制同步一次笔迹数据
                presenter.sendAllData();
            }
        }
    };

    /**
     * Without network only the click is tracked; otherwise a screenshot of the container creates a
     * task with position 0.
     */
    View.OnClickListener askListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            presenter.screenShotCreateTask(rlContainer, 0, taskType);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * True while showStudyingManager's list is open. It keeps boards read-only after scrolls and
     * redirects clear-all to the list.
     */
    private boolean isShowStudy;

    /**
     * Explain start and student close both hide the sync bar and save board state, and stop shows
     * the bar again. A close-sync request stores its confirm listener, which barListener later
     * answers, then calls startSync.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        @Override
        public void onStartExplain() {
            initStartExplain();
        }

        @Override
        public void onStuCloseExplain() {
            initStartExplain();
        }

        @Override
        public void onStopExplain() {
            synHeadBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCloseSync(OnHandsUpStatusHelper.SyncCloseConfirmListener listener) {
            presenter.setSyncCloseConfirmListener(listener);
            presenter.startSync(isPdf, null);
        }

    };

    /**
     * Builds the menu and bar listener, then the ask and class-record buttons unless on the
     * training platform, in preview or a cloud bean. The class-record button appears only for
     * unsynced tasks not from the prepare desktop with openFrom other than 2, and becomes
     * clickable only when the server returns records.
     */
    @Override
    public void handlingRoleBusiness() {
        initMenu();
        synHeadBar.setListener(this.barListener);
        if (ClassRoomConfig.getInstance().isFromTrainingPlatform()
                || isPreview || isCloudBean()) {
            //培训平台、预览或云豆不显示提问等
        } else {
            showAsk();
            Bundle bundleExtra = this.getIntent().getBundleExtra("bundle");
            int openFrom = bundleExtra.getInt("openFrom");
            if (!isAutoSyn && !isFromPrepareDeskTop && openFrom != 2) {
                unSynHeadBar.showClassRecord(TaskClassRecordManager.INSTANCE.initClickListener(presenter.isRecordingOrRecordPausing()));
                //如果有课堂小结，则将按钮设置为可点击
                TaskClassRecordManager.INSTANCE.getClassRecordListByTask(taskId, 0, list -> {
                    if (list != null && list.size() > 0) {
                        unSynHeadBar.enableClassRecordBtn(true);
                    }
                    return null;
                });
            }
        }

        handWritingView.setStrokesScaleOffset(mScaleSize);

        presenter.teaToolBarPrepareOper();
        // When PDF sync status is off, a service restores cached notes; its success message
        // reloads the current page in onMsgEvent.
        if (!ClassRoomConfig.getInstance().getPdfSyncStatus()) {
            ZhLog.logNoToSave("老师进入pdf页面开始恢复数据:" + taskId);
            StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
        }
        // Reads the offset that clear() stored under this task id. A value that cannot be parsed
        // is ignored, so pageOffset stays 0.
        String scrollStrinfOffset = DiskLruCacheHelper.getInstance().getAsString(taskId);
        if (!TextUtils.isEmpty(scrollStrinfOffset)) {
            try {
                pageOffset = Float.valueOf(scrollStrinfOffset);
            } catch (Exception e) {

            }
        }
        BarrageManager.getInstance().init();
    }

    /**
     * Micro-record tools appear only when PDF sync status is off.
     */
    protected boolean microRecordToolsVisible() {
        return !ClassRoomConfig.getInstance().getPdfSyncStatus();
    }

    /**
     * Runs after the PDF has rendered. The saved offset picks a page index, and curPage becomes
     * index + 1 (index 2 gives page 3). That page's notes are loaded, and only then does
     * isPdfLoadComplete allow onPageChange to switch notes.
     */
    @Override
    protected void onRender() {
        showExpanseView();
        handWritingView.setStrokesScaleOffset(mScaleSize);
        handWritingScratchView.setStrokesScaleOffset(mScaleSize);
        int pageIndex = pdfView.getPageAtPositionOffset(pageOffset);
        curPage = pageIndex + 1;
        presenter.setPageNum(curPage);
        presenter.loadNote(curPage);
        pdfView.setPositionOffset(pageOffset);
        isPdfLoadComplete = true;
        //微课
        if (microRecordToolsVisible()) {
            initMicroRecord(true);

        } else {
            handWritingTools.setScratchPaperBtnVisibility(true);
        }
        // Synchronized non-homework tasks start syncing once the PDF has rendered.
        if (isAutoSyn && !isHomework()) {
            presenter.startSync(isPdf, null);
        }
        // The export button exists only in unsynced mode and not on big screens. It is hidden for
        // cloud beans, without permission 114 or when opened from a course.
        if (!isAutoSyn && !ScreenConfig.isBigScreen()) {
            View ivPdfUpload = unSynHeadBar.findViewById(R.id.ivPdfUpload);
            ivPdfUpload.setVisibility(isCloudBean() ||
                    !AppPermissionManager.getInstance().hasPermission(114) ||
                    ClassRoomConfig.getInstance().isFromCourse() ? View.GONE : View.VISIBLE);
            ivPdfUpload.setOnClickListener(v -> {
                showExportPdfDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    /**
     * Confirmation before export; only the second button starts it.
     */
    protected void showExportPdfDialog() {
        CommonNewInstanceDialogHelper.getInstance().setMsgContent("确定上传PDF?")
                .setFirstButtonText("取消")
                .setSecButtonText("上传")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void secButtonClick() {
                        exportPdf();
                    }

                    @Override
                    public void firstButtonClick() {

                    }
                })
                .show();
    }

    //初始化右上角菜单
    public void initMenu() {
        // The chosen menu position is passed on as the task-creation index; without network
        // nothing happens.
        floatMenu = new XhFloatMenu(this);
        floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.ppt_task_oper_material));
        floatMenu.setOnItemClickListener((view, position) -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
                return;
            }
            ((PdfPresenter) presenter).screenShotCreateTask(rlContainer, position, taskType);
        });
    }

    /**
     * Key code 4 is KEYCODE_BACK. Back is handed to the presenter and consumed; other keys go to
     * the base class.
     */
    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            presenter.onHandPressBack();
            return true;
        } else {
            return super.onMyKeyDown(keyCode, event);
        }
    }

    /**
     * Base handling runs first, then the message is dispatched by type. After the chain,
     * synchronized non-cloud screens pass every message to obtainExplainAction, and every message
     * also reaches dealFromSimple.
     */
    @Override
    public void onMsgEvent(String type, Object o) {
        super.onMsgEvent(type, o);
        if (type.equals("update_content_remarkes_task")) {
            HLog.d("cb", "收到加锁解锁消息了");
            presenter.updateLockStatus(o);
        } else if (type.equals("action_socket_notifi_teacher_pdf_has_entry")) {
            // A newly entered student is passed to the presenter, marked as studying in the open
            // list, and sent the current tool config.
            presenter.studentEnter(o);
            if (studyingStudentListManager != null) {
                studyingStudentListManager.notifyStudentsStudyingStart((String) o);
            }
            //给新进入的学生发送当前教师目前的画板状态
            SynChannelManager.getInstance().sendToolConfigChange(handWritingTools.getHandWritingConfig());
        } else if (type.equals("action_task_create_success")) {
            TaskDetail detail = (TaskDetail) o;
            // Only details whose isRelated is 14 or 11 reach the presenter.
            if (detail.getIsRelated() == 14 || detail.getIsRelated() == 11) {
                presenter.createTaskSuccess(detail);
            }
        } else if (type.equals("teacher_connbax_status")) {
            boolean isConnected = (boolean) o;
            presenter.exitPptConnFaild(isConnected);
        } else if (type.equals("action_socket_stu_get_sync_task_action")) {
            presenter.studentGetSyncData(o);
        } else if (type.equals("recover_current_page_handwriting")) {
            presenter.recoverNoteCache(o);
        } else if (type.equals("handwriting_callback_data_action")) {
            ((PdfPresenter) presenter).onLocalDataChanged((Vector) o);
        } else if (type.equals("recover_note_cache_success")) {
            // Reloads the current page's notes after 500 ms through the pdf view's handler.
            pdfView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadNote(curPage);
                }
            }, 500);

        } else if (type.equals("action_teacher_connect_lost")) {
            if (presenter.isSyncing()) {
                SynConnectLostUtils.socketConnectLost(SynConnectLostUtils.PDF_SYN);
            }
        } else if (type.equals("action_donw_key")) {
            if ("homekey".equals(o) || "recentapps".equals(o)) {
                presenter.saveMicroRecordCourse();
            }
        } else if ("action_create_callback_suc".equals(type)) {
            ScreenshotBean bean = (ScreenshotBean) o;
            ScreenshotManager.startScreenShot(getRlContainer(), bean);


        } else if ("prepare_existence_syn".equals(type)) {//准备工具  已存在同步
            // Clears at once and sets isClear, so onMyDestroy does not run clear() a second time.
            clear();
            isClear = true;
            PrePareToolManager.prepareSynFinish(this.taskId);
        } else if ("prepare_tool_class_syn".equals(type)) {//准备工具 开始同步
            // Acts only when isTeaPreViewCourseMode() returns 0: recording stops before the
            // class-sync step runs.
            if (isTeaPreViewCourseMode() == 0) {
                presenter.stopMicroRecord();
                PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) o, taskId);
            }
        } else if ("tea_black_open_record_last_syn_task".equals(type)) {
            if (isAutoSyn) {
                ClassRoomConfig.getInstance().setLastSynTaskId(taskId);

            }
        } else if ("teacher_connbax_status".equals(type)) {
            boolean isConn = (boolean) o;
            if (isConn) {
                presenter.sendAllData();
            }
        } else if ("ACTION_SAVE_ANSWER_CARD".equals(type)) {
            // Acts only when the classroom pager's default position is 0; fetching the view for
            // EDIT refreshes the button.
            if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0) {
                answerCardState = AnswerCardState.EDIT;
                unSynHeadBar.getAnswerCardView(answerCardState);//视图刷新
            }
        } else if ("ACTION_SHOW_TEA_ANSWER_CARD".equals(type)) {
            boolean isShow = (boolean) o;
            View view = null;
            if (isAutoSyn) {
                view = synHeadBar.getAnswerCardView(answerCardState);
            } else {
                view = unSynHeadBar.getAnswerCardView(answerCardState);
            }
            //左侧border宽度240
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Shifts the answer-card button 240dp right while the panel is shown and back to 0
            // when it is hidden.
            boolean isLeft = isShow;
            lp.leftMargin = DensityUtil.dp2px(isLeft ? 240f : (0f));
            view.setLayoutParams(lp);
        } else if (type.equals("action_socket_tea_send_handwriting_tool_more_config_change")) {

            handWritingTools.restoreHandWritingConfig((HandWritingToolMoreConfig) o);
        } else if ("SHOW_OR_HIDE_SYN_HEAD_BAR".equals(type)) {
            boolean isHide = (boolean) o;
            // Hiding saves the modify button's enabled state and disables it, and showing restores
            // it. Ignored when no list is open.
            if (studyingStudentListManager != null) {
                View btnModify = synHeadBar.getModifyBtn();
                if (isHide) {
                    isModifyEnable = btnModify.isEnabled();
                    btnModify.setEnabled(false);
                    studyingStudentListManager.hide();
                } else {
                    btnModify.setEnabled(isModifyEnable);
                    studyingStudentListManager.show();
                }
            }
        } else if (type.equals("action_prepare_exit_link")) {
            presenter.saveAndUploadNote();
        } else if("close_explain_merging_strokes".equals(type)){

            final String stroke= (String)o;
            ScrollHandWritingView currentHandWritingView;
            // Merged strokes go to the active board and mark its note as changed. They are
            // converted to PDF coordinates with the current scale and the negated board offsets,
            // then restored on curPage. A failed conversion is logged and nothing is restored, but
            // the scroll-to-own-offset redraw and the full resend still happen.
            if(!presenter.isScratchNotIsOriginalDocument()){
                currentHandWritingView= handWritingView;
                presenter.setNoteHasChange(true);
            }else{
                currentHandWritingView = handWritingScratchView;
                presenter.setScratchHasChange(true);
            }
            String filterStrokes=null;
            try {
                filterStrokes = PdfHandWritingHelper.transformStrokeToPdfStyle(stroke, scale,
                        -currentHandWritingView.getOffsetX(), -currentHandWritingView.getOffsetY());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(filterStrokes!=null){
                currentHandWritingView.restoreToImage(filterStrokes, curPage);
            }
            currentHandWritingView.scroll(currentHandWritingView.getOffsetX(), currentHandWritingView.getOffsetY());
            presenter.sendAllData();
        }
        if (isAutoSyn && !isCloudBean()) {
            presenter.obtainExplainAction(type, o);
        }
        dealFromSimple(type, o);
    }

    protected void dealFromSimple(String type, Object o) {
        // Handles relayed sync messages and does nothing unless synchronized. Scroll and zoom
        // messages set the ignore flag so the resulting local scroll stop is not echoed back; a
        // scroll-stop message clears the flag.
        if (!isAutoSyn) return;
        if (type.equals("action_socket_pdf_sync")) {
            PdfSyncBean pdfSyncBean = (PdfSyncBean) o;
            // Messages for another task are dropped.
            if (!taskId.equals(pdfSyncBean.getTaskId())) {
                return;
            }
            switch (pdfSyncBean.getCommand()) {
                case 5:
                    // Command 5 strokes go to the student list while commenting, and to the
                    // presenter otherwise.
                    if(isCommenting()){
                        if(studyingStudentListManager!=null) {
                            studyingStudentListManager.handWritingIncrement(pdfSyncBean.getHandwritingList());
                        }
                    }
                    else{
                        presenter.handWritingIncrement(o);
                    }

                    break;
                case 8:
                    // Command 8 syncs the scratch-paper toggle: button state, presenter, then the
                    // same path as a local scratch click.
                    synHeadBar.getHandWritingTool().setScratchPaperSelected(pdfSyncBean.isDraftS());
                    presenter.draftOper(o);
                    //设置草稿纸显示
                    scratchPaperObserver.onScratchClicked(pdfSyncBean.isDraftS());
                    break;
                case 7:
                    presenter.stuSynNote(o);
                    break;

                default:
                    break;
            }
        } else if (type.equals("action_socket_tea_send_geometry_stokes")) {
            // Geometry strokes follow the same routing: the list while commenting, otherwise the
            // presenter.
            if(isCommenting()){
                if(studyingStudentListManager!=null) {
                    SocketSendStrokeBean strokeBean=(SocketSendStrokeBean)o;
                    studyingStudentListManager.restoreToGeometryOnly(strokeBean.getStrokes());
                }
            }else {
                presenter.drawGeometry(o);
            }

        } else if (type.equals("action_syn_channel_action")) {
            presenter.drawHandWriting(o);
        } else if ("action_pdf_page_scroll".equals(type)) {
            presenter.setIgnore(true);
            PdfScrollBean pdfScrollBean = (PdfScrollBean) o;
            // Offsets arrive as fractions of the container size; for example, 0.25 of a 1200 px
            // wide container moves the view to 300 px.
            float offsetX = pdfScrollBean.getCurrentOffsetX() * rlContainer.getWidth();
            float offsetY = pdfScrollBean.getCurrentOffsetY() * rlContainer.getHeight();
            pdfView.moveTo(offsetX, offsetY);
            pdfView.setPositionOffset(pdfScrollBean.getProgress());
            presenter.scrollCoverBlockView(pdfScrollBean.getScale(), pdfScrollBean.getCurrentOffsetX(), pdfScrollBean.getCurrentOffsetY());
        } else if ("action_pdf_zoom".equals(type)) {
            presenter.setIgnore(true);
            PdfScrollBean pdfScrollBean = (PdfScrollBean) o;
            float offsetX = pdfScrollBean.getCurrentOffsetX() * rlContainer.getWidth();
            float offsetY = pdfScrollBean.getCurrentOffsetY() * rlContainer.getHeight();
            pdfView.zoomCenteredTo(pdfScrollBean.getZoom(), new PointF(offsetX, offsetY));
        } else if ("ACTION_PDF_SCROLL_STOP".equals(type)) {
            presenter.setIgnore(false);
        }
    }

    /**
     * A stop caused by a relayed scroll only clears the ignore flag, while a local stop is
     * broadcast. In study mode, both boards are set read-only again.
     */
    @Override
    protected void onScrollStop() {
        super.onScrollStop();
        if (presenter.isIgnore()) {
            presenter.setIgnore(false);
        } else {
            sendPdfScrollStop();
        }
        if(isShowStudy){
            handWritingView.setCanDraw(false);
            handWritingScratchView.setCanDraw(false);
        }
    }

    public void sendPdfScrollStop() {
        // The same stop message is sent to the big-screen user and to everyone.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(ISocketCode.CODE_PDF_SCROLL_STOP);
        socketMessage.setMessageCreateByCanvas();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    protected void netWorkChange(boolean connected, int status) {
        super.netWorkChange(connected, status);
        // Losing the network while syncing stops recording and closes the screen.
        if (!connected && presenter.isSyncing()) {
            ToastUtils.showShort("网络断开");
            presenter.stopMicroRecord();
            finshActivity();
        }
    }

    /**
     * Last scroll values, used to place the student list when it opens.
     */
    private int page;
    private float scale;
    private float positionOffset;

    /**
     * Offsets are sent as fractions of the container, the inverse of dealFromSimple: an x offset
     * of -300 in a 1200 px container becomes -0.25. Synchronized mode also stores positionOffset
     * in the published sync task info.
     */
    @Override
    protected void pdfPageScroll(int page, float scale, float positionOffset) {
        this.scale = scale;
        this.positionOffset = positionOffset;
        super.pdfPageScroll(page, scale, positionOffset);
        Float currentXOffsetPercentProportion = pdfView.getCurrentXOffset() / rlContainer.getWidth();
        Float currentYOffsetPercentProportion = pdfView.getCurrentYOffset() / rlContainer.getHeight();
        // The field keeps the page computed from the offset, while the presenter receives the page
        // argument.
        this.page = pdfView.getPageAtPositionOffset(positionOffset);
        presenter.pdfScroll(page, scale, positionOffset, currentXOffsetPercentProportion, currentYOffsetPercentProportion);
        if (isAutoSyn) {
            this.currentSynTaskInfoBean.reset(this.taskId, 14, 0, positionOffset);
            ClassRoomConfig.getInstance().setSynTaskInfoBean(this.currentSynTaskInfoBean);
        }

    }


    /**
     * The zoom point is converted to container fractions the same way as scroll offsets.
     */
    @Override
    protected void pdfZoom(float centerX, float newZoom, PointF point) {
        this.scale = newZoom;
        super.pdfZoom(centerX, newZoom, point);
        Float currentXOffsetPercentProportion = point.x / rlContainer.getWidth();
        Float currentYOffsetPercentProportion = point.y / rlContainer.getHeight();
        presenter.pdfZoom(centerX, newZoom, currentXOffsetPercentProportion, currentYOffsetPercentProportion);
    }

    /**
     * Set when clear() already ran early, so onMyDestroy skips it.
     */
    private boolean isClear;

    /**
     * clear() runs here unless an earlier path already ran it; the close message is sent in every
     * case.
     */
    @Override
    protected void onMyDestroy() {
        if (!isClear) {
            clear();
        }
        ContextMessage.removeActivity(this);
        senCloseMsg();
    }

    protected void senCloseMsg() {
        // Tells all students that the PDF for this task was closed, with recovery mode off.
        PdfSyncBean pdfSyncBean = new PdfSyncBean();
        pdfSyncBean.setRecoveryMode(false);
        pdfSyncBean.setTaskId(taskId);
        pdfSyncBean.setCommand(1);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pdfSyncBean);
        socketMessage.setMessageType(ISocketCode.CODE_SYNC_PDF);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Assistant roles do not save pages on stop.
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            presenter.saveCurPages(curPage);
        }
    }

    @Override
    public void checkPaperAnswerViewMode() {
        // In paper-answer view mode the screen is torn down at once and flagged as cleared.
        if (ClassRoomConfig.getInstance().isPaperAnswerViewMode()) {
            clear();
            isClear = true;
        }

    }

    /**
     * Full teardown. Base destruction runs first, then shared static and singleton state is reset
     * and listeners are removed. Notes are saved and uploaded before the presenter is destroyed,
     * and the scroll offset is stored under the task id for the next handlingRoleBusiness.
     */
    private void clear() {
        super.onMyDestroy();
        ClassRoomConfig.getInstance().setSynTaskInfoBean(null);
        if(!isAutoSyn&& !isFromPrepareDeskTop) {
            TaskClassRecordManager.INSTANCE.clear();
        }
        // Study mode is ended before StudyReqManager is cleared.
        hideStudyingManager();
        StudyReqManager.getInstance().clear();
        HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
        PdfBridgeManager.getInstance().onEditModeChanged(null);
        KeyboardUtils.hideSoftInput(this);
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(13);
        presenter.clearSynCloseListener();
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        presenter.saveAndUploadNote();
        SynConnectLostUtils.reset();
        LiveManager.getInstance().clear();
        presenter.onPresenterDestory();
        DiskLruCacheHelper.getInstance().put(taskId, "" + getScrollOffset());
        BarrageManager.getInstance().remove();
        pdfRelease();
        if(!ClassRoomConfig.getInstance().isPaperAnswerViewMode()) {
            PrePareToolManager.prepareSynFinish(this.taskId);
        }
        // Listener removal mirrors the permission check in initAnswerCardState.
        if (AppPermissionManager.getInstance().hasPermission(21)) {
            IPdfAnswerCardStateHelper.getInstance().removeAnswerCardStatusListener(onAnswerCardStateListener);//解绑定
        }
        if (studyingStudentListManager != null) {
            studyingStudentListManager.dismiss();//解绑定
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Quick-choice statistics are checked for this task on resume and cleared on pause.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    protected boolean haveAnswerCard() {
        // False until a state arrives, and also when the teacher has no card.
        return answerStateBean != null && answerStateBean.getTeaState() == IPdfAnswerCardStateHelper.TeaState.HAVE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer added in initView is removed here, after base destruction.
        PdfBridgeManager.getInstance().removeAnswerSheetObserver(this);
    }

    @Override
    public void onBindHandWritingToolView(HandWritingView view) {
        // Answer-sheet boards join the shared tool bar here and leave it through
        // onUnBindHandWritingToolView.
        handWritingTools.setHandWritingView(view, false);
    }

    @Override
    public void onUnBindHandWritingToolView(HandWritingView view) {
        handWritingTools.removeHandWritingView(view);
    }

    @Override
    public boolean isTeacher() {
        return true;
    }

    /**
     * The lock overlay is created once on the window's decor view and re-added on each call.
     * Locking freezes the pdf view and disables zoom; unlocking does the reverse.
     */
    @Override
    public void addPdfScrollLockView() {
        ViewGroup parentView = (ViewGroup) getWindow().getDecorView();
        if (pdfScrollLocker == null) {
            pdfScrollLocker = new CloudBeanPdfScrollLocker(parentView,
                    new CloudBeanPdfScrollLocker.IPdfScrollLockStateChange() {
                        @Override
                        public void onLockStateChange(boolean isLock) {
                            pdfView.setFreeze(isLock);
                            pdfView.setZoomEnable(!isLock);
                        }
                    });
        }
        pdfScrollLocker.add();
    }

    @Override
    public void removePdfScrollLockView() {
        // Removal unfreezes scrolling, and does nothing if no locker was ever created.
        if (pdfScrollLocker != null) {
            pdfScrollLocker.remove();
            pdfView.setFreeze(false);
        }
    }

    private CloudBeanPdfScrollLocker pdfScrollLocker;

    /**
     * Empty hooks for subclasses: answer-card state change, save or edit success, and statistics
     * panel visibility.
     */
    protected void onAnswerCardStateChanged() {

    }

    protected void onAnswerCardSaveOrEditSuccess(boolean haveStu) {

    }

    protected void statisticsViewVisibleChange(boolean show) {

    }

}
