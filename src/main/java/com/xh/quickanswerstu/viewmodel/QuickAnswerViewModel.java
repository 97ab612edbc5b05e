/*
 * Keeps the student's user and classroom context and runs the network side of quick answers. It
 * submits an answer, optionally with uploaded handwriting strokes, and fetches either the current
 * quick answer or one given by id. Results come back through task callbacks and are relayed to
 * listeners held by OnSendQuickHelper and OnGetQuickHelper. init must supply userId, userName and
 * classroomId first, since sendQuick and getQuick pass these fields into their tasks. After a
 * successful send, doSendQuick schedules a follow-up fetch when the known quick answer lacks this
 * user's answer.
 */
package com.xh.quickanswerstu.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.division_class.StuRelationManager;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.quickanswerstu.bean.QuickAnswer;
import com.xh.quickanswerstu.bean.QuickAnswerRequestEvent;
import com.xh.quickanswerstu.viewmodel.config.QuickAnswerStuConfig;
import com.xh.quickanswerstu.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswerstu.viewmodel.lister.OnSendQuickHelper;
import com.xh.quickanswerstu.viewmodel.network.QuickAnswerNetWork;
import com.xh.quickanswerstu.viewmodel.task.GetQuickByIdTask;
import com.xh.quickanswerstu.viewmodel.task.PlayerGetQuickTask;
import com.xh.quickanswerstu.viewmodel.task.PlayerSendQuickTask;
import com.xh.quickanswerstu.viewmodel.utils.QuickAnswerUtil;

import frame.utils.FileUtil;
import frame.utils.TextUtil;

/**
 * desc:接题器的ViewModel
 */
public class QuickAnswerViewModel {
    private static final String TAG = "QuickAnswerViewModel";
    /**
     * volatile keeps the double-checked locking in getInstance from exposing a partly built
     * instance.
     */
    private static volatile QuickAnswerViewModel instance;
    public static QuickAnswerViewModel getInstance(){
        if (instance == null){
            synchronized (QuickAnswerViewModel.class){
                if (instance == null)
                    instance = new QuickAnswerViewModel();
            }
        }
        return instance;
    }

    private QuickAnswerViewModel(){
        mSendQuickHelper = new OnSendQuickHelper();
        mGetQuickHelper = new OnGetQuickHelper();
    }
    private OnSendQuickHelper mSendQuickHelper;
    private OnGetQuickHelper mGetQuickHelper;
    private long userId;
    private String userName;
    private String classroomId;


    /**
     * Also initialises QuickAnswerStuConfig with the classroom id; sendQuick later asks that
     * config for the temporary strokes path.
     */
    public void init(long userId,String userName,String classroomId){
        this.userId = userId;
        this.userName = userName;
        this.classroomId = classroomId;
        QuickAnswerStuConfig.init(classroomId);
    }

    public static boolean isPlayerQuick(){
        AppManager.getAppManager().currentActivity();
        return RoleJudgmentHelper.getInstance().isBaiFenYunApp();
    }

    private String getTaskId() {
        final QuickAnswerRequestEvent event = new QuickAnswerRequestEvent();
        AppManager.getAppManager().currentActivity().onMsgEvent("QuickAnswerRequestEvent", event);
        return event.getTaskId();
    }
    /**
     * With empty answerStrokes the answer is sent at once with a null strokes URL. Otherwise the
     * strokes are written to a temporary file and uploaded, and the answer is then sent with the
     * returned online URL. An upload failure is reported as a failed send, and every path ends in
     * doSendQuick.
     */
    public void sendQuick(final String answer, String answerStrokes, QuickAnswer quickAnswer){
        if (TextUtils.isEmpty(answerStrokes)){
            PlayerSendQuickTask.sendQuickAnswer(classroomId, quickAnswer.getDesktopId(), quickAnswer.getQuickAnswerId(), userId, null, userName, answer, (success, message, code) -> doSendQuick(success,message,quickAnswer));
        }else {
            // The file write and the upload start on Utils.mostExecutor instead of the calling
            // thread.
            Utils.mostExecutor.execute(() -> {
                String tempStrokesPath = QuickAnswerStuConfig.getTempStrokesPath();
                FileUtil.writeFile(tempStrokesPath, answerStrokes);
                QuickAnswerNetWork.getInstance().uploadFile(tempStrokesPath, new RequestCallBack.UploadListener() {
                    @Override
                    public void onSuccess(String tag, String msg, String onlineUrl, String... urls) {
                        PlayerSendQuickTask.sendQuickAnswer(classroomId, quickAnswer.getDesktopId(), quickAnswer.getQuickAnswerId(), userId, onlineUrl, userName, answer, (success, message, code) -> doSendQuick(success,message,quickAnswer));
                    }

                    @Override
                    public void onFailed(String tag, int code, String msg) {
                        doSendQuick(false,"上传笔迹失败！",quickAnswer);
                    }

                    @Override
                    public void onProgress(double v) {

                    }
                });
            });
        }
    }

