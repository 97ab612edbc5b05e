/*
 * Runs a PDF viewing screen that has two handwriting boards, one for class notes and one for
 * drafts, and keeps it in step with other classroom devices over socket messages. One PdfSyncBean
 * is reused for every PDF sync message. Each sender fills in a command and its payload, sends it
 * through sendMsg or a broadcast helper, and then clears the bulky fields. Sync state is held in
 * isSyning: syncSuccess sets it, stopSyncSuccess clears it, and it gates sendMsg and the
 * full-state sends. Strokes are saved to per-page local files for the current page and its
 * neighbours, and restored from those files or from a recovery service. A micro-record manager and
 * a cover-block manager follow the same page, zoom and board changes.
 */
package com.xh.pdf.presenter.impl;

import android.graphics.PointF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.example.ppt_module.R;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.MicroRecordExplainBean;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.helper.LinkOfficeSubjectHelper;
import com.xh.business_module.helper.SendHelper;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.record.AudioRecorderCheckStatusHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.commbean.CoverBlockStatusBean;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.base.AppModeManager;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.cropscreen.ui.impl.CropScreenActivity;
import com.xh.pdf.manager.CoverDataManager;
import com.xh.pdf.manager.MicroRecordManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.manager.PdfRestoreStrokesManager;
import com.xh.pdf.manager.StuPdfModuleHelper;
import com.xh.pdf.presenter.IPdfPresenter;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.cover.model.CoverBlock;
import com.xh.player.util.StringUtils;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Passed to the cover manager as its change callback in onViewInit. The view it serves is held
 * twice: in pdfView, set by the constructor, and in mView, inherited from the base presenter,
 * which mViewIsNull checks.
 */
