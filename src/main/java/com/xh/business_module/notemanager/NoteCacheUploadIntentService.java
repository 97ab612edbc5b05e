/*
 * When sync stops, uploads a task's pending note files and reports them to the business server,
 * blocking its worker thread until that chain ends. onHandleIntent queries NoteCache rows needing
 * upload. NoteFileUploadManager uploads them and calls back with a count: zero leads to
 * reportToBusiness, anything else shows a retry dialog that restarts this service with the same
 * extras. With nothing to upload, it reports if rows still need reporting; otherwise it broadcasts
 * "action_Can_exit_link". reportToBusiness sends the report and, through a listener, marks rows
 * synced or offers a retry. Every branch ends by setting thisOnceUploadHasFinshed, which the
 * polling loop and onDestroy share.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.R;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 停止同步的时候开启服务
 * 传递过来taskid
 * fav_id
 * classId
 * desktopId
 */
public class NoteCacheUploadIntentService extends IntentService{

    /**
     * Intent action string that callers can use for this service.
     */
    public static final String NOTE_CACHE_UPLOAD_ACTION = "note_cache_upload_action";

    public static final String PPT_UPLOAD_TASKID = "ppt_upload_taskid";

    public static final String PPT_CURRENT_CLASSROOMNAME = "ppt_current_classroomname";

    /**
     * Teacher area height and width extras; both read as 0 when absent.
     */
    public static final String PPT_TEAAREAHEIGHT = "teaAreaHeight";

    public static final String PPT_TEAAREAWIDTH = "teaAreaWidth";

    public static final String CLASS_ID = "class_id";

    public static final String DESKTOP_ID = "desktop_id";

    /**
     * Scale extra passed only to the non-collection report; it defaults to 1F.
     */
    public static final String PDF_SCALE = "pdf_scale";

    public static final String NOTE_UP_FAVOID = "note_up_favoid";

    /**
     * Boolean extra; when true, the report is keyed by the favorite id and rows are marked synced
     * per favorite.
     */
    public static final String NOTE_UP_FROM = "note_up_from";

    /**
     * Kept as fields rather than locals because reportToBusiness and the retry dialogs read them
     * after onHandleIntent has moved on.
     */
    private String classId;

    private String deskTopId;

    public NoteCacheUploadIntentService() {
        super("");
    }

    public NoteCacheUploadIntentService(String name) {
        super(name);
    }

