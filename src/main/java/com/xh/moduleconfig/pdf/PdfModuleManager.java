/*
 * Wires the PDF module's bridge to the other feature modules and relays events between them.
 * managerPdf registers anonymous implementations on the PdfBridgeManager singleton, so cover,
 * micro-recording and answer-sheet requests raised by the PDF side are forwarded to
 * CoverModuleManager, MicroRecordModuleManager, AnswerSheetModuleManager and
 * TeaAnswerCardModuleManager. It also hooks student-list and screenshot events from other modules
 * back to listeners that the PDF side keeps on the bridge. The remaining public methods carry
 * traffic the other way, pushing answer-card state, edit-mode, cover-block and handwriting-tool
 * events into IPdfAnswerCardStateHelper or into the bridge's stored listeners. The delegates set
 * here exist only after managerPdf has run. Every target is looked up through its getInstance() at
 * the moment of the call, so this class keeps no state of its own apart from its singleton field.
 */
package com.xh.moduleconfig.pdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.student.manager.AnswerSheetBridgeManager;
import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.response.MessageType;
import com.xh.moduleconfig.answersheet.AnswerSheetModuleManager;
import com.xh.moduleconfig.answersheet.TeaAnswerCardModuleManager;
import com.xh.moduleconfig.cover.CoverModuleManager;
import com.xh.moduleconfig.microrecord.MicroRecordModuleManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.pdf.help.IPdfAnswerCardStateHelper;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.cover.model.CoverBlock;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;
import com.xh.studentlist.manager.StudentListTeaManager;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Calling managerPdf a second time creates new delegate objects and passes them to the same bridge
 * setters, so what happens to the earlier delegates depends on those setters.
 */
public class PdfModuleManager {
    /**
     * Created lazily by getInstance and never cleared, so once created the same object is returned
     * for the life of the process.
     */
    private static PdfModuleManager pdfManager;

    /**
     * Returns the shared instance and builds it on the first call. The method-level lock already
     * serializes callers. The nested check then repeats the null test while also holding a lock on
     * PdfBridgeManager's class object.
     */
    public static synchronized PdfModuleManager getInstance() {
        if (pdfManager == null) {
            synchronized (PdfBridgeManager.class) {
                if (pdfManager == null) {
                    pdfManager = new PdfModuleManager();
                }
            }
        }
        return pdfManager;
    }