    /**
     * True from the start of a getQuick request until its callback runs. start, close and clearAll
     * also reset it, so it can read false while a request is still in flight.
     */
    private boolean isInRequestGet;

    public boolean isInRequestGet() {
        return isInRequestGet;
    }

    /**
     * Does nothing when there is no StuRelation, leaving isInRequestGet unchanged and calling no
     * listener. Without a quickId the current quick answer for the desktop is fetched and isPause
     * is always passed on as false. With a quickId that quick answer is fetched and isPause is
     * passed through.
     */
    public void getQuick(boolean isStart,String quickId,boolean isPause){
        HLog.d(TAG,"getQuick: isStart: "+isStart+" quickId: "+quickId+" isPause: "+isPause);
        StuRelationManager.StuRelation stuRelation = StuRelationManager.getStuRelation();
        if (stuRelation != null) {
            isInRequestGet = true;
            if (TextUtil.isEmpty(quickId)){
                PlayerGetQuickTask.getQuickAnswer(classroomId,stuRelation.getCurrentDesktopId(),(success, message, quickAnswer) -> {
                    isInRequestGet = false;
                    doGetQuick(success,message,quickAnswer,isStart,false);
                });
            }else {
                GetQuickByIdTask.getQuickAnswerById(classroomId, stuRelation.getCurrentDesktopId(),quickId, (success, message, quickAnswer) -> {
                    isInRequestGet = false;
                    doGetQuick(success,message,quickAnswer,isStart,isPause);
                });
            }
        }
    }
    public void start(){
        isInRequestGet = false;
    }
    public void close(){
        isInRequestGet = false;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Drops all send and get listeners and the user context; userId reads 0 until init is called
     * again.
     */
    public void clearAll(){
        isInRequestGet = false;
        mSendQuickHelper.clearListenerList();
        mGetQuickHelper.clearListenerList();
        userId = 0;
        userName = null;
        classroomId = null;
    }
    /**
     * Listeners hear the send result first. 500 ms later, only if the send succeeded and the
     * QuickAnswer given to sendQuick holds no answer message for userId, the same quick answer is
     * fetched again by id with isStart and isPause false. That result reaches the get listeners
     * through doGetQuick.
     */
    public void doSendQuick(boolean isSuccess, String message,QuickAnswer current) {
        mSendQuickHelper.doSendQuick(isSuccess,message);
        Utils.sHandler.postDelayed(() -> {
            HLog.d(TAG,"doSendQuick: 发送成功 开始检测");
            if (isSuccess) {
                if (QuickAnswerUtil.getMyAnswerMsg(current, userId) == null) {
                    HLog.d(TAG, ": 发送成功，且当前消息里面没有自己的内容");
                    QuickAnswerViewModel.getInstance().getQuick(false, current.getQuickAnswerId(), false);
                }
            }
        },500);
    }

    public void addSendQuickListener(OnSendQuickHelper.OnSendQuickListener listener){
        mSendQuickHelper.addSendQuickListener(listener);
    }
    public void removeSendQuickListener(OnSendQuickHelper.OnSendQuickListener listener){
        mSendQuickHelper.removeSendQuickListener(listener);
    }
    /**
     * Single entry point for fetch results from both getQuick branches, including the refetch
     * started by doSendQuick.
     */
    public void doGetQuick(boolean isSuccess, String message, QuickAnswer quickAnswer,boolean isStart,boolean isPause) {
        mGetQuickHelper.doGetQuick(isSuccess, message, quickAnswer,isStart,isPause);
    }

    public void addGetQuickListener(OnGetQuickHelper.OnGetQuickListener listener){
        mGetQuickHelper.addGetQuickListener(listener);
    }
    public void removeGetQuickListener(OnGetQuickHelper.OnGetQuickListener listener){
        mGetQuickHelper.removeGetQuickListener(listener);
    }
}