public class PdfPresenter extends XhBasePresenter<IPdfView> implements IPdfPresenter,
    CoverDataManager.CoverChangeCallBack {

  private static String TAG = "PdfPresenter";
  public final static String SYNC_DEFAULT="default";

  public final static String SYNCING="syncing";
  /**
   * Copied into the bean's sync string by studentEnter and sendAllData whenever a full-state
   * message is built.
   */
  private String syncOperStr="";//同步状态

  /**
   * One-based page the user is on. saveCurPages rejects values below 1, and restores from files or
   * the server are accepted only for pages within one of it.
   */
  private int curPage=1;
  private int createTaskPosition=0;
  /**
   * Set by setIntentData. It keys local note files and note-cache rows, and recovered notes
   * carrying any other task id are dropped.
   */
  private String pdfTaskId="";
  private String subTaskId="";

  private boolean isPdf = true;

  /**
   * Set by setIntentData. When true, stopSyncSuccess leaves the title bar, head bar and isSyning
   * unchanged, closing sync from the dialog also finishes the activity, and onPresenterDestory
   * ends sync locally without a server call.
   */
  protected boolean isAutoSyn;

  private SynStateHelper.SynHomeworkStateListener synHomeworkStateListener = null;//同步 学生接口

  /**
   * Marked true for class-note pages whose server recovery came back empty.
   */
  private SparseArray<Boolean> pageMap = new SparseArray<>();
  /**
   * Marked true when a draft recovery came back empty, so updateNewPageHandWriting does not ask
   * for that draft page again.
   */
  private SparseArray<Boolean> scratchPageMap = new SparseArray<>();//草稿箱的数据

  /**
   * Holds the latest zoom, offsets, page, scale and progress from pdfZoom and pdfScroll. It is
   * sent on each change and attached to full-state messages so late joiners get the current
   * position.
   */
  private PdfScrollBean mScrollBean=new PdfScrollBean();
  private boolean noteHasChange;//课堂笔记是否做过编辑
  private boolean scratchHasChange;//草稿笔记是否做过编辑
  /**
   * Stays 0 until setPDFHeight is called. switchCoverMode re-centres the zoom only once this is
   * non-zero.
   */
  private float pdfHeight;//pdf整体高度
  /**
   * When true, pdfZoom and pdfScroll still record the position and move the cover blocks, but send
   * no socket message.
   */
  boolean isIgnore;
  /**
   * Shared by every PDF sync message. Handwriting, draft strokes, sync string, scroll bean, stroke
   * list and sub-task map are reset right after each send that sets them, so a later command does
   * not carry a stale payload. Desktop id, task ids, page number, draft flag and teacher area stay
   * set.
   */
  private PdfSyncBean pptSyncBean=new PdfSyncBean();
  private boolean lock=true;
  /**
   * Returned by isSyncing. It gates sendMsg, the full-state sends and the back-key handling.
   */
  private boolean isSyning;//是否物理同屏
  /**
   * Told about each message that reaches sendMsg, even when the message is then not sent because
   * sync is off.
   */
  private OnMsgSendListener msgSendListener;
  /**
   * Sets sync on and off on the server. Each callback removes its own listener before acting.
   */
  private final SynStateHelper synStateHelper;

  private OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener;//哪个界面打开同步 哪个界面关掉同步

  private int taskType;

  /**
   * Used for most view access. Null checks go through mViewIsNull, which tests the inherited mView
   * rather than this field.
   */
  private IPdfView pdfView;

  public PdfPresenter(IPdfView view) {
    this.pdfView = view;
    synStateHelper = new SynStateHelper();
  }

  SendHelper sendHelper = new SendHelper();

  public boolean mIsOriginalDocument ;//是否原创资料

  /**
   * Injected through setMicroRecordCourseManager and possibly null. Its recording or paused state
   * blocks screenshots and holds back the back key until the user confirms.
   */
  protected PdfBridgeManager.IMicroRecordInterface mMicroRecordCourseManager;
  /**
   * Created only by startMicroRecordForSync when the record type is micro-course, and null
   * otherwise. Each use is guarded by a null check or by microRecordingSafe.
   */
  private MicroRecordManager microRecordManager;


  public void setTaskType(int taskType) {
    this.taskType = taskType;
  }

  public PdfScrollBean getScrollBean() {
    return mScrollBean;
  }

  public OnHandsUpStatusHelper.SyncCloseConfirmListener getSyncCloseConfirmListener() {
    return syncCloseConfirmListener;
  }

  public void setSyncCloseConfirmListener(OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener) {
    this.syncCloseConfirmListener = syncCloseConfirmListener;
  }
  public void clearSynCloseListener() {
    if (syncCloseConfirmListener != null) {
      syncCloseConfirmListener = null;
    }
  }
  public PdfSyncBean getPdfSynBean() {
    return pptSyncBean;
  }

  protected String getPdfTaskId() {
    return pdfTaskId;
  }

  /**
   * Runs only when the app is online and the container exists. It builds the cover manager over
   * the cover container and registers this presenter for its changes. Outside auto-sync it also
   * applies the normal, non-cover zoom limits. Any exception is logged and swallowed, which leaves
   * coverDataManager possibly null.
   */
  public void onViewInit() {
    try {
      if (!AppModeManager.getInstance().isOffLine() && pdfView != null && pdfView.getRlContainer() != null) {
        initCoverDataManager(pdfView.getRlContainer().findViewById(R.id.fl_cover_container));
        coverDataManager.setCoverChangeCallBack(this);
        if (!isAutoSyn) {
          switchCoverMode(false);
        }
      }
    } catch (Exception e) {
      HLog.d(TAG, "onViewInit: e="+e);
    }
  }

  public void setMsgSendListener(OnMsgSendListener msgSendListener) {
    this.msgSendListener = msgSendListener;
  }

  protected CoverDataManager coverDataManager;

  /**
   * The cover manager copies the current pdfTaskId, so setIntentData has to run before onViewInit
   * for the blocks to belong to the right task.
   */
  protected void initCoverDataManager(ViewGroup layout) {
    coverDataManager = new CoverDataManager(pdfTaskId, layout, pdfView.getZoomPdfView(),
        RoleJudgmentHelper.getInstance().isTeacherClient(),getCorrectTaskExtra());
  }

  /**
   * Returns null here. Subclasses override it to hand correction extras to the cover manager.
   */
  protected CorrectTaskExtra getCorrectTaskExtra() {
    return null;
  }

  public boolean isNoteHasChange() {
    return noteHasChange;
  }
  /**
   * 草稿画板可见或为原创资料
   */
  public boolean isScratchOrOriginalDocument() {
    // Used as the draft flag on outgoing messages: it is true either when the draft board is
    // showing or when the material is an original document.
    return pdfView.getHandWritingScratchView().getVisibility()==View.VISIBLE || mIsOriginalDocument;
  }
  /**
   * 草稿画板是否可见
   */
  public boolean isScratchNotIsOriginalDocument() {
    return pdfView.getHandWritingScratchView().getVisibility()==View.VISIBLE;
  }

  /**
   * Reads an incoming draft flag. It counts only when the material is not an original document;
   * for example, isDraft true with mIsOriginalDocument true gives false, so the strokes land on
   * the class-note board.
   */
  public boolean isScratchNotIsOriginalDocument(boolean isDraft) {
    return isDraft && !mIsOriginalDocument;
  }

  public void setNoteHasChange(boolean noteHasChange) {
    this.noteHasChange = noteHasChange;
  }

  public void setScratchHasChange(boolean scratchHasChange) {
    this.scratchHasChange = scratchHasChange;
  }

  /**
   * Refuses while a micro lesson is recording or paused. Otherwise it blocks calls, shows
   * progress, commits pending edits on both boards and captures the given view. Both result
   * callbacks unblock calls and hide progress; only success opens the crop screen with the image
   * path and task type.
   */
  @Override
  public void screenShotCreateTask(View view,final int createTaskPosition,final int taskType) {
    if(mViewIsNull()){
      return;
    }
    if (isRecordingOrRecordPausing()) {
      ToastUtils.showShortSafe("微录录制中，请先结束微录");
      return;
    }
    OnHandsUpStatusHelper.getInstance().setCallPermit(false);
    CommonDialogHelper.getInstance().showProgress(false);
    pdfView.getHandWritingView().saveEditable();
    pdfView.getHandWritingScratchView().saveEditable();
    this.createTaskPosition = createTaskPosition;
    ScreenshotViewUtil.getInstance().saveViewBitmap(80,
        view, new IScreenshotAndParseWebpResultObserver() {
          @Override
          public void onSuccessResult(String imgAdrrss) {
            OnHandsUpStatusHelper.getInstance().setCallPermit(true);
            CommonDialogHelper.getInstance().hideProgress();
            // The capture finishes asynchronously, so the view may already be gone. In that case
            // the crop screen is not opened.
            if (mView == null) {
              return;
            }
            //展开裁剪布局，关联任务类型
            CropScreenActivity.launcherCropScreenActivity(imgAdrrss, taskType,
                mView.getIsFromPrepareDeskTop());
          }

          @Override
          public void onFailedResult(String errorResult) {
            OnHandsUpStatusHelper.getInstance().setCallPermit(true);
            CommonDialogHelper.getInstance().hideProgress();
          }
        });
  }

  @Override
  public void callBackHasError(int code, String msg) {
    if(mViewIsNull()){
      return;
    }
    pdfView.hideProgress();
    HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
  }

  /**
   * Reacts to a task being created. If the teacher is syncing outside the prepare desktop, sync is
   * ended here without waiting for a server result: local status is turned off, pages are saved
   * and uploaded, and command 1 is broadcast before going back to the desktop with the task.
   */
  @Override
  public void createTaskSuccess(TaskDetail data) {
    if(mViewIsNull()){
      return;
    }
    if (!pdfView.getIsFromPrepareDeskTop() && isSyncing()) {
      // Passing a null listener means no callback runs, so the local teardown below proceeds right
      // away.
      synStateHelper.setStopSynState(pdfView.getTaskDetailId(), null);
      OnSyncStatusHelper.getInstance().doSyncStatus(false);
      saveCurPages(curPage);
      stopSyncUploadAndReport();
      pptSyncBean.setCommand(1);
      SocketMessage message = new SocketMessage();
      message.setMessageCreateByCanvas();
      message.setDataBean(pptSyncBean);
      message.setMessageType(ISocketCode.CODE_SYNC_PDF);
      StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
      ContextMessage.goBackToDeskTop();
      ContextMessage.sendMsg("task_auto_show_detail", data);
      if (LinkOfficeSubjectHelper.isLinkBeginDesktop()) {
        ContextMessage.sendMsg("prepare_send_task_to_desktop", data);
      } else {
        ContextMessage.goBackToDeskTop();
        ContextMessage.sendMsg("task_auto_show_detail", data);
      }
    } else {
      ToastUtils.showShortSafe("创建任务成功");
      if (LinkOfficeSubjectHelper.isLinkBeginDesktop()) {
        ContextMessage.sendMsg("prepare_send_task_to_desktop", data);
      }
    }
    // Outside the link-begin desktop the new task is broadcast to all ends. In that desktop it was
    // already handed over by the prepare_send_task_to_desktop message.
    if (!LinkOfficeSubjectHelper.isLinkBeginDesktop()) {
    /*
    向所有端广播创建的任务
     */
      SocketMessage message = new SocketMessage();
      message.setDataBean(data);
      message.setMessageType(ISocketCode.CODE_CREATE_NEW_TASK);
      message.setMessageCreateByCanvas();
      StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
      CommonDialogHelper.getInstance().hideProgress();
    }
  }


  @Override
  public void setIsPdf(boolean pdf) {
    isPdf = pdf;
  }

  /**
   * Toggles sync. When not syncing it checks the network, the box channel and the audio recorder
   * in that order, and any failure shows the retry dialog. When syncing, it asks for confirmation
   * before stopping. The pdf flag and listener are stored first so that Retry can call this method
   * again with the same arguments.
   */
  @Override
  public void startSync(boolean pdf,final SynStateHelper.SynHomeworkStateListener listener) {
    isPdf = pdf;
    synHomeworkStateListener = listener;
    if(mViewIsNull()){
      return;
    }
    //无网络时提示开启失败，提供退出和重试按钮
    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
      showSynFailedDlg("");
      return;
    }
    if (!isSyncing()) {
      if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
        ZhLog.log("检测通道服务异常，退出课堂重新进入");
        showSynFailedDlg("检测通道服务异常，退出课堂重新进入");
      } else if (!AudioRecorderCheckStatusHelper.getInstance().checkAudioRecorderStatus()){
         showSynFailedDlg("");
       }else {

        final String taskDetailId = pdfView.getTaskDetailId();
        CommonDialogHelper.getInstance().showProgress(false);
        ZhLog.log("老师开启pdf同步");
        synStateHelper.setStartSynState(taskDetailId, new SynStateHelper.SynStateListener() {
          @Override
          public void setSynStateSuccess(int code) {
            synStateHelper.removeListener();
            OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(pdf ? 13 : 20,
                taskDetailId);
            ZhLog.log("老师开启pdf同步成功");
            ClassRoomConfig.getInstance().setPdfSyncStatus(true);
            CommonDialogHelper.getInstance().hideProgress();
            DataCollectionHelper.setBury("开启pdf同屏成功");
            syncSuccess();
            saveCurPages(curPage);
            // 同步时显示讲解列表
            showMicroRecordList(false);
            // 同步时同步备课页状态，以变成已同屏状态
            PrePareToolManager.prepareSynStatus(taskDetailId,true);
            //内容录制--pdf
            startMicroRecordForSync();
            if (synHomeworkStateListener!=null){
              synHomeworkStateListener.setSynStateSuccess();
            }

          }

          @Override
          public void setSynStateFailed(int code, String info, int errCode, String errMessage, String errDetail) {
            synStateHelper.removeListener();
            CommonDialogHelper.getInstance().hideProgress();
            ZhLog.log("老师开启pdf同步失败:" + errCode + errMessage + errDetail);
            // Clears the sync status in the classroom config so that a failed start does not leave
            // it marked as syncing.
            ClassRoomConfig.getInstance().setPdfSyncStatus(false);
            showSynFailedDlg(errMessage);
          }
        });
      }
    } else {
      // Whether a close listener exists is captured when the dialog is built. A listener set later
      // is not told about this dialog's choice.
      boolean observE = syncCloseConfirmListener != null;
      CommonNewInstanceDialogHelper.getInstance().setTitle("关闭同步")
          .setMsgContent(Utils.getContext().getResources().getString(R.string.close_sync_dialog))
          .setSecButtonText(Utils.getContext().getResources().getString(R.string.sure_value))
          .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {

            @Override
            public void firstButtonClick() {
              if(observE){
                syncCloseConfirmListener.onSyncCloseConfirmed(false);

              }
            }

            @Override
            public void secButtonClick() {
              if(observE){
                syncCloseConfirmListener.onSyncCloseConfirmed(true);

              }
              // Passes isAutoSyn as the finish flag, so an auto-sync screen closes once the stop
              // succeeds.
              stopSync(isAutoSyn);
            }
          }).show();

    }
  }

  /**
   * Exit finishes the activity. Retry re-enters startSync with the stored pdf flag and listener,
   * which repeats every check.
   */
  private void showSynFailedDlg(String info) {
    CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出")
        .setSecButtonText("重试").setTitle("开启同步失败")
        .setMsgContent(info)
        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
          @Override
          public void firstButtonClick() {
            mView.finshActivity();
          }

          @Override
          public void secButtonClick() {
            startSync(isPdf,synHomeworkStateListener);
          }
        }).show(false);
  }

  /**
   * 切换页码
   *
   * @param num
   */
  public void setPageNum(int num) {
    // Both boards and the bean take the new page. Call this before saveCurPages or loadNote for
    // that page, because both of them and the restore filters read curPage.
    curPage=num;
    pdfView.getHandWritingView().setCurPage(curPage);
    pdfView.getHandWritingScratchView().setCurPage(curPage);
    pptSyncBean.setPageNum(num);
  }

  public int getCurPage() {
    return curPage;
  }

  /**
   * Nothing is saved when the classroom came from a course. Each dirty board writes strokes for
   * pageNo and its neighbours to files and records them in the note cache, then clears its dirty
   * flag. A page number below 1 is logged and ignored.
   */
  public void saveCurPages(int pageNo) {
    if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
      if (ClassRoomConfig.getInstance().isFromCourse()) {
        //来自课程时不保存笔记
        return;
      }
    } else {
      if (StudentClassRoomConfig.getInstance().isFromCourse()) {
        //来自课程时不保存笔记
        return;
      }
    }

    //保存当前页笔记
    if (pdfView.getHandWritingView() == null) {
      return;
    }
    if (pageNo < 1) {
      HLog.e(TAG, "页码从1开始");
      return;
    }
    //保存课堂笔记编辑历史
    if (noteHasChange) {
      HLog.v(TAG, "---------保存笔记---------" + pageNo);
      // Neighbours are saved only when they exist. For example, pageNo 1 skips page 0 and saves
      // pages 1 and 2, and pageNo 5 in a five-page document saves pages 4 and 5.
      int pageNoOne = pageNo - 1;
      if (pageNoOne > 0) {
        String strokeNote = pdfView.getHandWritingView().getStrokes(pageNoOne);
        String path = NoteFileManager.getInstance().writeNote(pdfTaskId, strokeNote, pageNoOne);
        NoteCacheDaoHelper.getInstance()
            .noteChangeOper(pdfView.getTaskDetailId(), pageNoOne, path);
        HLog.v(TAG, "保存笔记 pageNO " + pageNoOne + " 长度 " + strokeNote.length() + " path " + path);
      }
      String strokeNote = pdfView.getHandWritingView().getStrokes(pageNo);
      String path = NoteFileManager.getInstance().writeNote(pdfTaskId, strokeNote, pageNo);
      NoteCacheDaoHelper.getInstance()
          .noteChangeOper(pdfView.getTaskDetailId(), pageNo, path);
      HLog.v(TAG, "保存笔记 pageNO " + pageNo + " 长度 " + strokeNote.length() + " path " + path);
      int pageNoTwo = pageNo + 1;
      // Checks the upper bound against the PDF page count.
      if (pageNoTwo <= pdfView.getZoomPdfView().getPageCount()) {
        strokeNote = pdfView.getHandWritingView().getStrokes(pageNoTwo);
        path = NoteFileManager.getInstance().writeNote(pdfTaskId, strokeNote, pageNoTwo);
        NoteCacheDaoHelper.getInstance()
            .noteChangeOper(pdfView.getTaskDetailId(), pageNoTwo, path);
        HLog.v(TAG, "保存笔记 pageNO " + pageNoTwo + " 长度 " + strokeNote.length() + " path " + path);
      }
      //flag置为false
      noteHasChange = false;
    }

    //保存草稿笔记编辑历史
    if (scratchHasChange) {
      // Same three-page window for the draft board, written through the draft file and cache
      // calls.
      int pageNoOne = pageNo - 1;
      if (pageNoOne > 0) {
        String strokeNote = pdfView.getHandWritingScratchView().getStrokes(pageNoOne);
        String path = NoteFileManager.getInstance().writeNoteDraft(pdfTaskId, strokeNote, pageNoOne);
        NoteCacheDaoHelper.getInstance()
            .noteChangeOperByDraft(pdfView.getTaskDetailId(), pageNoOne, path);
        HLog.v(TAG, "保存草稿笔记 pageNO " + pageNoOne + " 长度 " + strokeNote.length() + " path " + path);
      }
      String strokeNote = pdfView.getHandWritingScratchView().getStrokes(pageNo);
      String path = NoteFileManager.getInstance().writeNoteDraft(pdfTaskId, strokeNote, pageNo);
      NoteCacheDaoHelper.getInstance()
          .noteChangeOperByDraft(pdfView.getTaskDetailId(), pageNo, path);
      HLog.v(TAG, "保存草稿笔记 pageNO " + pageNo + " 长度 " + strokeNote.length() + " path " + path);
      int pageNoTwo = pageNo + 1;
      if (pageNoTwo <= pdfView.getZoomPdfView().getPageCount()) {
        strokeNote = pdfView.getHandWritingScratchView().getStrokes(pageNoTwo);
        path = NoteFileManager.getInstance().writeNoteDraft(pdfTaskId, strokeNote, pageNoTwo);
        NoteCacheDaoHelper.getInstance()
            .noteChangeOperByDraft(pdfView.getTaskDetailId(), pageNoTwo, path);
        HLog.v(TAG, "保存草稿笔记 pageNO " + pageNoTwo + " 长度 " + strokeNote.length() + " path " + path);
      }
      //flag置为false
      scratchHasChange = false;
    }
  }

  /**
   * Ignores pages of 0 or less. It always reloads class notes with a clear first. Draft strokes
   * are loaded with a clear when the draft board is showing. Otherwise, a student whose draft icon
   * is hidden first asks the server for the draft pages around the current one, and then local
   * drafts are applied without clearing, so content recovered from the server is not wiped.
   */
  public void loadNote(int currentPageNum) {
    if (currentPageNum <= 0) {
      return;
    }

    loadPage(currentPageNum, false, false);
    if (isScratchNotIsOriginalDocument()) {
      loadPage(currentPageNum, true, false);
    } else {
      if (pdfView.getIvDraftView().getVisibility() != View.VISIBLE && !RoleJudgmentHelper.getInstance().isTeacherClient()) {
        StartServiceHelper.getInstance()
            .startRecoverOnePageNoteServicePdf(pdfTaskId, currentPageNum - 1, currentPageNum, true);
        StartServiceHelper.getInstance()
            .startRecoverOnePageNoteServicePdf(pdfTaskId, currentPageNum, currentPageNum, true);
        StartServiceHelper.getInstance()
            .startRecoverOnePageNoteServicePdf(pdfTaskId, currentPageNum + 1, currentPageNum,
                true);
      }
      loadPage(currentPageNum, true, true);
    }
  }

  /**
   * Clears the chosen board unless recoverCache is true, then restores the current page and its
   * neighbours from local files. The previous page is skipped for page 1, and the next page is
   * skipped past the page count.
   */
  private void loadPage(int currentPageNum, boolean isOriginalDocument, boolean recoverCache) {
    if (!recoverCache) {
      if (isOriginalDocument) {
        pdfView.getHandWritingScratchView().clear();
      } else {
        pdfView.getHandWritingView().clear();
      }
    }
    HLog.v(TAG, "---------加载" + (isOriginalDocument ? "草稿" : "") + "笔记---------" + currentPageNum);
    updateNewPageHandWriting(
        getRecoverNoteCache(currentPageNum, currentPageNum, isOriginalDocument));
    if (currentPageNum > 1) {
      updateNewPageHandWriting(
          getRecoverNoteCache(currentPageNum, currentPageNum - 1, isOriginalDocument));
    }
    if (pdfView != null && pdfView.getZoomPdfView() != null && (currentPageNum + 1 <= pdfView.getZoomPdfView().getPageCount())) {
      updateNewPageHandWriting(
          getRecoverNoteCache(currentPageNum, currentPageNum + 1, isOriginalDocument));
    }

    // Posted so it runs after the restores, which are themselves posted. Only a fresh, cleared
    // load sends the board to students.
    if (mView != null && mView.getZoomPdfView() != null) {
      mView.getZoomPdfView().post(() -> {
        if (!recoverCache) {
          sendToStu(isOriginalDocument);
        }
      });
    }
  }

  /**
   * Builds the same object the recovery service returns, but filled from the local file, so
   * updateNewPageHandWriting handles local and server data alike. The draft flag picks the draft
   * file.
   */
  private RecoverNoteCache getRecoverNoteCache(int currentPage, int pageNo,
      boolean isOriginalDocument) {
    RecoverNoteCache recoverNoteCache = new RecoverNoteCache();
    recoverNoteCache.setTaskId(pdfTaskId);
    if (isOriginalDocument) {
      recoverNoteCache.setHandWrite(
          NoteFileManager.getInstance().readNoteDraft(pdfTaskId, pageNo));
    } else {
      recoverNoteCache.setHandWrite(NoteFileManager.getInstance().readNote(pdfTaskId, pageNo));
    }
    recoverNoteCache.setPageNo(pageNo);
    recoverNoteCache.setDraftStatus(isOriginalDocument);
    recoverNoteCache.setCenterPageNo(currentPage);
    return recoverNoteCache;
  }

  /**
   * Restores a page's strokes only when the task matches and the page is within one of curPage.
   * For example, with curPage 4 and pageNo 6 nothing is drawn, but the missing-file check below
   * still runs. The teacher and student branches do the same work. On the current draft page, the
   * draft button is set from whether any strokes exist.
   */
  public void updateNewPageHandWriting(Object object) {
    if (mViewIsNull()) {
      return;
    }
    if (object == null) {
      return;
    }
    RecoverNoteCache recoverNoteCache = (RecoverNoteCache) object;
    String handWrite = recoverNoteCache.getHandWrite();
    if (TextUtils.isEmpty(pdfTaskId) || TextUtils.isEmpty(recoverNoteCache.getTaskId())) {
      return;
    }
    int pageNo = recoverNoteCache.getPageNo();
    // An incoming draft flag is cleared for original documents, so their strokes always go to the
    // class-note board.
    boolean isScratchNotIsOriginalDocument = isScratchNotIsOriginalDocument(recoverNoteCache.isDraftStatus());
    if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
      if (recoverNoteCache.getTaskId().equals(pdfTaskId)) {
        if (pageNo == curPage || pageNo == curPage - 1 || pageNo == curPage + 1) {
          HLog.v(TAG,
              "本地加载" + " 第" + pageNo + "页" + "  " + (isScratchNotIsOriginalDocument ? "草稿" : "") + "笔记长度 " + handWrite.length() + " taskId "
                  + pdfTaskId);
          //防止加载其他页的时候 触屏 时恢复当前页的轨迹
          if (isScratchNotIsOriginalDocument) {
            realRestoreToImage(pdfView.getHandWritingScratchView(), handWrite, pageNo);
          } else {
            realRestoreToImage(pdfView.getHandWritingView(), handWrite, pageNo);
          }
        }
        //草稿
        if (pageNo == curPage && isScratchNotIsOriginalDocument) {
          mView.setScratchPaperBtnChecked(curPage, TextUtils.isEmpty(handWrite));
        }
      }
    } else {

      if (recoverNoteCache.getTaskId().equals(pdfTaskId)) {
        if (pageNo == curPage || pageNo == curPage - 1 || pageNo == curPage + 1) {
          HLog.v(TAG,
              "本地加载" + " 第" + pageNo + "页" + "  " + (isScratchNotIsOriginalDocument ? "草稿" : "") + "笔记长度 " + handWrite.length() + " taskId "
                  + pdfTaskId);
          //防止加载其他页的时候 触屏 时恢复当前页的轨迹
          if (isScratchNotIsOriginalDocument) {
            realRestoreToImage(pdfView.getHandWritingScratchView(), handWrite, pageNo);
          } else {
            realRestoreToImage(pdfView.getHandWritingView(), handWrite, pageNo);
          }
        }
        if (pageNo == curPage && isScratchNotIsOriginalDocument) {
          mView.setScratchPaperBtnChecked(curPage, TextUtils.isEmpty(handWrite));
        }
      }

    }
    // 本地没有笔记时尝试把历史笔记拉取下来：老师都下载，学生同步中不下载
    if (TextUtils.isEmpty(handWrite) && (RoleJudgmentHelper.getInstance().isTeacherClient() || !isSyncing()) && !NoteFileManager.getInstance()
        .checkFileHasExit(recoverNoteCache.getTaskId(), pageNo,
            isScratchNotIsOriginalDocument)) {
      // Draft pages already known to be empty on the server are not requested again. Class-note
      // pages are requested whenever local content and its file are missing.
      if (isScratchNotIsOriginalDocument) {
        if (scratchPageMap.get(pageNo) == null) {
          StartServiceHelper.getInstance()
              .startRecoverOnePageNoteServicePdf(pdfTaskId, pageNo,
                  recoverNoteCache.getCenterPageNo(), isScratchNotIsOriginalDocument);
        }
      } else {
        StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf(pdfTaskId, pageNo,
            recoverNoteCache.getCenterPageNo(), isScratchNotIsOriginalDocument);
      }
    }
  }

  /**
   * Acts only on the teacher. It marks the notes dirty whichever board is sent, sends the board's
   * full strokes with command 7 and the current draft flag, and then empties the handwriting so
   * later commands stay light.
   */
  protected void sendToStu(boolean isOriginalDocument) {
    if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
      noteHasChange = true;
      pptSyncBean.setCommand(7);
      pptSyncBean.setDraftS(isScratchOrOriginalDocument());
      if (isOriginalDocument) {
        pptSyncBean.setHandwriting(pdfView.getHandWritingScratchView().getStrokes());
      } else {
        pptSyncBean.setHandwriting(pdfView.getHandWritingView().getStrokes());
      }
      SocketMessage message = new SocketMessage();
      message.setMessageCreateByCanvas();
      message.setDataBean(pptSyncBean);
      message.setMessageType(ISocketCode.CODE_SYNC_PDF);
      sendMsg(message);
      pptSyncBean.setHandwriting("");
    }
  }

  /**
   * Applies an incremental stroke list from the teacher through the restore manager, routed by the
   * message's draft flag. Cast or restore errors are logged and dropped.
   */
  @Override
  public void handWritingIncrement(Object object) {
    try {
      if (mViewIsNull()) {
        return;
      }
      if (object == null) {
        return;
      }
      PdfSyncBean pdfSyncBean = (PdfSyncBean) object;
      List<Ma> strokePoints = pdfSyncBean.getHandwritingList();
      PdfRestoreStrokesManager.getInstance()
          .restoreReceivedStokes(strokePoints, pdfSyncBean.isDraftS());
    } catch (Exception e) {
      e.printStackTrace();
      ZhLog.log(e.getMessage());
    }
  }

  /**
   * Replaces one board's content with the full strokes in a sync message, then marks that board
   * dirty so the next save writes it out. The draft flag, masked for original documents, picks the
   * board.
   */
  public void stuSynNote(Object object) {
    try {
      if (mViewIsNull()) {
        return;
      }
      if (object == null) {
        return;
      }
      PdfSyncBean pdfSyncBean = (PdfSyncBean) object;
      if (isScratchNotIsOriginalDocument(pdfSyncBean.isDraftS())) {
        pdfView.getHandWritingScratchView().clear();
        pdfView.getHandWritingScratchView().onScrollStop();
        // Page-aware restore is used only when a subclass overrides isPageLoad; here it returns
        // false, so strokes go to the board without a page number.
        if (isPageLoad()) {
          realRestoreToImage(pdfView.getHandWritingScratchView(), pdfSyncBean.getHandwriting(),
              pdfSyncBean.getPageNum());
        } else {
          realRestoreToImage(pdfView.getHandWritingScratchView(), pdfSyncBean.getHandwriting());
        }
        setScratchHasChange(true);
      } else {
        pdfView.getHandWritingView().clear();
        pdfView.getHandWritingView().onScrollStop();
        if (isPageLoad()) {
          realRestoreToImage(pdfView.getHandWritingView(), pdfSyncBean.getHandwriting(),
              pdfSyncBean.getPageNum());
        } else {
          realRestoreToImage(pdfView.getHandWritingView(), pdfSyncBean.getHandwriting());
        }
        setNoteHasChange(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
      ZhLog.log(e.getMessage());
    }
  }

  protected boolean isPageLoad() {
    return false;
  }

  /**
   * First deletes note-cache rows whose local file no longer exists, so the upload service only
   * sees real files. Then it starts the upload service with the teacher area and scale, but only
   * if the PDF view and mView are present.
   */
  public void stopSyncUploadAndReport() {

    ArrayList<NoteCache> noteCacheList = NoteCacheDaoHelper.getInstance()
        .queryAllNeedUploadNoteCache(pdfTaskId);
    for (int i = 0; i < noteCacheList.size(); i++) {
      NoteCache noteCache = noteCacheList.get(i);
      File file = new File(noteCache.getLocalPath());
      if (!file.exists()) {
        HLog.e(TAG, file.getAbsolutePath() + " 不存在");
        NoteCacheDaoHelper.getInstance()
            .deleteNoteCache(pdfTaskId, noteCache.getPageNo(), noteCache.getNoteFrom());
      }
    }

    if (pdfView.getZoomPdfView() != null && mView != null) {

      String place = mView.getIsFromPrepareDeskTop()?ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId()
              :ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();//分为备课和上课桌面 分开上报
      // If the stored teacher scale is more than 0.1 from the view's minimum zoom, the minimum is
      // reported instead. For example, a scale of 1.5 against a minimum of 1.0 reports 1.0, while
      // 1.05 is reported as is.
      StartServiceHelper.getInstance()
          .startStopSyncUploadCacheServicePdf(pdfView.getTaskDetailId(),place ,
              ClassRoomConfig.getInstance().getClassRoomId(),
              ClassRoomConfig.getInstance().getClassroomName(), pptSyncBean.getTeaAreaHeight(),
              pptSyncBean.getTeaAreaWidth(),
              Math.abs(pptSyncBean.getTeaScale() - pdfView.getZoomPdfView().getMinZoom()) > 0.1 ?
                  pdfView.getZoomPdfView().getMinZoom() : pptSyncBean.getTeaScale()
          );

    }
  }

  public void lock(boolean b) {
    this.lock = b;
  }

  /**
   * A running sync recording is stopped first, and this method runs again from the stop callback.
   * The server sync stop therefore starts only after the recording is finished.
   */
  public void stopSync(boolean finish) {
    if(needStopAndSaveMicroRecord()) {
      microRecordManager.stopRecord(() -> stopSync(finish));
      return;
    }
    CommonDialogHelper.getInstance().showProgress(false);
    ZhLog.log("老师关闭pdf同步");
    synStateHelper.setStopSynState(pdfView.getTaskDetailId(), new SynStateHelper.SynStateListener() {
      @Override
      public void setSynStateSuccess(int code) {
        synStateHelper.removeListener();
        CommonDialogHelper.getInstance().hideProgress();
        ZhLog.log("老师关闭pdf同步成功");
        ClassRoomConfig.getInstance().setPdfSyncStatus(false);
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        CommonDialogHelper.getInstance().hideProgress();
        stopSyncSuccess();
        saveCurPages(curPage);
        // mView is checked again because the server answers asynchronously.
        if (finish && mView != null) {
          mView.finshActivity();
        }
      }

      @Override
      public void setSynStateFailed(int code, String info, int errCode, String errMessage, String errDetail) {
        synStateHelper.removeListener();
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort(errCode  + errMessage);
        ZhLog.log("老师关闭pdf同步失败:" + errCode + errMessage + errDetail);
      }
    });
    // This runs right after the request is issued, without waiting for the server, so the
    // explanation list reappears even if the stop fails.
    if (!finish) {
      // 显示讲解列表
      showMicroRecordList(true);
    }
  }

  /**
   * Ends sync locally, with no server request, for auto-sync screens being destroyed.
   */
  private void stopSyncOnDestroy() {
    //本地直接结束同屏状态
    ClassRoomConfig.getInstance().setPdfSyncStatus(false);
    OnSyncStatusHelper.getInstance().doSyncStatus(false);
    stopSyncSuccess();
  }

  /**
   * An assistant's notes are deleted instead of uploaded. Everyone else saves the current page
   * window and starts the upload.
   */
  public void saveAndUploadNote() {
    if (RoleJudgmentHelper.getInstance().isAssistant()) {
      //默认助教数据无效
      deleteNote();
    } else {
      saveCurPages(curPage);
      stopSyncUploadAndReport();
    }

  }

  /**
   * Removes every note file awaiting upload, together with its cache row.
   */
  private void deleteNote() {
    ArrayList<NoteCache> noteCacheList = NoteCacheDaoHelper.getInstance()
        .queryAllNeedUploadNoteCache(pdfTaskId);
    for (int i = 0; i < noteCacheList.size(); i++) {
      NoteCache noteCache = noteCacheList.get(i);
      File file = new File(noteCache.getLocalPath());
      file.delete();
      //清除数据
      NoteCacheDaoHelper.getInstance()
          .deleteNoteCache(pdfTaskId, noteCache.getPageNo(), noteCache.getNoteFrom());
    }
  }

  /**
   * 退出时保存当前页笔记并上传
   */
  public void uploadNoteOnDestroySimple() {
    // Unlike saveCurPages, this saves only curPage, using each board's whole stroke set. It then
    // starts the upload. The course-mode check is not applied here.
    if (RoleJudgmentHelper.getInstance().isAssistant()) {
      //默认助教数据无效
      deleteNote();
      return;
    }

    //保存当前页笔记
    if (pdfView.getHandWritingView() == null) {
      return;
    }
    if (curPage < 1) {
      HLog.e(TAG, "页码从1开始");
      return;
    }
    //保存课堂笔记编辑历史
    if (noteHasChange) {

      String strokeNote = pdfView.getHandWritingView().getStrokes();
      String path = NoteFileManager.getInstance().writeNote(pdfTaskId, strokeNote, curPage);
      NoteCacheDaoHelper.getInstance().noteChangeOper(pdfView.getTaskDetailId(), curPage, path);
      HLog.v(TAG, "保存笔记 pageNO " + curPage + " 长度 " + strokeNote.length() + " path " + path);
      //flag置为false
      noteHasChange = false;
    }

    //保存草稿笔记编辑历史
    if (scratchHasChange) {
      String strokeNote = pdfView.getHandWritingScratchView().getStrokes();
      String path = NoteFileManager.getInstance().writeNoteDraft(pdfTaskId, strokeNote, curPage);
      NoteCacheDaoHelper.getInstance()
          .noteChangeOperByDraft(pdfView.getTaskDetailId(), curPage, path);
      HLog.v(TAG, "保存草稿笔记 pageNO " + curPage + " 长度 " + strokeNote.length() + " path " + path);
      scratchHasChange = false;
    }

    stopSyncUploadAndReport();
  }

  /**
   * Copies the head-bar tool settings back to the normal tool view, the reverse of syncSuccess.
   * Outside auto-sync it also restores the title bar, hides the head bar and clears isSyning.
   */
  public void stopSyncSuccess() {
    if(mViewIsNull()){
      return;
    }
    LeaveHandManager.getInstance().clearTea();//清除举手消息
    //1.UI布局变化
    pdfView.getHandWritingToolsView()
        .restoreHandWritingConfig(pdfView.getSynHeadBar().getHandWritingTool().getHandWritingConfig());
    if (!isAutoSyn) {
      pdfView.setTitleLayoutVisible(View.VISIBLE);
      pdfView.getSynHeadBar().setVisibility(View.GONE);
      isSyning = false;
    }
  }

  /**
   * Only when height and width are both 0 are the real screen size, scale 0 and the teacher module
   * setup used. For example, 0 and 800 are stored unchanged.
   */
  public void setTeaAreaHeightAndWidth(int height, int width,float scale) {
    if(height==0&&width==0){
      height = SimpleCommonUtils.getRealHeight();
      width = SimpleCommonUtils.getRealWidth();
      initTeaModule(height, width);
      scale=0;
    }
    pptSyncBean.setTeaAreaHeight(height);
    pptSyncBean.setTeaAreaWidth(width);
    pptSyncBean.setTeaScale(scale);
  }

  /**
   * Skipped on student clients and outside auto-sync.
   */
  public void initTeaModule(int height,int width) {
    if(RoleJudgmentHelper.getInstance().isStudentClient()){
      return;
    }
    if(isAutoSyn){
      OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(width, height,isPdf ?
          13 : 20,getPdfTaskId()));
    }
  }

  /**
   * Enters sync only in auto-sync mode. On that app variant, a registered student PDF callback is
   * also asked for its screenshot count.
   */
  public void initStuModule(int height,int width) {
    if (isAutoSyn) {
      OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(width, height,13,getPdfTaskId()));
      if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()){
        if (StuPdfModuleHelper.getInstance().getStuPdfCallback()!=null){
          HLog.d(TAG, "pdf 问答 学生初始化");
          StuPdfModuleHelper.getInstance().getStuPdfCallback().stuGetScreenshootNum();
        }
      }
    }
  }


  public void setSyning(boolean b) {
    isSyning = b;
  }

  /**
   * Marks sync as active, prepares hand-raise and student-list handling, and moves the tool
   * settings to the head bar. It then sends command 0 with the teacher's zoom and the sub-task map
   * to all students. The map is sent only on this message and then nulled.
   */
  public void syncSuccess(){
    if(mViewIsNull()){
      return;
    }
    isSyning = true;
    LeaveHandManager.getInstance().initTea(pdfTaskId);//初始化举手
    PdfBridgeManager.getInstance().getNeedToDoHandInterface().initStudentListTeaListener();
    //1.UI布局变化
    pdfView.getSynHeadBar().getHandWritingTool().restoreHandWritingConfig(pdfView.getHandWritingToolsView().getHandWritingConfig());
    pdfView.setTitleLayoutVisible(View.GONE);
    pdfView.getSynHeadBar().setVisibility(View.VISIBLE);
    //2.放大倍数发送给学生端
    pptSyncBean.setTeaScale(mView.getInitZoom());
    pptSyncBean.setCommand(0);

    pptSyncBean.setSubTaskIdRelationMap(ClassRoomConfig.getInstance().getSubTaskIdRelationMap());
    SocketMessage message = new SocketMessage();
    message.setMessageCreateByCanvas();
    message.setDataBean(pptSyncBean);
    message.setMessageType(ISocketCode.CODE_SYNC_PDF);
    // 首次开启同屏，进行所有数据发送
    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    //数据发送后置空
    pptSyncBean.setSubTaskIdRelationMap(null);
    //主讲时  动态修改keep同屏参数
    KeepSyncManager.setSynTaskInfo(13, pdfTaskId);
  }

  /**
   * The back key does nothing while the answer sheet has changes or while syncing. A running
   * recording shows the save prompt instead. A micro lesson that still has to upload keeps the
   * screen open. Otherwise the screen closes.
   */
  @Override
  public void onHandPressBack() {
    if (mViewIsNull()) {
      return;
    }
    //作答面板有修改
    if (PdfBridgeManager.getInstance().getAnswerSheetInterface().hasChanged()) {
      return;
    }
    //同屏状态下不响应返回
    if (isSyncing()) {
      return;
    }
    if (!checkRecording()) {
      //当前微录课是否还有未处理的结束流程
      if (pdfView.hasMicroRecordNotUpload()) {
        return;
      }
      pdfView.checkPaperAnswerViewMode();
      pdfView.finshActivity();
    }
  }

  /**
   * 检查并提示正在进行的录制已是否结束，是否保存
   * @return true：正在录制中需要提示用户保存
   */
  private boolean checkRecording() {
    // Returns true after showing a dialog whose first button drops the recording and whose second
    // saves it. Both buttons clear the dialog flag that saveMicroRecordCourse checks.
    if (isRecordingOrRecordPausing()) {
      mMicroRecordCourseManager.setShowingConfirmDialog(true);
      CommonDialogHelper.getInstance().setTitle("直接退出将不保存微课")
              .setFirstButtonText("直接退出")
              .setSecButtonText("保存并退出")
              .setCallBackListener(
                      new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                          mMicroRecordCourseManager.stopRecord(false);
                          mMicroRecordCourseManager.setShowingConfirmDialog(false);
                        }

                        @Override
                        public void secButtonClick() {
                          mMicroRecordCourseManager.stopRecord(true);
                          mMicroRecordCourseManager.setShowingConfirmDialog(false);
                        }
                      }).show();
      return true;
    }
    return false;
  }

  @Override
  public boolean isRecordingOrRecordPausing() {
    // False when no recording manager is injected.
    return mMicroRecordCourseManager != null && (mMicroRecordCourseManager.isRecording()
        || mMicroRecordCourseManager.isRecordPausing());
  }

  /**
   * When syncing, sends command 6 to the one student id given. It carries both boards' full
   * strokes, the scroll state, the zoom and the draft flag, and the payload fields are reset
   * afterwards. The cast to String and any other error are caught and printed.
   */
  @Override
  public void studentEnter(Object object) {
    if(object==null){
      return;
    }
    try {
      if (mViewIsNull()){
        return;
      }
      //把自己页面同屏状态及内容发送给刚加入的学生
      //只有同屏状态才能发给学生

      if (isSyncing()) {
        String toId = (String) object;
        pptSyncBean.setCommand(6);
        pptSyncBean.setSyncStr(syncOperStr);
        //草稿箱数据
        pptSyncBean.setDraftHw(pdfView.getHandWritingScratchView().getStrokes());
        pptSyncBean.setHandwriting(pdfView.getHandWritingView().getStrokes());
        //发送pdf基本信息
        pptSyncBean.setPdfScrollBean(mScrollBean);
        pptSyncBean.setTeaScale(mView.getInitZoom());
        pptSyncBean.setDraftS(isScratchOrOriginalDocument());

        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        message.setDataBean(pptSyncBean);
        message.setMessageType(ISocketCode.CODE_SYNC_PDF);
        //只能单独发
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, toId);
        LogUtils.d("chf","老师发送所有数据 "+message.toString());
        //发送后清空临时数据
        pptSyncBean.setHandwriting("");
        pptSyncBean.setDraftHw("");
        pptSyncBean.setSyncStr("");
        pptSyncBean.setPdfScrollBean(null);
        ZhLog.logppt("学生:"+toId+"进入!");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same full-state command 6 as studentEnter, but broadcast to every online student.
   */
  public void sendAllData() {
    if (isSyncing()) {
      pptSyncBean.setCommand(6);
      pptSyncBean.setSyncStr(syncOperStr);
      //草稿箱数据
      pptSyncBean.setDraftHw(pdfView.getHandWritingScratchView().getStrokes());
      pptSyncBean.setHandwriting(pdfView.getHandWritingView().getStrokes());
      //发送pdf基本信息
      pptSyncBean.setPdfScrollBean(mScrollBean);
      pptSyncBean.setTeaScale(mView.getInitZoom());
      pptSyncBean.setDraftS(isScratchOrOriginalDocument());

      SocketMessage message = new SocketMessage();
      message.setMessageCreateByCanvas();
      message.setDataBean(pptSyncBean);
      message.setMessageType(ISocketCode.CODE_SYNC_PDF);
      //发给所有在线学生
      StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
      LogUtils.d("chf","老师发送所有数据 "+message.toString());
      //发送后清空临时数据
      pptSyncBean.setHandwriting("");
      pptSyncBean.setDraftHw("");
      pptSyncBean.setSyncStr("");
      pptSyncBean.setPdfScrollBean(null);

    }
  }

  /**
   * Handles a note returned by the recovery service. It is dropped unless its centre page is
   * curPage, its task matches and the page is within one of curPage. Non-empty drafts mark the
   * draft board dirty and are sent on. Empty results are remembered per page. Class notes with
   * content are sent without setting the dirty flag here, although sendToStu sets it on the
   * teacher.
   */
  public void recoverNoteCache(Object object) {
    try {
      if (mViewIsNull()) {
        HLog.d(TAG, "mViewIsNull");
        return;
      }
      if (object == null) {
        HLog.d(TAG, "null == object");
        return;
      }
      RecoverNoteCache noteCache = (RecoverNoteCache) object;
      //只需要恢复 中心页的 前后1页
      if (noteCache.getCenterPageNo() != curPage) {
        HLog.i(TAG, "不在当前页 curPage " + curPage + " recoverPage " + noteCache.getCenterPageNo());
        return;
      }
      String uploadTaskId = noteCache.getTaskId();
      int recoverPage = noteCache.getPageNo();
      if (!uploadTaskId.equals(pdfTaskId)) {
        return;
      }
      //判断是不是中心页的前一页，后一页
      if (Math.abs(curPage - recoverPage) > 1) {
        return;
      }
      String handNote = noteCache.getHandWrite();
      boolean currentIsDraft = isScratchNotIsOriginalDocument(noteCache.isDraftStatus());
      //恢复笔记，画到图片上面，有内容时发送给同屏端
      HLog.d(TAG,
          "从服务端拉取最新" + (currentIsDraft ? "草稿" : "") + "笔记 taskId " + noteCache.getTaskId()
              + " pageNo " + recoverPage + " 笔记长度 " + handNote.length());
      if (currentIsDraft) {
        //设置草稿箱状态
        if (noteCache.isHasDraft() && !RoleJudgmentHelper.getInstance().isTeacherClient()) {
          // On students, a page that has a draft on the server makes the draft icon visible.
          pdfView.getIvDraftView().setVisibility(View.VISIBLE);
        }
        realRestoreToImage(pdfView.getHandWritingScratchView(), handNote, recoverPage);
        if (microRecordManager != null) {
          // The micro-record stroke file for a draft page is named with a draft prefix and the
          // page number. Class-note pages use the bare page number.
          microRecordManager.updateStrokeFile(handNote, "draft" + recoverPage + ".txt");
        }
        if (handNote.length() > 0) {
          setScratchHasChange(true);
          //有发送
          sendToStu(currentIsDraft);
        } else {
          //无发送
          scratchPageMap.put(recoverPage, true);
        }
      } else {//课堂笔记
        realRestoreToImage(pdfView.getHandWritingView(), handNote, recoverPage);

        if (microRecordManager != null) {
          microRecordManager.updateStrokeFile(handNote, recoverPage + ".txt");
        }

        if (handNote.length() > 0) {
          sendToStu(currentIsDraft);
        } else {
          pageMap.put(recoverPage, true);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posted to the PDF view's queue, so the view and board are checked again when it runs. The
   * scale offset is worked out from the strokes before drawing, so they fit the current PDF scale.
   */
  private void realRestoreToImage(PdfHandWritingView view, String strokes, int recoverPage) {
    if (mViewIsNull()) {
      return;
    }
    mView.getZoomPdfView().post(() -> {
      if (mViewIsNull()) {
        return;
      }
      if (view == null) {
        return;
      }
      float scaleOffsetSize = mView.getPdfScaleOffsetSize(strokes);
      view.setStrokesScaleOffset(scaleOffsetSize);
      HLog.d(TAG, "realRestoreToImage: pageNo=" + recoverPage + " pdfScaleOffsetSize="
          + scaleOffsetSize + " length=" + strokes.length());
      view.restoreToImage(strokes, recoverPage);
    });
  }

  /**
   * Synchronous version without a page number; used when stroke data is not tied to a page.
   */
  private void realRestoreToImage(PdfHandWritingView view, String strokes) {
    if (mViewIsNull()) {
      return;
    }
    float scaleOffsetSize = mView.getPdfScaleOffsetSize(strokes);
    view.setStrokesScaleOffset(scaleOffsetSize);
    HLog.d(TAG, "realRestoreToImage: pageNo=-1 pdfScaleOffsetSize="
        + scaleOffsetSize + " length=" + strokes.length());
    view.restoreToImage(strokes);
  }

  /**
   * Quick repeat taps are ignored. Opening the draft board clears it and, while the student is not
   * syncing, asks the server for drafts of the current page and its neighbours. Closing only hides
   * it.
   */
  public void stuShowDraft() {
    if (mViewIsNull()) {
      return;
    }
    //快速点击
    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
      return;
    }
    if (pdfView.getHandWritingScratchView().getVisibility() == View.GONE) {
      pdfView.getHandWritingScratchView().clear();
      pdfView.getHandWritingScratchView().setVisibility(View.VISIBLE);
      pdfView.getIvDraftView().setSelected(true);
      if (!StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
        StartServiceHelper.getInstance()
            .startRecoverOnePageNoteServicePdf(pdfTaskId, curPage - 1, curPage, true);
        StartServiceHelper.getInstance()
            .startRecoverOnePageNoteServicePdf(pdfTaskId, curPage, curPage, true);
        StartServiceHelper.getInstance()
            .startRecoverOnePageNoteServicePdf(pdfTaskId, curPage + 1, curPage, true);
      }
    } else {
      pdfView.getHandWritingScratchView().setVisibility(View.GONE);
      pdfView.getIvDraftView().setSelected(false);
    }
  }

  /**
   * Only a syncing teacher answers; students who join or rejoin get the state through
   * sendStuSynData.
   */
  @Override
  public void studentGetSyncData(Object object) {
    if (object == null) {
      return;
    }

    if (mViewIsNull()) {
      return;
    }
    //学生不管进入退出课堂 都应该能拿到当前最新状态
    ZhLog.logppt("学生连接成功后获取老师最新状态:" + isSyncing());
    if (isSyncing()) {
        sendStuSynData(((ClassRoomTaskSyncRecovery)object));
    }
  }

  /**
   * Answers only for the current classroom. Command 0 with recovery mode and the sub-task map goes
   * only to the user ids in the request, and the map is nulled afterwards.
   */
  protected void sendStuSynData(ClassRoomTaskSyncRecovery  messageData) {
    ClassRoomTaskSyncRecovery recovery = (ClassRoomTaskSyncRecovery) messageData;
    if (recovery.getClassRoomId().equals(ClassRoomConfig.getInstance().getClassRoomId())) {
      recovery.getStudentId();
      //每次有学生进出课堂都这样接收。发送完置空
      pptSyncBean.setCommand(0);
      pptSyncBean.setSubTaskIdRelationMap(ClassRoomConfig.getInstance().getSubTaskIdRelationMap());
      pptSyncBean.setRecoveryMode(true);

      SocketMessage message = new SocketMessage();
      message.setMessageCreateByCanvas();
      message.setDataBean(pptSyncBean);
      message.setMessageType(ISocketCode.CODE_SYNC_PDF);
      //只能发给指定的
      StartServiceHelper.getInstance()
              .sendSocketMsgTeacherToMoreStudent(message, recovery.getUserIds());
      pptSyncBean.setSubTaskIdRelationMap(null);
    }
  }

  /**
   * 同屏中连接断开时，非老师结束课堂的异常断开进行埋点
   */
  @Override
  public void exitPptConnFaild(boolean string) {
    // The event is recorded only while syncing and only when the disconnect was not caused by the
    // teacher ending the class.
    if(mViewIsNull()){
      return;
    }
    if (isSyncing()) {
      boolean isTeacherExit = string;
      if (!isTeacherExit) {//排除老师结束课堂
        BuryHelper.setSyncBoundOffBury(1);
      }
    }
  }

  /**
   * The ids stored here fill the shared bean's desktop, source, task and sub-task fields, which
   * every later sync message carries.
   */
  @Override
  public void setIntentData(String url, String recordId, String drawUrl,String taskId, int total,String stypeId,Boolean b) {
    pdfTaskId=taskId;
    isAutoSyn= b;
    subTaskId=stypeId;
    pptSyncBean.setDesktopId(recordId);
    pptSyncBean.setSourceId(drawUrl);
    pptSyncBean.setTaskId(taskId);
    pptSyncBean.setSubTaskId(stypeId);
    pptSyncBean.setOriginTotalNumber(total);
  }

  public boolean isSyncing() {
    return isSyning;
  }

  /**
   * Changes the title bar only while syncing: true hides it as INVISIBLE, which keeps its space,
   * and false shows it.
   */
  public void titleLayoutOper(boolean b) {
    if (mViewIsNull()) {
      return;
    }
    if(isSyncing()){
      //同屏时按参数隐藏或显示标题栏
      pdfView.setTitleLayoutVisible(b?View.INVISIBLE:View.VISIBLE);
    }
  }

  /**
   * 学生主动向老师端请求pdf的同屏数据
   */
  public void stuAskForAllData() {
    // Auto-class and one-to-one students notify through a local message. Others send their student
    // id to the teacher, or to the presenting teacher when acting as an assistant student.
    if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()){
      ContextMessage.sendMsg("action_socket_notifi_teacher_pdf_has_entry", "");
    } else {
      HLog.d("cb", "开始发送消息获取pdf的同屏数据******* ");
      SocketMessage soc = new SocketMessage();
      soc.setDataString("" + StudentClassRoomConfig.getInstance().getStudentId());
      soc.setMessageCreateByCanvas();
      soc.setMessageType(ISocketCode.CODE_NOTIFI_TEACHER_PDF_HAS_ENTRY);
      if(StudentClassRoomConfig.getInstance().isAssistantStu()){
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(soc,StudentClassRoomConfig.getInstance()
                .getPresenterTeaId());
      }else {
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(soc,StudentClassRoomConfig.getInstance()
                .getTeacherId());
      }
    }
  }
  /**
   * The flag picks which side's sync status is cleared, teacher or student.
   */
  @Override
  public void clearPdfSyncStatus(boolean isTea) {
    if (isTea) {
      ClassRoomConfig.getInstance().setPdfSyncStatus(false);
    } else {
      StudentClassRoomConfig.getInstance().setStuSyncStatus(false);

    }
  }

  @Override
  public void stuToolBarInit() {
    if(mViewIsNull()){
      return;
    }
    pdfView.getHandWritingToolsView().setVisibility(View.GONE);
  }

  @Override
  public void sendOnLineNotification(String string) {
  }

  @Override
  public void stuToolBarSyncOper() {
    if(mViewIsNull()){
      return;
    }
  }

  @Override
  public void teaToolBarPrepareOper() {
    if(mViewIsNull()){
      return;
    }
    // Acts only on the prepare desktop, where it calls showTvAsk.
    if(pdfView.teaCurrentDeskIsPrepare()){
      showTvAsk();
    }
  }
  private void showTvAsk(){
  }

  public void recoverPptStatus() {
    if(mViewIsNull()){
      return;
    }
    ClassRoomConfig.getInstance().setCurrentPptPageUrl(pdfView.getWebViewUrl());

  }

  @Override
  public void pdfLockOper() {
    if(mViewIsNull()){
      return;
    }
    // The quick-click and network checks return early.
    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
      return;
    }

    if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
      return;
    }
  }

  @Override
  public void updateLockStatus(Object object) {
    if(mViewIsNull()){
      return;
    }
  }

  /**
   * Ends auto-sync locally, releases the recording manager and the hand-raise interface, and drops
   * the student listener so no callback runs after destroy.
   */
  @Override
  public void onPresenterDestory() {
    if(isAutoSyn) {
      stopSyncOnDestroy();
    }
    if (mMicroRecordCourseManager != null) {
      mMicroRecordCourseManager.onDestroy();
    }
    synHomeworkStateListener =  null;
    if (PdfBridgeManager.getInstance().getNeedToDoHandInterface() != null) {
      PdfBridgeManager.getInstance().getNeedToDoHandInterface().onDestroy();
    }
  }

  public boolean mViewIsNull() {
    return mView == null;
  }

  /**
   * Stores zoom and offsets, sends them with the zoom code unless isIgnore is set, and always
   * zooms the cover blocks to the second value.
   */
  @Override
  public void pdfZoom(float v, float v1,float x,float y) {
    mScrollBean.setZoom(v);
    mScrollBean.setCurrentOffsetX(x);
    mScrollBean.setCurrentOffsetY(y);
    if(!isIgnore) {
      SocketMessage message = new SocketMessage();
      message.setMessageCreateByCanvas();
      message.setDataBean(mScrollBean);
      message.setMessageType(ISocketCode.CODE_PDF_ZOOM);
      sendMsg(message);
    }
    zoomCoverBlockView(v1);
  }

  /**
   * The listener is told first, then nothing is sent unless syncing. A locked head bar broadcasts
   * to all. Otherwise, on the simple app, the message goes to all while commenting and to the user
   * id from the classroom config when not. Other apps send it to the big-screen user only.
   */
  private void sendMsg(SocketMessage message) {
    onMsgSend(message);
    if (!isSyncing()) {
      return;
    }
    if (SynHeadBar.isLock()) {
      StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    } else {
      if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
        if (pdfView.isCommenting()) {
          StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        } else {
          StartServiceHelper.getInstance()
              .sendSocketMsgStudentToTeacher(message, ClassRoomConfig.getInstance().getUserId());
        }
      } else {
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message,
            ClassRoomConfig.getInstance().getBigScreenUserId());
      }
    }
  }

  public boolean isIgnore() {
    return isIgnore;
  }

  public void setIgnore(boolean ignore) {
    this.isIgnore = ignore;
  }

  /**
   * pdf滚动时记录位置，未忽略时发送给同屏端
   */
  @Override
  public void pdfScroll(int v, float v1, float v2, float v3, float v4) {
    //数据先存储
    //发送指令
    mScrollBean.setProgress(v2);
    // Records the full position before the optional send, so studentEnter and sendAllData can
    // replay it. The cover blocks follow even when sending is ignored.
    mScrollBean.setCurrentOffsetX(v3);
    mScrollBean.setCurrentOffsetY(v4);
    mScrollBean.setPage(v);
    mScrollBean.setScale(v1);
    if(!isIgnore) {
      SocketMessage message = new SocketMessage();
      message.setMessageCreateByCanvas();
      message.setDataBean(mScrollBean);
      message.setMessageType(ISocketCode.CODE_PDF_PAGE_SCROLL);
      sendMsg(message);
    }
    scrollCoverBlockView(v1, v3, v4);
  }

  /**
   * Does nothing before the cover manager exists.
   */
  public void scrollCoverBlockView(float v1, float v3, float v4) {
    //定位
    if (coverDataManager != null) {
      coverDataManager.scrollTo(v1, v3, v4);
    }
  }

  public void zoomCoverBlockView(float v1) {
    if (coverDataManager != null) {
      coverDataManager.zoomTo(v1);
    }
  }

  /*
   * 清空笔记
   */
  @Override
  public void clearAllNote() {
    // The dirty flag follows the visible board, but the recorder uses the bean's draft flag,
    // masked for original documents. The two can differ when the draft flag was set remotely.
    if (isScratchNotIsOriginalDocument()) {
      setScratchHasChange(true);
    } else {
      setNoteHasChange(true);
    }
    if (microRecordManager != null) {
      if (isScratchNotIsOriginalDocument(pptSyncBean.isDraftS())) {
        microRecordManager.recordDraftHandWritingViewClear();
      } else {
        microRecordManager.recordHandWritingViewClear();
      }
    }
    sendClearAction();
  }

  /**
   * Sent as a one-element stroke list, so receivers handle the clear like any incremental stroke
   * batch.
   */
  public void sendClearAction() {
    Vector<Ma> strokePointVector = new Vector<>();
    // -100 表示清空
    strokePointVector.add(new Ma(-100));
    onLocalDataChanged(strokePointVector);
  }

  /*
   * 撤销
   */
  @Override
  public void recordRevoke() {
    // Recorded only while a sync recording manager exists.
    if (microRecordManager != null) {
      microRecordManager.recordRevoke(isScratchNotIsOriginalDocument());
    }
  }

  /*
   * 无笔迹笔
   */
  @Override
  public void setNoPathPen() {
    if (microRecordManager != null) {
      microRecordManager.setNoPathPenStatus();
    }
  }

  /**
   * Sends command 5 with the stroke batch and the current draft flag through sendMsg. The list is
   * nulled afterwards so later commands stay light.
   */
  @Override
  public void onLocalDataChanged(Vector<Ma> strokePointVector) {
    if(mViewIsNull()){
      return;
    }
    pptSyncBean.setHandwritingList(strokePointVector);
    pptSyncBean.setCommand(5);
    SocketMessage message = new SocketMessage();
    message.setMessageCreateByCanvas();
    message.setDataBean(pptSyncBean);
    pptSyncBean.setDraftS(isScratchOrOriginalDocument());
    message.setMessageType(ISocketCode.CODE_SYNC_PDF);

    sendMsg(message);
    pptSyncBean.setHandwritingList(null);
  }

  private void onMsgSend(SocketMessage message) {
    if (msgSendListener != null) {
      msgSendListener.onMsgSend(message);
    }
  }

  /**
   * 按草稿状态将实时笔迹恢复到草稿画板或笔记画板
   * @param object
   */
  @Override
  public void drawHandWriting(Object object) {
    // Marks the board it drew on dirty, so the next save persists the remote strokes.
    RestoreStokesBean bean = (RestoreStokesBean) object;
    List<Ma> strokePointList = bean.getStokes();
    boolean isOriginal = isScratchNotIsOriginalDocument(bean.isDraftStatus());
    if (isOriginal) {
      //草稿
      PdfRestoreStrokesManager.getInstance()
          .restoreRealTimeStrokes(strokePointList,pdfView.getHandWritingScratchView());
    } else {
      //笔记
      PdfRestoreStrokesManager.getInstance()
          .restoreRealTimeStrokes(strokePointList,pdfView.getHandWritingView());
    }
    if (isOriginal) {
      setScratchHasChange(true);
    } else {
      setNoteHasChange(true);
    }
  }

  /**
   * 图形画板发送的轨迹
   * @param strokes
   */
  @Override
  public void onSaveGeometry(String strokes) {
    // Geometry strokes go out with the task detail id and draft flag, and the creator is set to
    // simple.
    if(mViewIsNull()){
      return;
    }
    SocketMessage messageGeometry = new SocketMessage();
    SocketSendStrokeBean geometrySend = new SocketSendStrokeBean();
    geometrySend.setStrokes(strokes);
    geometrySend.setTaskId(pdfView.getTaskDetailId());
    geometrySend.setDraftS(isScratchOrOriginalDocument());
    messageGeometry.setDataBean(geometrySend);
    messageGeometry.setMessageType(ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES);
    messageGeometry.setMessageCreateBYSimple(true);//强制创建者为简版
    sendMsg(messageGeometry);
  }

  /**
   * 框选
   * @param strokes
   */
  @Override
  public void onSaveArea(AreaStrokes strokes) {
    // The same draft flag is written to both flags of the area data before sending.
    if(mViewIsNull()){
      return ;
    }
    SocketMessage sendAreaMessage = new SocketMessage();
    strokes.setS(isScratchOrOriginalDocument());
    strokes.setD(isScratchOrOriginalDocument());
    strokes.setTaskId(pdfView.getTaskDetailId());
    sendAreaMessage.setDataBean(strokes);
    sendAreaMessage.setMessageType(ISocketCode.CODE_TEA_SEND_AREA_STOKES);
    sendAreaMessage.setMessageCreateBYSimple(true);//强制创建者为简版
    sendMsg(sendAreaMessage);
  }

  /**
   * 切换草稿状态并通知同屏端，打开时加载草稿，关闭时保存笔记
   *
   * @param b
   */
  public void draftOper(boolean b) {
    // Tells the sync peers with command 8. Turning drafts on reloads the current draft window with
    // a clear and sends it. Turning them off saves the current pages first. The recorder is then
    // rebound to the boards.
    pptSyncBean.setDraftS(b);

    pptSyncBean.setCommand(8);
    SocketMessage message = new SocketMessage();
    message.setMessageCreateByCanvas();
    message.setMessageType(ISocketCode.CODE_SYNC_PDF);
    message.setDataBean(pptSyncBean);
    sendMsg(message);
    if(b) {
      loadPage(curPage, b, false);
    }else {
      saveCurPages(curPage);
    }
    onDraftHandWritingVisibleChange(b);
  }
  /**
   * 切换草稿状态并通知同屏端
   *
   * @param b
   */
  public void draftOperSimple(boolean b) {
    // Sends only the command 8 notice, with no loading, saving or recorder rebinding.
    pptSyncBean.setDraftS(b);
    pptSyncBean.setCommand(8);
    SocketMessage message = new SocketMessage();
    message.setMessageCreateByCanvas();
    message.setMessageType(ISocketCode.CODE_SYNC_PDF);
    message.setDataBean(pptSyncBean);
    sendMsg(message);
  }


  /**
   * 共享中 画板切换成草稿画板，或者作答画板
   * @param o
   */
  public void draftOper(Object o) {
    // The receiving side shows the draft board only when the flag is set and the material is not
    // an original document.
    if (mViewIsNull()) {
      return;
    }
    if (o == null) {
      return;
    }
    PdfSyncBean pptSyncBean = (PdfSyncBean) o;
    //是否显示草稿笔画
    int draftStatus = isScratchNotIsOriginalDocument(pptSyncBean.isDraftS()) ? View.VISIBLE : View.GONE;
    pdfView.getHandWritingScratchView().setVisibility(draftStatus);
  }

  @Override
  public void drawGeometry(Object object) {
    if(mViewIsNull()){
      return;
    }
    if (object == null) {
      return;
    }
    SocketSendStrokeBean newReceiverGeometryStroke = (SocketSendStrokeBean) object;
    boolean isOriginal = isScratchNotIsOriginalDocument(newReceiverGeometryStroke.isDraftS());
    if(isOriginal) {
      realRestoreToImage(pdfView.getHandWritingScratchView(), newReceiverGeometryStroke.getStrokes(), curPage);
      setScratchHasChange(true);
    } else {
      realRestoreToImage(pdfView.getHandWritingView(), newReceiverGeometryStroke.getStrokes(), curPage);
      setNoteHasChange(true);
    }
  }

  @Override
  public void drawAreaStrokes(Object object) {
    if(mViewIsNull()){
      return;
    }
    if (object == null) {
      return;
    }
    AreaStrokes areaStrokes = (AreaStrokes) object;

    boolean notOriginal = isScratchNotIsOriginalDocument(areaStrokes.isS());
    if(notOriginal) {
      pdfView.getHandWritingScratchView()
          .restoreActionType(areaStrokes.getRectF(), areaStrokes.getActionType(),
              areaStrokes.getOffsetX(), areaStrokes.getOffsetY());
      setScratchHasChange(true);
    } else {
      pdfView.getHandWritingView()
          .restoreActionType(areaStrokes.getRectF(),areaStrokes.getActionType(),
              areaStrokes.getOffsetX(),areaStrokes.getOffsetY());
      setNoteHasChange(true);
    }
  }

  /**
   * 恢复老师端的滚动位置、笔记和草稿
   *
   * @param object
   */
  @Override
  public void synTeacherAll(Object object) {
    // Applies a full teacher snapshot in this order: position, class notes, draft visibility, then
    // draft strokes. Empty stroke strings clear the matching board rather than leaving old
    // content.
    if(mViewIsNull()){
      return;
    }
    if (object == null) {
      return;
    }
    PdfSyncBean noteSyncBean = (PdfSyncBean) object;
    HLog.d("cb", "拉老师数据");
    noteSyncBean.getRoomId();
    CustomLogHelper.logWithSave2Local("PdfPresenter", "pdf过程开启声网");
    pdfView.getZoomPdfView().stopFling();
    //滚动位置的实时恢复
    PdfScrollBean scrollBean = noteSyncBean.getPdfScrollBean();
    if(scrollBean!=null) {
      // Offsets arrive as fractions of the container. For example, an offset of 0.25 on a
      // 1200-pixel-wide container gives transX 300. Zoom, move and page progress are then applied
      // in that order.
      float transX = scrollBean.getCurrentOffsetX() * pdfView.getRlContainer().getWidth();
      float transY = scrollBean.getCurrentOffsetY() * pdfView.getRlContainer().getHeight();
      pdfView.getZoomPdfView().zoomCenteredTo(scrollBean.getZoom(), new PointF(transX, transY));
      pdfView.getZoomPdfView().moveTo(transX, transY);
      pdfView.getZoomPdfView().setPositionOffset(scrollBean.getProgress());
    }

    //恢复笔记及草稿画板状态和笔迹
    String teacherNote = noteSyncBean.getHandwriting();
    pdfView.getHandWritingView().onScrollStop();
    if (!TextUtils.isEmpty(teacherNote)) {
      pdfView.getHandWritingView().saveEditable();
      PdfRestoreStrokesManager.getInstance().restoreTotalStrokes(pdfView.getHandWritingView(),teacherNote);
    } else {
      pdfView.getHandWritingView().clear();
    }

    if (isScratchNotIsOriginalDocument(noteSyncBean.isDraftS())) {
      pdfView.getHandWritingScratchView().setVisibility(View.VISIBLE);
      pdfView.getHandWritingScratchView().onScrollStop();
    } else {
      pdfView.getHandWritingScratchView().setVisibility(View.GONE);
    }
    String draftNote = noteSyncBean.getDraftHw();
    if (!TextUtils.isEmpty(draftNote)) {
      pdfView.getHandWritingScratchView().saveEditable();
      PdfRestoreStrokesManager.getInstance().restoreTotalStrokes(pdfView.getHandWritingScratchView(),draftNote);
    } else {
      pdfView.getHandWritingScratchView().clear();
    }
  }

  @Override
  public void setPDFHeight(float height) {
    pdfHeight = height;
    if (coverDataManager != null) {
      coverDataManager.setMaterialHeight(height);
    }
  }

  @Override
  public void onMicroRecordStart() {
    pdfView.addPdfScrollLockView();
  }

  @Override
  public void onMicroRecordStop() {
    pdfView.removePdfScrollLockView();

  }
  public void setMicroRecordCourseManager(PdfBridgeManager.IMicroRecordInterface microRecordManager) {
    mMicroRecordCourseManager = microRecordManager;
  }

  /**
   * 显式停止 且不弹窗
   */
  public void stopMicroRecord() {
    if (needStopAndSaveMicroRecord()) {
      microRecordManager.setShowProgressDialog(false);
      microRecordManager.stopRecord(null);
    }
  }

  /**
   * 开始录制，附带遮挡块数据
   */
  public void startMicroRecord() {
    // The cover blocks are passed as JSON so the recording starts with them. The string stays null
    // when no cover manager exists.
    if (mMicroRecordCourseManager != null) {
      String coverBlocksStr = null;
      if (coverDataManager != null) {
        List<CoverBlock> coverBlocks = coverDataManager.getCoverBlocks();
        coverBlocksStr = GsonUtil.toJsonStr(coverBlocks);
      }
      mMicroRecordCourseManager.startRecord(coverBlocksStr);
    }
  }

  /**
   * Skipped while the exit prompt is showing, so the dialog's own choice decides how the recording
   * ends.
   */
  public void saveMicroRecordCourse() {
    if (mMicroRecordCourseManager != null && mMicroRecordCourseManager.isRecording()
        && !mMicroRecordCourseManager.isShowingConfirmDialog()) {
      mMicroRecordCourseManager.stopRecord(true);
    }
  }

  private void showMicroRecordList(boolean show) {
    if (mMicroRecordCourseManager != null) {
      mMicroRecordCourseManager.show(show);
    }
  }

  public void onCoverBlockChange(List<CoverBlock> beforeList, CoverBlock curCoverBlock) {
    if (coverDataManager != null) {
      coverDataManager.onCoverBlockChange(beforeList, curCoverBlock);
    }
  }

  /**
   * Student clients do nothing. Opening cover mode hides the title, disables zoom and loads the
   * pages. For example, an initial zoom of 2.0 gives a minimum of 1.0 while open, and closing
   * restores the minimum to 2.0. The view is re-centred at the initial zoom once the PDF height is
   * known.
   */
  @Override
  public void switchCoverMode(boolean isOpen) {
    if(RoleJudgmentHelper.getInstance().isStudentClient()){
      //学生端不处理
      return;}
    if(isOpen && ScreenConfig.isShowWxQrCode()){
      pdfView.getHandWritingToolsView().toggleSwitchGesture(true);
    }
    pdfView.setTitleLayoutVisible(isOpen?View.GONE:View.VISIBLE);
    pdfView.switchNarratorViewStatus(!isOpen);
    ZoomPDFView zoomPdfView = pdfView.getZoomPdfView();
    zoomPdfView.setZoomEnable(!isOpen);
    if (isOpen) {
      zoomPdfView.loadPages();
      zoomPdfView.setMinZoom(pdfView.getInitZoom() / 2f);
    } else {
      zoomPdfView.setMinZoom(pdfView.getInitZoom());
    }
    if (pdfHeight != 0) {
      zoomPdfView.zoomCenteredTo(pdfView.getInitZoom(),
          new PointF(zoomPdfView.getWidth() / 2f, zoomPdfView.getHeight() / 2f));
    }

    if (coverDataManager != null) {
      coverDataManager.switchCoverEditMode(isOpen);
    }
  }

  public void updateCoverBlockStatus(CoverBlockStatusBean statusBean) {
    if (coverDataManager != null) {
      coverDataManager.updateCoverBlockStatus(statusBean);
    }
  }

  /**
   * Only while syncing, the block's hidden state and index are broadcast to all.
   */
  @Override
  public void onCoverBlockChange(CoverBlock coverBlock, int i) {
    //发送给学生端 封面状态改变 显示或隐藏
    if (isSyncing()) {
      CoverBlockStatusBean statusBean = new CoverBlockStatusBean();
      statusBean.setHidden(coverBlock.isHidden());
      statusBean.setIndex(i);
      SocketMessage messageCover = new SocketMessage();
      messageCover.setMessageCreateByCanvas();
      messageCover.setDataBean(statusBean);
      messageCover.setMessageType(ISocketCode.CODE_PDF_COVER_STATUS_CHANGE);
      StartServiceHelper.getInstance().sendMsgTeacherToAll(messageCover);
    }
  }

  public void setSlideCoverEnable(boolean b) {
    if (coverDataManager != null) {
      coverDataManager.setSlideEnable(b);
    }
  }

  /**
   * Falls back to the task id when no sub-task id is set.
   */
  public String getSubTaskId() {
    if (StringUtils.isEmpty(subTaskId)) {
      return pdfTaskId;
    } else {
      return subTaskId;
    }

  }

  //==========================================录制状态//

  public void obtainExplainAction(String message, Object object) {
    // Ignored unless the record type is micro-course and the message name matches. Codes 1 to 6
    // bind, unbind, clear, record strokes, revoke, or set the no-path pen, and each acts only when
    // a sync recording manager exists. Other codes are ignored.
    if (!needMicroRecordForSync()) {
      return;
    }
    if ("explain_micro_record_status_msg".equals(message)) {
        MicroRecordExplainBean explainBean = (MicroRecordExplainBean) object;
        switch (explainBean.getCode()) {
          case 1: //讲解绑定HandWritingView
            if (microRecordManager != null) {
              Log.d(TAG, "pdf bindExplainView: makerHandWritingView： " + object);
              microRecordManager.binderExplainHandWritingView((MakerHandWritingView) explainBean.getObject());
              microRecordManager.recordExplainLayerAction(true);
            }
            break;
          case 2: //讲解解绑
            if (microRecordManager != null) {
              Log.d(TAG, "pdf unbindingExplainView: ");
              microRecordManager.recordExplainHandWritingViewClear();
              microRecordManager.unbindingExplainHandWritingView();
              microRecordManager.recordExplainLayerAction(false);
              microRecordManager.restoreHandWritingViewStatus();
            }
            break;
          case 3: //讲解清空
            if (microRecordManager != null) {
              Log.d(TAG, "pdf onExplainClear: ");
              microRecordManager.recordExplainHandWritingViewClear();
            }
            break;
          case 4: //讲解笔迹
            if (microRecordManager != null) {
              // Clears the explanation layer first, so the recorded strokes replace it rather than
              // add to it.
              microRecordManager.recordExplainHandWritingViewClear();
              String strokes = (String) explainBean.getObject();
              Log.d(TAG, "pdf同步讲解 recordExplainStroke stroke");
              microRecordManager.recordExplainStroke(strokes, 0);
            }
            break;
          case 5: //讲解撤销
            if (microRecordManager != null) {
              Log.d(TAG, "pdf onExplainRevoke: ");
              microRecordManager.onExplainRevoke();
            }
            break;
          case 6: //无笔迹笔
            if (microRecordManager != null) {
              Log.d(TAG, "pdf setNoPathPen: ");
              microRecordManager.setNoPathPenStatus();
            }
            break;
          default:
            break;
        }
    }
  }

  /**
   * Called from a successful sync start. It builds the recorder from the micro-record root, this
   * task's note folder and the PDF path, binds the boards and PDF view, then starts recording.
   */
  private void startMicroRecordForSync() {
    if (!needMicroRecordForSync()) {
      return;
    }

    String courseRootDir = FilePathUtil.getMicroRecordPath();
    String pdfNoteDir = FilePathUtil.getNotePath() + File.separator + pdfTaskId;

    String pdfPath = pdfView.getWebViewUrl();
    Log.d(TAG, "taskId:" + pdfTaskId + " courseRootDir:" + courseRootDir + " pdfNoteDir:" + pdfNoteDir + " pdfPath:" + pdfPath);
    microRecordManager = new MicroRecordManager(null, pdfTaskId, courseRootDir, pdfNoteDir, pdfPath);
    bindHandWritingView();
    microRecordManager.bindPdfView(pdfView.getZoomPdfView());
    microRecordManager.startRecord();
  }

  /**
   * The class-note board is always bound. The draft board is bound only when the bean's draft flag
   * is set and the material is not an original document.
   */
  private void bindHandWritingView() {
    microRecordManager.binderHandWritingView(pdfView.getHandWritingView());
    if (isScratchNotIsOriginalDocument(pptSyncBean.isDraftS())) {
      microRecordManager.binderDraftHandWritingView(pdfView.getHandWritingScratchView());
    }
  }

  protected boolean needMicroRecordForSync() {
    // 1 为微课录制类型
    return ScreenRecordManager.getInstance().getRecordType()
        == 1;
  }

  private boolean needStopAndSaveMicroRecord() {
    return microRecordingSafe();
  }

  /**
   * Backs both the stop-before-sync check and the draft rebinding.
   */
  private boolean microRecordingSafe() {
    return microRecordManager != null && microRecordManager.isRecording();
  }

  /**
   * Only while recording, the boards are rebound and the draft visibility change is recorded.
   */
  public void onDraftHandWritingVisibleChange(boolean isDraft) {
    if (microRecordingSafe()) {
      bindHandWritingView();
      microRecordManager.recordDraftHandWritingViewAction(isDraft);
    }
  }

  //==========================================
  public interface OnMsgSendListener {
    /**
     * Receives each message handed to sendMsg before the sync check.
     */
    void onMsgSend(SocketMessage message);
  }
}