    /**
     * Installs every bridge delegate and cross-module listener in one pass. It must run before the
     * PDF side calls through these bridge interfaces for the forwarding below to take effect.
     */
    public void managerPdf() {
        // Cover delegate: apart from callBack, initStudentListTeaListener and onDestroy, each
        // method calls getCoverManager() fresh on CoverModuleManager and passes its arguments
        // through unchanged.
        PdfBridgeManager.getInstance().setNeedToDoHandInterface(new PdfBridgeManager.INeedToDoHandInterface() {

            @Override
            public void callBack(ViewGroup coverParent, View blackView, boolean show) {
                // Goes to the module manager itself rather than its cover manager, handing over
                // the parent container, the covering view and the show flag together.
                CoverModuleManager.getInstance().info(coverParent, blackView, show);
            }

            @Override
            public void setCoverBlockList(List<CoverBlock> coverBlocks) {
                CoverModuleManager.getInstance().getCoverManager().setCoverBlockList(coverBlocks);
            }

            @Override
            public void setTipVisible(boolean visible) {
                CoverModuleManager.getInstance().getCoverManager().setTipVisible(visible);
            }

            @Override
            public void setMaterialHeight(float m) {
                CoverModuleManager.getInstance().getCoverManager().setMaterialHeight(m);
            }

            @Override
            public void refreshLineStatus() {
                CoverModuleManager.getInstance().getCoverManager().refreshLineStatus();
            }

            @Override
            public void updateCoverBlockStatus(int coverLayer, boolean show) {
                CoverModuleManager.getInstance().getCoverManager().updateCoverBlockStatus(coverLayer, show);
            }

            @Override
            public void setSlideEnable(boolean enable) {
                CoverModuleManager.getInstance().getCoverManager().setSlideEnable(enable);
            }

            @Override
            public void scrollTo(float y, float dy, float s) {
                CoverModuleManager.getInstance().getCoverManager().scrollTo(y, dy, s);
            }

            @Override
            public void zoomTo(float zoomRatio) {
                CoverModuleManager.getInstance().getCoverManager().zoomTo(zoomRatio);
            }

            @Override
            public void switchCoverEditMode(boolean mode) {
                CoverModuleManager.getInstance().getCoverManager().switchCoverEditMode(mode);
            }

            @Override
            public void setAllWhite(boolean isWhite) {
                CoverModuleManager.getInstance().getCoverManager().setAllWhite(isWhite);
            }

            // Routed to StudentListTeaManager rather than the cover module, even though it is
            // declared on the cover-handling interface.
            @Override
            public void initStudentListTeaListener() {
                StudentListTeaManager.getInstance().initListener();
            }

            // Tears down the whole CoverModuleManager through the module manager, not through
            // getCoverManager().
            @Override
            public void onDestroy() {
                CoverModuleManager.getInstance().onDestroy();
            }
        });

        // Micro-recording delegate: each method forwards one to one to MicroRecordModuleManager
        // and returns its result unchanged where the method has one.
        PdfBridgeManager.getInstance().setMicroRecordInterface(new PdfBridgeManager.IMicroRecordInterface() {

            @Override
            public void initMicroRecord(String microRecordId, boolean recordWithDraw, ViewGroup viewGroup, boolean fromUser) {
                // Adds two fixed trailing arguments, the string "PDF" and an empty string, so
                // every recording initialised through this bridge receives the same two values
                // whatever the caller passes.
                MicroRecordModuleManager.getInstance().init(microRecordId, recordWithDraw, viewGroup, fromUser, "PDF", "");
            }

            @Override
            public void setOnRecordStatusListener(PdfBridgeManager.OnRecordStatusListener onRecordStatusListener) {
                MicroRecordModuleManager.getInstance().setOnRecordStatusListener(onRecordStatusListener);
            }

            @Override
            public boolean isRecording() {
                return MicroRecordModuleManager.getInstance().isRecording();
            }

            @Override
            public boolean isRecordPausing() {
                return MicroRecordModuleManager.getInstance().isRecordPausing();
            }

            @Override
            public void show(boolean show) {
                MicroRecordModuleManager.getInstance().show(show);
            }

            @Override
            public boolean isAllUpload() {
                return MicroRecordModuleManager.getInstance().isAllUpload();
            }

            @Override
            public boolean isDeleted() {
                return MicroRecordModuleManager.getInstance().isDeleted();
            }

            @Override
            public boolean isShowingConfirmDialog() {
                return MicroRecordModuleManager.getInstance().isShowingConfirmDialog();
            }

            @Override
            public void setShowingConfirmDialog(boolean showing) {
                MicroRecordModuleManager.getInstance().setShowingConfirmDialog(showing);
            }

            @Override
            public boolean isEmpty() {
                return MicroRecordModuleManager.getInstance().isEmpty();
            }

            @Override
            public void stopRecord(boolean isPause) {
                MicroRecordModuleManager.getInstance().stopRecord(isPause);
            }

            @Override
            public void onDestroy() {
                MicroRecordModuleManager.getInstance().onDestroy();
            }

            @Override
            public void startRecord(String microId) {
                MicroRecordModuleManager.getInstance().startRecord(microId);
            }

            @Override
            public void setResourceLocalPath(String localPath) {
                MicroRecordModuleManager.getInstance().setResourceLocalPath(localPath);
            }

            @Override
            public void bindViews(PdfHandWritingView pdfHandWritingView, ZoomPDFView zoomPDFView) {
                MicroRecordModuleManager.getInstance().bindViews(pdfHandWritingView, zoomPDFView);
            }

            @Override
            public boolean isUnBindPDFHandWritingView() {
                return MicroRecordModuleManager.getInstance().isUnBindPDFHandWritingView();
            }

            @Override
            public void binderPDfDraftHandWritingView(PdfHandWritingView draftPDFHandWritingView) {
                MicroRecordModuleManager.getInstance().binderPDfDraftHandWritingView(draftPDFHandWritingView);
            }

            @Override
            public void recordDraftAction(boolean selectButton) {
                MicroRecordModuleManager.getInstance().recordDraftAction(selectButton);
            }

            @Override
            public void recordRevoke() {
                MicroRecordModuleManager.getInstance().recordRevoke();
            }

            // Always calls recordClear with false; the PDF side has no way to pass the other value
            // through this method.
            @Override
            public void clearStrokes() {
                MicroRecordModuleManager.getInstance().recordClear(false);
            }

            // Maps to setRecordType and passes the height through as the same String, with no
            // parsing or conversion here.
            @Override
            public void recordType(int flagType, String micoRecordHeight) {
                MicroRecordModuleManager.getInstance().setRecordType(flagType, micoRecordHeight);
            }

            @Override
            public boolean isMaxCount() {
                return MicroRecordModuleManager.getInstance().isMaxCount();
            }

            @Override
            public boolean isHasMicroRecordAnswerList() {
                return MicroRecordModuleManager.getInstance().isHasMicroRecordAnswerList();
            }

            // The bridge's setNoPathPen maps to setNoPathPenStatus; the two names differ, but
            // nothing else is done in between.
            @Override
            public void setNoPathPen() {
                MicroRecordModuleManager.getInstance().setNoPathPenStatus();
            }
        });

        PdfBridgeManager.getInstance().setResponseMessageInterface(new PdfBridgeManager.IResponseMessageInterface() {
            @Override
            public void getResponseMessageTemplateFromServer() {

            }

            @Override
            public void showResponseMessageDialog(Context mContext, MessageType messageType, int currentIndex, String url) {

            }
        });


        // Relays the student list's open/close state to whichever OnStudentListChangedListener the
        // bridge holds when the event fires. Because the listener is fetched per event, one
        // registered later still receives later events, while events that arrive before
        // registration are dropped by the null check.
        StudentListModuleManager.getInstance().addOnStudentListListener(new IStudentListListener() {
            @Override
            public void onOpenOrCloseStatusChange(boolean open) {
                PdfBridgeManager.OnStudentListChangedListener onStudentListChangedListener = PdfBridgeManager.getInstance().getOnStudentListChangedListener();
                if (onStudentListChangedListener != null) {
                    onStudentListChangedListener.onOpenOrCloseStatusChange(open);
                }
            }

            // Communication status changes are received but not relayed to the PDF side.
            @Override
            public void onCommunicateStatusChange(boolean isConnect) {

            }
        });
        // Answer-sheet delegate: student-side and card-content calls go to
        // AnswerSheetModuleManager, while teacher card creation, editing, statistics and scoring
        // go to TeaAnswerCardModuleManager.
        PdfBridgeManager.getInstance().setAnswerSheetInterface(new PdfBridgeManager.IAnswerSheetInterface() {


            @Override
            public void onEnterTask(String taskId) {

            }

            @Override
            public void destroy(String taskId, int flagType) {
                AnswerSheetModuleManager.getInstance().destroy(taskId, flagType);
            }

            @Override
            public StudentAnswerHelper getStuAnswerHelper(String taskId) {
                return AnswerSheetModuleManager.getInstance().getStuAnswerHelper(taskId);
            }

            @Override
            public void init(String taskId, int mode, String checkedIds, int answerCardId) {
                AnswerSheetModuleManager.getInstance().initManager(taskId, mode, checkedIds, answerCardId);
            }

            // The taskId is not passed on, because deleteAnswerCard takes no arguments.
            @Override
            public void onDeleteAnswerCard(String taskId) {
                TeaAnswerCardModuleManager.getInstance().deleteAnswerCard();
            }

            @Override
            public void requestStateByTaskId(String taskId) {
                TeaAnswerCardModuleManager.getInstance().requestStateByTask(taskId);
            }

            @Override
            public void showCreateAnswerCardView(boolean isCanEdit) {
                TeaAnswerCardModuleManager.getInstance().showCreateAnswerCardView(isCanEdit);
            }

            @Override
            public void showEditView(boolean isCanEdit) {
                TeaAnswerCardModuleManager.getInstance().showEditView(isCanEdit);
            }

            @Override
            public void showStatisticsViewByClassData(boolean showTeacherAnswerCardLayout, String networkClazzPath, Set<String> studentIds) {
                TeaAnswerCardModuleManager.getInstance().showStatisticsViewByClassData(showTeacherAnswerCardLayout, networkClazzPath, studentIds);
            }

            // Returns onBackHandler's boolean as it is, so true or false here means exactly what
            // onBackHandler reports.
            @Override
            public boolean hasChanged() {
                return TeaAnswerCardModuleManager.getInstance().onBackHandler();
            }

            @Override
            public void stuAnswerCardStateChange() {
                TeaAnswerCardModuleManager.getInstance().refreshStuScore();
            }

            // Teacher view of student scores: passes the task id, the set of student names and the
            // answer state to teaShowStuScore.
            @Override
            public void showStuAnswerCard(String taskId, Set<String> orNetStudentName, int stuAnswerState) {
                TeaAnswerCardModuleManager.getInstance().teaShowStuScore(taskId, orNetStudentName, stuAnswerState);
            }


            @Override
            public void showStudentAnswerPreLayout(ViewGroup answerSheetContainer, String stuId) {
                AnswerSheetModuleManager.getInstance().showStuAnswerPreLayout(answerSheetContainer, stuId);
            }

            @Override
            public void getAnswerCardDetail(ViewGroup answerSheetContainer, String answerCardId) {
                AnswerSheetModuleManager.getInstance().getAnswerCardDetail(answerSheetContainer, answerCardId);
            }

            @Override
            public void saveCardAnswer(String result) {
                AnswerSheetModuleManager.getInstance().saveCardAnswer(result);
            }

            @Override
            public void clearCache() {
                AnswerSheetModuleManager.getInstance().clearCache();
            }

            // Fills in the current student's id from StudentClassRoomConfig and always sets
            // showScore to true. For example, showStuAnswerCard(12, true) becomes
            // showStuAnswerCard(currentStudentId, 12, true, true).
            @Override
            public void showStuAnswerCard(int answerCardId, boolean isExist) {
                AnswerSheetModuleManager.getInstance().showStuAnswerCard(StudentClassRoomConfig.getInstance().getStudentId(), answerCardId, isExist, true);
            }

            // The full overload passes the caller's student id and showScore flag through
            // unchanged, for cases that are not the current student or that hide the score.
            @Override
            public void showStuAnswerCard(int studentId, int answerCardId, boolean isExist, boolean showScore) {
                AnswerSheetModuleManager.getInstance().showStuAnswerCard(studentId, answerCardId, isExist, showScore);
            }

            @Override
            public void closeAnswerSheet() {
                AnswerSheetModuleManager.getInstance().closeAnswerSheet();
            }

            // Maps startFile to startUp; the OnAllTaskSuccess listener is handed over as it is, so
            // completion is reported by AnswerSheetModuleManager.
            @Override
            public void startFile(String taskId, OnAllTaskSuccess listener) {
                AnswerSheetModuleManager.getInstance().startUp(taskId, listener);
            }

            @Override
            public void submitAnswerSuccess(String taskId, String stuId, ViewGroup viewGroup) {
                AnswerSheetModuleManager.getInstance().submitAnswerSuccess(taskId, stuId, viewGroup);
            }

            @Override
            public boolean isInit(String taskId) {
                return AnswerSheetModuleManager.getInstance().isInit(taskId);
            }

            @Override
            public void clearStuAnswerCache(String answerCardId) {
                AnswerSheetModuleManager.getInstance().clearStuAnswerCache(answerCardId);
            }

            // Passes the resource id and save listener straight to readyUp, so any readiness
            // result reaches the caller only through that listener.
            @Override
            public void readyUp(String resId, OnReadySaveListener listener) {
                AnswerSheetModuleManager.getInstance().readyUp(resId, listener);
            }

            @Override
            public void initHandWritingObserver() {
                AnswerSheetModuleManager.getInstance().initHandWritingObserver();
            }
        });

        // Bridges screenshot clicks from the answer sheet to the PDF side. The PDF observer is
        // fetched at click time, and the answer sheet's view observer is wrapped in the PDF
        // observer type so that the captured view flows back. If the bridge holds no PDF observer,
        // the click does nothing.
        AnswerSheetBridgeManager.getInstance().setScreenShotClickObserver(new AnswerSheetBridgeManager.IScreenShotClickObserver() {
            @Override
            public void onScreenShotClick(AnswerSheetBridgeManager.IScreenShotViewObserver iScreenShotViewObserver) {
                PdfBridgeManager.IScreenShotClickObserver screenShotClickObserver = PdfBridgeManager.getInstance().getScreenShotClickObserver();
                if (screenShotClickObserver != null) {
                    screenShotClickObserver.onScreenShotClick(new PdfBridgeManager.IScreenShotViewObserver() {
                        @Override
                        public void onScreenShotView(View view) {
                            // The answer sheet may pass a null observer; in that case the captured
                            // view is discarded.
                            if (iScreenShotViewObserver != null) {
                                iScreenShotViewObserver.onScreenShotView(view);
                            }
                        }

                    });
                }
            }
        });
    }


