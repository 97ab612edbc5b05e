/*
 * Holds one process-wide registry that lets PDF screens reach features supplied elsewhere. Callers
 * install implementations of the nested callback interfaces through setters, and other code
 * fetches them through getters and calls them directly. Apart from the answer-sheet observer list,
 * which is created on the first add, the registry does no dispatching of its own. Every slot stays
 * null until something sets it, so any getter can return null and callers must check before use.
 * Setting a slot again replaces the previous implementation without notifying it.
 */
package com.xh.pdf.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.response.MessageType;
import com.xh.common.log.HLog;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.cover.model.CoverBlock;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PdfBridgeManager {
    private static final String TAG = "PdfBridgeManager";
    /**
     * Created by the first addAnswerSheetObserver call. Until then it is null, and
     * getAnswerSheetObserver returns null.
     */
    private List<IAnswerSheetObserver> mAnswerSheetObserverList;
    /**
     * Returns whatever setNeedToDoHandInterface last stored, or null if nothing has been set yet.
     */
    public INeedToDoHandInterface getNeedToDoHandInterface() {
        return needToDoHandInterface;
    }
    public IPdfEditModleChangeListener getPdfEditModleChangeListener() {
        return pdfEditModleChangeListener;
    }
    public void setPdfEditModleChangeListener(IPdfEditModleChangeListener pdfEditModleChangeListener) {
        this.pdfEditModleChangeListener = pdfEditModleChangeListener;
    }
    /**
     * Written both by setPdfEditModleChangeListener and by
     * onEditModeChanged(IPdfEditModleChangeListener); the last call of either wins.
     */
    private IPdfEditModleChangeListener pdfEditModleChangeListener;
    private INeedToDoHandInterface needToDoHandInterface;
    private IMicroRecordInterface microRecordInterface;
    private IResponseMessageInterface responseMessageInterface;
    private IAnswerSheetInterface answerSheetInterface;
    private IScreenShotClickObserver mScreenShotClickObserver;
    private OnStudentListChangedListener onStudentListChangedListener;

    public OnStudentListChangedListener getOnStudentListChangedListener() {
        return onStudentListChangedListener;
    }

    public void setOnStudentListChangedListener(OnStudentListChangedListener listener) {
        this.onStudentListChangedListener = listener;
    }

    /**
     * Only stored and handed out here; the registry itself never calls onOpenOrCloseStatusChange.
     */
    public interface OnStudentListChangedListener {
        void onOpenOrCloseStatusChange(boolean isOpen);
    }

    public void setNeedToDoHandInterface(INeedToDoHandInterface needToDoHandInterface) {
        this.needToDoHandInterface = needToDoHandInterface;
    }

    public void setMicroRecordInterface(IMicroRecordInterface iMicroRecordInterface) {
        this.microRecordInterface = iMicroRecordInterface;
    }

    public IMicroRecordInterface getMicroRecordInterface() {
        return microRecordInterface;
    }

    public IResponseMessageInterface getResponseMessageInterface() {
        return responseMessageInterface;
    }

    public void setResponseMessageInterface(IResponseMessageInterface responseMessageInterface) {
        this.responseMessageInterface = responseMessageInterface;
    }

    public IAnswerSheetInterface getAnswerSheetInterface() {
        return answerSheetInterface;
    }

    public void setAnswerSheetInterface(IAnswerSheetInterface answerSheetInterface) {
        this.answerSheetInterface = answerSheetInterface;
    }

    private static PdfBridgeManager pdfBridgeManager;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     * Because all slots live on this one instance, a setter call anywhere replaces the slot for
     * every caller in the process.
     */
    public static synchronized PdfBridgeManager getInstance() {
        if (pdfBridgeManager == null) {
            synchronized (PdfBridgeManager.class) {
                if (pdfBridgeManager == null) {
                    pdfBridgeManager = new PdfBridgeManager();
                }
            }
        }
        return pdfBridgeManager;
    }

    /**
     * Operations on the PDF display carried out by whichever implementation is installed. They
     * cover zoom and scroll, white background, slide and tip toggles, cover-block editing and
     * teardown through onDestroy.
     */
    public interface INeedToDoHandInterface {

        void zoomTo(float scale);

        void scrollTo(float distance, float speed, float scale);

        void callBack(ViewGroup rl_ppt_layout_tool, View view, boolean isShow);

        void setMaterialHeight(float height);
        void setAllWhite(boolean isWhite);
        void onDestroy();
        void refreshLineStatus();
        void initStudentListTeaListener();
        void setSlideEnable(boolean isEnabled);
        void setTipVisible(boolean isVisible);
        void switchCoverEditMode(boolean isEdit);
        void updateCoverBlockStatus(int position, boolean isShow);
        void setCoverBlockList(List<CoverBlock> coverBlockList);

    }

    /**
     * Fetches message templates from the server and shows a response dialog for a given message
     * type, id and text.
     */
    public interface IResponseMessageInterface {

        void getResponseMessageTemplateFromServer();

        void showResponseMessageDialog(Context context, MessageType messageType,
                                       int responseMessageId, String messageContent);
    }

    /**
     * Recording feature driven from the PDF screen. It has setup methods that take containers,
     * views and a local resource path, start and stop control with a save flag, and state queries
     * such as isRecording and isAllUpload.
     */
    public interface IMicroRecordInterface {
        void initMicroRecord(String taskId, boolean isTeaGroup, ViewGroup container
                , boolean isNeedCacheHandWriting);

        void recordType(int type, String taskId);

        void setNoPathPen();

        void binderPDfDraftHandWritingView(PdfHandWritingView pdfHandWritingView);

        void bindViews(PdfHandWritingView pdfHandWritingView, ZoomPDFView zoomPDFView);

        void setResourceLocalPath(String localPath);

        /**
         * The listener passed here is an OnRecordStatusListener, defined below, which receives
         * start and stop notifications.
         */
        void setOnRecordStatusListener(OnRecordStatusListener onRecordStatusListener);

        void show(boolean isShow);

        void recordRevoke();
        void recordDraftAction(boolean isDraft);

        void clearStrokes();

        void startRecord(String taskId);

        void stopRecord(boolean isSave);

        boolean isRecording();

        boolean isRecordPausing();

        boolean isHasMicroRecordAnswerList();

        void onDestroy();

        boolean isMaxCount();

        boolean isShowingConfirmDialog();

        void setShowingConfirmDialog(boolean showingConfirmDialog);

        boolean isEmpty();

        boolean isAllUpload();

        boolean isDeleted();

        boolean isUnBindPDFHandWritingView();
    }

    public interface OnRecordStatusListener {
        void onStartRecord();

        void onStopRecord();
    }

    /**
     * onCoverBlockChange receives both the full current block list and the single block that
     * changed, so an implementation can refresh everything or act only on the change.
     */
    public interface IPdfEditModleChangeListener {
        void onEditModeChanged(boolean isEditModel);

        void onCoverBlockChange(List<CoverBlock> coverBlockList, CoverBlock changeCoverBlock);
    }

    /**
     * Replaces the stored edit-mode listener exactly as setPdfEditModleChangeListener does. It
     * stores the argument and does not invoke any listener.
     */
    public void onEditModeChanged(IPdfEditModleChangeListener pdfEditModleChangeListener) {
        this.pdfEditModleChangeListener = pdfEditModleChangeListener;
    }

    /**
     * Every method has an empty default, so an implementation overrides only what it needs.
     * Queries fall back to false for hasChanged and isInit and to null for getStuAnswerHelper, so
     * callers must handle those results.
     */
    public interface IAnswerSheetInterface {
        default void showCreateAnswerCardView(boolean isLike) {
        }

        default void submitAnswerSuccess(String taskId, String taskType, ViewGroup container) {
        }

        default void showStudentAnswerPreLayout(ViewGroup container, String stepId) {
        }

        default void initHandWritingObserver() {
        }

        default void requestStateByTaskId(String taskType) {
        }

        default void getAnswerCardDetail(ViewGroup container, String taskType) {
        }

        default void saveCardAnswer(String taskId) {
        }

        default void clearStuAnswerCache(String id) {
        }

        default boolean hasChanged() {
            return false;
        }

        default void showStatisticsViewByClassData(boolean isLike, String teacherId, Set<String> hasAnswerData) {
        }

        default void onEnterTask(String taskId) {
        }

        default void readyUp(String taskId, OnReadySaveListener onReadySaveListener) {
        }

        default void clearCache() {
        }

        default void closeAnswerSheet() {
        }

        default void onDeleteAnswerCard(String taskId) {
        }

        default boolean isInit(String taskId) {
            return false;
        }

        default StudentAnswerHelper getStuAnswerHelper(String id) {
            return null;
        }

        default void showEditView(boolean isClose) {
        }

        /**
         * Three overloads of showStuAnswerCard are chosen by argument types: a String task id with
         * a page set, an int id with an add flag, or a page plus an int task id.
         */
        default void showStuAnswerCard(String taskId, Set<String> pageSet, int taskProgress) {
        }

        default void showStuAnswerCard(int numId, boolean addAnswerCard) {
        }

        default void showStuAnswerCard(int currentPage, int taskId, boolean isResource, boolean enableSwitch) {
        }

        default void destroy(String taskId, int fromType) {
        }

        default void init(String currentDocTaskId, int currentPageNum, String currentDocUrl, int taskProgress) {
        }

        default void startFile(String docTaskId, OnAllTaskSuccess onAllTaskSuccess) {
        }

        default void stuAnswerCardStateChange() {
        }
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it affect the
     * registry. It returns null before any observer has been added.
     */
    public List<IAnswerSheetObserver> getAnswerSheetObserver() {
        return mAnswerSheetObserverList;
    }

    /**
     * Null observers are skipped, but the list is created even then. ArrayList.add performs no
     * duplicate check, so adding the same observer twice keeps two entries, and both will be
     * present for anyone iterating the list.
     */
    public void addAnswerSheetObserver(PdfBridgeManager.IAnswerSheetObserver answerSheetObserver) {
        HLog.d(TAG, "setAnswerSheetObserver: 设置了答题卡监听 answerSheetObserver=" + answerSheetObserver);
        if (mAnswerSheetObserverList == null) {
            mAnswerSheetObserverList = new ArrayList<>();
        }
        if (answerSheetObserver != null) {
            mAnswerSheetObserverList.add(answerSheetObserver);
        }
        HLog.d(TAG, "addAnswerSheetObserver: 添加完后的监听个数=" + mAnswerSheetObserverList.size());
    }

    /**
     * Does nothing when the list was never created. ArrayList.remove drops only the first equal
     * entry, so an observer added twice needs two remove calls to disappear.
     */
    public void removeAnswerSheetObserver(PdfBridgeManager.IAnswerSheetObserver answerSheetObserver) {
        HLog.d(TAG, "setAnswerSheetObserver: 移除了了答题卡监听 answerSheetObserver=" + answerSheetObserver);
        if (mAnswerSheetObserverList != null) {
            mAnswerSheetObserverList.remove(answerSheetObserver);
        }
        // Reports a count of 0 when the list was never created, rather than failing.
        HLog.d(TAG, "addAnswerSheetObserver: 移除完后的监听个数=" + (mAnswerSheetObserverList == null ? 0 : mAnswerSheetObserverList.size()));
    }

    public IScreenShotClickObserver getScreenShotClickObserver() {
        return mScreenShotClickObserver;
    }

    /**
     * Single slot: a new observer replaces the old one, and passing null clears it.
     */
    public void setScreenShotClickObserver(IScreenShotClickObserver screenShotClickObserver) {
        mScreenShotClickObserver = screenShotClickObserver;
    }

    /**
     * Implementations receive the HandWritingView being bound to or unbound from the tool view.
     */
    public interface IAnswerSheetObserver {
        void onBindHandWritingToolView(HandWritingView handWritingView);

        void onUnBindHandWritingToolView(HandWritingView handWritingView);
    }

    /**
     * The click observer receives an IScreenShotViewObserver through which it can hand back a
     * View.
     */
    public interface IScreenShotClickObserver {
        void onScreenShotClick(IScreenShotViewObserver screenShotViewObserver);
    }

    public interface IScreenShotViewObserver {
        void onScreenShotView(View view);
    }

}