    /**
     * There is no time cap here: only this flag, set by a callback, a dialog or onDestroy, ends
     * the wait.
     */
    boolean thisOnceUploadHasFinshed = false;
    /**
     * Used only in the wait-loop log, and not reset between intents.
     */
    long executeTime = 0;

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null){
            return;
        }
        ZhLog.logForNoteCahe("ppt\u7ffb\u9875 \u7ed3\u675f\u540c\u6b65\u5f00\u542f\u4e0a\u4f20\u7b14\u8bb0\u670d\u52a1");
        // Reset per intent because the instance can handle several intents in turn.
        thisOnceUploadHasFinshed = false;
        final String taskId = intent.getStringExtra(PPT_UPLOAD_TASKID);
        LogUtils.e("cb","\u4e0a\u62a5\u63a5\u53e3\u7684taskId\u662f\uff1a"+taskId);
        final String classRoomName = intent.getStringExtra(PPT_CURRENT_CLASSROOMNAME);

        final int teaAreaHeight = intent.getIntExtra(PPT_TEAAREAHEIGHT,0);

        final int teaAreaWidth = intent.getIntExtra(PPT_TEAAREAWIDTH,0);

        final float pdfScale = intent.getFloatExtra(PDF_SCALE, 1F);

        final String favoId = intent.getStringExtra(NOTE_UP_FAVOID);

        final boolean isFromCollect = intent.getBooleanExtra(NOTE_UP_FROM,false);

        classId = intent.getStringExtra(CLASS_ID);

        deskTopId = intent.getStringExtra(DESKTOP_ID);



        //1、上传笔记-->上报
        //1-1需要上传该笔记的数据库数据
        if(!TextUtils.isEmpty(taskId)){
            //去查询所有需要上传的
            ArrayList<NoteCache> upLoadList = NoteCacheDaoHelper.getInstance().queryAllNeedUploadNoteCache(taskId);

            // Uploading happens first. Reporting runs only from the upload callback, so the report
            // never covers files that failed.
            if(!Utils.isListEmpty(upLoadList)){
                //有执行上传，上报在回调中处理
                NoteFileUploadManager.getInstance().uploadFile(upLoadList, new NoteFileUploadManager.IUploadAllFinshListener() {
                    @Override
                    public void callBackUploadLoadFileResult(int nofailCount) {
                        // Zero goes straight to reporting. Any other value is formatted into the
                        // retry dialog text and logged.
                        if(nofailCount == 0){
                            //全部成功了-上报
                            reportToBusiness(taskId, classRoomName, teaAreaHeight, teaAreaWidth,pdfScale,favoId,isFromCollect);
                        }else{
                            //有失败的
                            thisOnceUploadHasFinshed = true;
                            // The flag is set before the dialog shows, so the worker can finish
                            // while the dialog stays open. The first button only closes it.
                            CommonNewInstanceDialogHelper.getInstance().setMsgContent(classRoomName+String.format("\u8bfe\u5802 \u6709 %d \u4e2a\u7b14\u8bb0\u4e0a\u4f20\u5931\u8d25,\u662f\u5426\u91cd\u8bd5?",nofailCount)).setFirstButtonText(Utils.getContext().getResources().
                                    getString(R.string.note_cache_firstbtn_value)).setSecButtonText(Utils.getContext().getResources().
                                    getString(R.string.note_cache_secbtn_value)).
                                    setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                                @Override
                                public void firstButtonClick() {
                                    //不做任何操作
                                }

                                @Override
                                public void secButtonClick() {
                                    //重新开启服务上传
                                    Intent retryIntent = new Intent(Utils.getContext(), NoteCacheUploadIntentService.class);
                                    retryIntent.putExtra(PPT_UPLOAD_TASKID, taskId);
                                    retryIntent.putExtra(DESKTOP_ID, deskTopId);
                                    retryIntent.putExtra(CLASS_ID, classId);
                                    retryIntent.putExtra(PPT_CURRENT_CLASSROOMNAME, classRoomName);
                                    retryIntent.putExtra(PPT_TEAAREAHEIGHT, teaAreaHeight);
                                    retryIntent.putExtra(PPT_TEAAREAWIDTH, teaAreaWidth);
                                    retryIntent.putExtra(PDF_SCALE, pdfScale);
                                    retryIntent.putExtra(NOTE_UP_FAVOID, favoId);
                                    retryIntent.putExtra(NOTE_UP_FROM, isFromCollect);
                                    Utils.getContext().startService(retryIntent);
                                }
                            }).show(false);
                            ZhLog.logForNoteCahe("\u54ce\u5440\u6709\u5931\u8d25\u7684....\u5931\u8d25\u6570\u91cf:"+nofailCount);
                        }
                    }
                });
            }else{
                //没有需要上传的，再看是否有需要上报的
              List<NoteCache> allNeedReportList = NoteCacheDaoHelper.getInstance().queryAllNeedReportNoteCache(taskId);
                // This covers rows whose files are already uploaded but not yet reported.
                if(!Utils.isListEmpty(allNeedReportList)){
                    reportToBusiness(taskId, classRoomName, teaAreaHeight, teaAreaWidth,pdfScale,favoId,isFromCollect);
                }else{
                    // Nothing to upload or report, so the link can close at once.
                    thisOnceUploadHasFinshed = true ;
                    //通知可以退出连接
                    ContextMessage.sendMsg("action_Can_exit_link",true);
                }

            }
        }else{
            // An empty task id skips all work and the wait.
            thisOnceUploadHasFinshed = true;
        }

        // For example, if the report callback never arrives, the thread keeps sleeping in 200 ms
        // steps until some callback or onDestroy sets the flag. An interrupted sleep only logs and
        // the loop goes on.
        while(!thisOnceUploadHasFinshed){
            try {
                Thread.sleep(200);
                executeTime+= 200;
                ZhLog.logNoToSave("\u4fdd\u8bc1\u540c\u6b65\u68c0\u6d4b"+executeTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 上报笔记信息，收藏时按收藏id上报
     * @param taskId
     * @param classRoomName
     * @param teaAreaHeight
     * @param teaAreaWidth
     * @param scale
     * @param favoId
     * @param isFromCollect
     */
    private void reportToBusiness(final String taskId, final String classRoomName, final int teaAreaHeight, final int teaAreaWidth, final float scale, final String favoId, final boolean isFromCollect) {
        // The collection report sends the favorite id and no scale. The other report sends the
        // scale.
        if(isFromCollect){
            NoteCacheHttpRequestManager.getInstance().reportToCollectBusiness(taskId,favoId,teaAreaHeight,teaAreaWidth,classId,deskTopId);
        }else{
            NoteCacheHttpRequestManager.getInstance().reportToBusiness(taskId, teaAreaHeight, teaAreaWidth,scale, classId, deskTopId);
        }


            // The result arrives through a listener set on the NoteCacheHttpRequestManager
            // singleton after the report call is made.
            NoteCacheHttpRequestManager.getInstance().setReportNoteCacheListener(new NoteCacheHttpRequestManager.IReportNoteCacheListener() {
            @Override
            public void callBackReportResult(boolean success) {
                // On success, the wait ends, rows are marked synced, and two broadcasts tell
                // listeners the link may close and the strokes were updated.
                if(success){
                    //全部都执行结束了-服务可以结束了
                    thisOnceUploadHasFinshed = true;
                    if(isFromCollect){
                        NoteCacheDaoHelper.getInstance().updateNoteCacheHasSyncByTaskId(taskId,favoId);
                    }else{
                        NoteCacheDaoHelper.getInstance().updateNoteCacheHasSyncByTaskId(taskId);
                    }
                    ContextMessage.sendMsg("action_Can_exit_link",true);

                    //上报成功以后通知笔记更新成功
                    ContextMessage.sendMsg("action_socket_teacher_update_document_strokes_success",taskId);
                    ZhLog.logForNoteCahe("\u54c8\u54c8\u54c8\uff0c\u5168\u90e8\u4e0a\u4f20\u6210\u529f\u5e76\u4e0a\u62a5\u6210\u529f");
                }else{
                    //上报不成功，弹框提示
                    CustomDialog customDialog = CommonNewInstanceDialogHelper.getInstance().setMsgContent(classRoomName + Utils.getContext().getResources().
                            getString(R.string.note_cache_dialog_reportcontent)).setFirstButtonText(Utils.getContext().getResources().
                            getString(R.string.note_cache_firstbtn_value)).setSecButtonText(Utils.getContext().getResources().
                            getString(R.string.note_cache_secbtn_value)).
                            setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            thisOnceUploadHasFinshed = true;
                        }

                        @Override
                        public void secButtonClick() {
                            // Resends the report with the same task, favorite, size and id values.
                            if (isFromCollect){
                                NoteCacheHttpRequestManager.getInstance().reportToCollectBusiness(taskId,favoId,teaAreaHeight,teaAreaWidth,classId,deskTopId);
                            }else {
                                NoteCacheHttpRequestManager.getInstance().reportToBusiness(taskId, teaAreaHeight, teaAreaWidth, classId, deskTopId);
                            }
                        }
                    }).show(false);
                    // If the dialog helper returned no dialog, the wait ends immediately so the
                    // worker is not left blocked.
                    if (customDialog!=null){
                        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                thisOnceUploadHasFinshed = true;
                            }
                        });
                    }else {
                        thisOnceUploadHasFinshed = true;
                    }
                    ZhLog.logForNoteCahe("\u4e0a\u4f20\u6210\u529f\uff0c\u4f46\u662f\u4e0a\u62a5\u63a5\u53e3\u9519\u8bef");
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag lets a wait loop still polling on the worker thread exit.
        thisOnceUploadHasFinshed = true;
    }
}