    ;

    public void setiFileBtinViewCallback(IFileBtinViewCallback iFileBtinViewCallback) {

    }

    public interface IFileBtinViewCallback {

        void onStatusChange(int status);
    }


    public void closePrepareTask(boolean isStop) {
    }

    public void setOnPdfTaskListener() {
    }

    /**
     * Forwards only when the bridge currently holds an edit-mode listener; otherwise the change is
     * ignored.
     */
    public void onEditModeChanged(boolean fullScreenMode) {
        if (PdfBridgeManager.getInstance().getPdfEditModleChangeListener() != null) {
            PdfBridgeManager.getInstance().getPdfEditModleChangeListener().onEditModeChanged(fullScreenMode);
        }
    }

    /**
     * Uses the same edit-mode listener and passes both the whole cover list and the single block
     * that changed.
     */
    public void onCoverBlockChange(List<CoverBlock> coverList, CoverBlock block) {
        if (PdfBridgeManager.getInstance().getPdfEditModleChangeListener() != null) {
            PdfBridgeManager.getInstance().getPdfEditModleChangeListener().onCoverBlockChange(coverList, block);
        }
    }

    /**
     * Converts the answer-sheet bean into the PDF helper's own bean type before notifying it,
     * because the two modules define separate state enums.
     */
    public void setAnswerCardState(AnswerStateBean bean) {
        IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean = getAnswerStateBean(bean);
        IPdfAnswerCardStateHelper.getInstance().doAnswerCardStatusChange(answerStateBean);
    }

    /**
     * Student state: NONE stays NONE, HAVE_COMMIT_END stays HAVE_COMMIT_END, and any other value
     * becomes NOT_COMMIT. Teacher state: NONE stays NONE and any other value becomes HAVE. A null
     * state fails both equality tests, so it maps to NOT_COMMIT or HAVE. A null bean throws
     * NullPointerException at the first getter.
     */
    private IPdfAnswerCardStateHelper.AnswerStateBean getAnswerStateBean(AnswerStateBean answerStateBean) {
        IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean1 = new IPdfAnswerCardStateHelper.AnswerStateBean();
        if (answerStateBean.getStuState() == AnswerStateBean.StuState.NONE) {
            answerStateBean1.setStuState(IPdfAnswerCardStateHelper.StuState.NONE);
        } else {
            if (answerStateBean.getStuState() == AnswerStateBean.StuState.HAVE_COMMIT_END) {
                answerStateBean1.setStuState(IPdfAnswerCardStateHelper.StuState.HAVE_COMMIT_END);
            } else {
                answerStateBean1.setStuState(IPdfAnswerCardStateHelper.StuState.NOT_COMMIT);
            }
        }
        if (answerStateBean.getTeaState() == AnswerStateBean.TeaState.NONE) {
            answerStateBean1.setTeaState(IPdfAnswerCardStateHelper.TeaState.NONE);
        } else {
            answerStateBean1.setTeaState(IPdfAnswerCardStateHelper.TeaState.HAVE);
        }
        // The answer card id and task id are copied across as they are; only the two states are
        // translated.
        answerStateBean1.setAnswerCardId(answerStateBean.getAnswerCardId());
        answerStateBean1.setTaskId(answerStateBean.getTaskId());
        return answerStateBean1;
    }

    /**
     * Failure details are passed unchanged, with no conversion like the one the success path
     * needs.
     */
    public void setAnswerCardStateFailed(String taskId, int status, String errorMessage) {
        IPdfAnswerCardStateHelper.getInstance().doAnswerCardStatusFailed(taskId, status, errorMessage);
    }

    /**
     * Tells the PDF helper whether the answer card is shown.
     */
    public void setShowState(boolean show){
        IPdfAnswerCardStateHelper.getInstance().doAnswerCardShowChange(show);
    }
    /**
     * The result reaches the caller only through the consumer; this method itself returns nothing.
     */
    public void checkAnswerCardEdit(Consumer<Boolean> consumer) {
        IPdfAnswerCardStateHelper.getInstance().checkAnswerCardEdit(consumer);
    }

    /**
     * The score ratio is passed on unchanged; this method does no range checking.
     */
    public void onScoreRefresh(float scoreRatio) {
        IPdfAnswerCardStateHelper.getInstance().onScoreRefresh(scoreRatio);
    }

    /**
     * The flag tells the helper whether the success came from a save (true) or an edit (false),
     * going by the parameter's name.
     */
    public void setSaveOrEditSuccess(boolean isSave) {
        IPdfAnswerCardStateHelper.getInstance().doSaveOrEditSuccess(isSave);
    }

    /**
     * Passes the left-hand button selection on to the helper.
     */
    public void setLeftViewStateChange(boolean selectButton) {
        IPdfAnswerCardStateHelper.getInstance().doLeftViewStateChange(selectButton);
    }

    /**
     * Uses the same state translation as setAnswerCardState but notifies the helper's
     * submit-success path, so both calls see identically mapped states.
     */
    public void doStuSubmitSuccess(AnswerStateBean answerStateBean) {
        IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean1 = getAnswerStateBean(answerStateBean);
        IPdfAnswerCardStateHelper.getInstance().doStuSubmitSuccess(answerStateBean1);
    }

    /**
     * Notifies every observer in the bridge's list, in list order, that a handwriting tool view is
     * now bound. A null list or null entries are skipped instead of throwing.
     */
    public void onBindHandWritingToolView(HandWritingView handWritingView) {
        List<PdfBridgeManager.IAnswerSheetObserver> answerSheetObserver = PdfBridgeManager.getInstance().getAnswerSheetObserver();
        if (answerSheetObserver != null) {
            for (PdfBridgeManager.IAnswerSheetObserver sheetObserver : answerSheetObserver) {
                if (sheetObserver != null) {
                    sheetObserver.onBindHandWritingToolView(handWritingView);
                }
            }
        }
    }

    /**
     * Mirror of onBindHandWritingToolView for unbinding, with the same order and the same null
     * handling, so observers can pair the two calls.
     */
    public void onUnBindHandWritingToolView(HandWritingView handWritingView) {
        List<PdfBridgeManager.IAnswerSheetObserver> answerSheetObserver = PdfBridgeManager.getInstance().getAnswerSheetObserver();
        if (answerSheetObserver != null) {
            for (PdfBridgeManager.IAnswerSheetObserver sheetObserver : answerSheetObserver) {
                if (sheetObserver != null) {
                    sheetObserver.onUnBindHandWritingToolView(handWritingView);
                }
            }
        }
    }
}
