/*
 * Coordinates recording of micro-lessons for one classroom. init wires up a restore store, a
 * finish broadcast receiver, the playback manager, an assist helper and an activity-destroy hook,
 * and builds a per-classroom storage directory. A recording starts from a picture (startPicRecord)
 * or from the desktop (startDeskRecord), and each sets the shared isAddToImg flag. endRecord and
 * the upload callbacks later read that flag, or the restored entity's tag, to choose between two
 * routes: giving the uploaded file to the current screen's listener, or creating a desktop task.
 * Listeners are kept per activity class name, and clearAll undoes init.
 */
package com.xh.microclass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ftp.FtpManager;
import com.xh.microclass.assist.RecordAssist;
import com.xh.microclass.mp4.RecordMp4Manager;
import com.xh.microclass.receiver.RecordFinishReceiver;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.microclass.restore.strategy.OnRecordClassHelper;
import com.xh.requestbean.CreateResRequestBean;

import frame.listener.ActivityLifecycleCallbacksAdapter;
import frame.toast.UnifiedToast;
import frame.utils.BitmapUtil;
import frame.utils.FileSizeUtil;
import frame.utils.FileUtil;
import frame.utils.MemInfoUtil;
import frame.utils.UuidUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 录微课管理者
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    public static final String RECORD_TEMP = "record";
    public static final String IMG_TEMP = "img_temp";
    public static final String PLAY_RECORD_FILE_NAME = "play_record_temp.txt";
    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile RecordManager sRecordManager;

    /**
     * Keyed by the activity's simple class name, so every instance of one activity class shares a
     * single slot. Created lazily in addOnRecordListener and set to null by clearAll.
     */
    private Map<String, OnRecordListener> onRecordListenerMap;

    private long userId;
    private String classroomId;
    private RecordAssist mRecordAssist;
    /**
     * Set to true by init and to false by clearAll; setDeskId reads it to decide whether init has
     * to run again.
     */
    private boolean initSuccess;

    private String mFileBasePath;     //文件路径
    private Application mApplication;
    /**
     * True when the current recording started from a picture, false for the desktop route.
     * endRecord and the sendToNet callbacks read it when they run, not when the upload began, so a
     * later start call changes where a pending result goes.
     */
    private boolean isAddToImg;       //生成本地图片和同轮播一起上台

    private RecordFinishReceiver recordFinishReceiver;

    /**
     * Registered on the Application in init and removed in clearAll; it forwards each activity
     * destruction to the current assist helper, if there is one.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mRecordAssist != null){
                mRecordAssist.onActivityDestroy(activity);
            }
        }
    };

    /**
     * Lazily creates the single instance. The inner null check stops two threads that both passed
     * the first check from each building their own instance.
     */
    public static RecordManager getInstance(){
        if (sRecordManager == null){
            synchronized (RecordManager.class){
                if (sRecordManager == null){
                    sRecordManager = new RecordManager();
                }
            }
        }
        return sRecordManager;
    }

    private RecordManager() {}

    /**
     * 初始化
     */
    public void init(Activity activity,long userId,String classroomId){
        this.initSuccess = true;
        this.classroomId = classroomId;
        this.userId = userId;
        // Scopes the restore store to this classroom; endRecord, setDeskId and the task callbacks
        // all use that store afterwards.
        MicroClassRestoreManager.newInstance().init(classroomId);

        // Unregisters the receiver from an earlier init, so repeated init calls (setDeskId with
        // isFromForce) keep only one receiver registered.
        if (recordFinishReceiver != null) {
            recordFinishReceiver.unregisterReceiver(Utils.getContext());
        }
        recordFinishReceiver = new RecordFinishReceiver();
        IntentFilter intentFilter = new IntentFilter(RecordFinishReceiver.RECORD_RECEIVER_ACTION);
        recordFinishReceiver.registerReceiver(Utils.getContext(), intentFilter);

        //初始化微课播放
        RecordPlayManager.getInstance().init(classroomId);

        mRecordAssist = new RecordAssist(classroomId,userId);
        // For example, classroomId "42" gives "<base>/record_42". RecordPlayManager builds the
        // same directory, so snapshots and play record files end up side by side.
        mFileBasePath = FilePathUtil.getZalneRexFileBasePath() + File.separator + "record_"
                + classroomId;
        // 初始化录制文件目录
        FileUtil.initHideDirectory(mFileBasePath);
        Log.d(TAG, "init: mFileBasePath = " + mFileBasePath);

        // Drops the callback from the previous Application before registering it again, so each
        // activity destruction is forwarded only once.
        if (mApplication != null){
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        mApplication = activity.getApplication();
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        RecordMp4Manager.getInstance().init(activity);
    }

    /**
     * 开始录制图片
     */
    public void startPicRecord(Activity activity, String cwpPath, String cwpUrl, int type, String filePath, int pageNum, long duration, int taskType){
        isAddToImg = true;
        if (mRecordAssist != null){
            // A non-empty snapshot path from toRecordGet starts the crop flow on that image. A
            // null path, meaning no listener or no bitmap, enters recording at once with an empty
            // path.
            String recordLesson = RecordManager.getInstance().toRecordGet(activity);
            if (!TextUtils.isEmpty(recordLesson)) {
                mRecordAssist.cropEnter(activity, recordLesson, false, cwpPath, cwpUrl, type, filePath, pageNum, duration, taskType);
            } else {
                mRecordAssist.enterImmediate(activity, "", false, cwpPath, cwpUrl, type, filePath, pageNum, duration, taskType);
            }
        }
    }

    /**
     * 开始录制桌面
     */
    public void startDeskRecord(){
        // Free SD space is converted with formatFileSize, and the check below reads the result as
        // megabytes. For example, 400 triggers the warning, while exactly 500 does not, because
        // the comparison is strict.
        double remainMb = FileSizeUtil.formatFileSize(MemInfoUtil.getAvailableSDMemorySize(), 3);
        Log.d(TAG, "startDeskRecord: remainMb: " +  remainMb);
        String tip = null;
        if (remainMb  < 500){
            tip = "请注意，您的平板可用内存已小于500Mb！";
        }

        BaseActivity activity = AppManager.getAppManager().currentActivity();
        isAddToImg = false;
        if (mRecordAssist != null){
            // A null tip shows the dialog with no low-storage warning. The current mp4 permission
            // state and the label "desktop" are passed on to the assist.
            mRecordAssist.showDefaultTipDialog(activity,tip, RecordMp4Manager.getInstance().hasMp4Permission(),"桌面");
        }
    }

    /**
     * 微课预览
     */
    public boolean previewRecord(Context context, boolean isLocal, String videoUrl){
        // Returns true whenever playback is handled or blocked, so the caller does nothing more.
        // Outside the role checked by isYunKeTangApp, playback is refused with a toast while a
        // class is in progress.
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp() && UpClassStateHelper.isUpClass()) {
            ToastUtils.showShortSafe("上课中暂不能播放微课!");
            return true;
        }
        // The restore strategy gets the first chance to play; if it returns true, it has consumed
        // the request.
        if (OnRecordClassHelper.getInstance().doMicroClassPlay(videoUrl,isLocal)){
            return true;
        }
        // Falls through to RecordPlayManager without a createTime, so no play record file is
        // created for this preview.
        return RecordPlayManager.getInstance().previewRecord(context, isLocal, videoUrl);
    }

    /**
     * 在桌面轮播直接按钮
     */
    public void insertAndUpLoadResource(String fileUrl, String fileName, int time){
        // Creates a restore record under a new UUID at the default viewpager position, passing
        // whether that position is 0. The callback then writes the name and time into the entity
        // and posts the upload to the main handler. isAddToImg is cleared before the post, so
        // sendToNet takes the desktop task route.
        MicroClassRestoreManager microClassRestoreManager = MicroClassRestoreManager.newInstance();
        microClassRestoreManager.addRestoreAndReturnJson(UuidUtil.genUUID(), ""
                , ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition()
                , ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0, fileUrl, 1, 0L, 0, json -> {
                    MicroRestoreEntity restoreBean = microClassRestoreManager.updateRecordLesson(fileName, "", time, json);
                    isAddToImg = false;
                    Utils.sHandler.post(() -> sendToNet(AppManager.getAppManager().currentActivity(),restoreBean));
                });
    }

    /**
     * 创建微课
     */
    public void endRecord(String cwpUrl, String fileName, int time, String mp4Url){
        MicroClassRestoreManager microClassRestoreManager = MicroClassRestoreManager.newInstance();
        // Writes the finish data into the stored entity. The returned entity's version, class, tag
        // and paths decide the route below.
        MicroRestoreEntity restoreBean = microClassRestoreManager.updateRecordLesson(cwpUrl,fileName,time,mp4Url);
        //isCurrentClass为false时班级已经切换，不再处理
        if (!restoreBean.isOldVersion()){
            if (!restoreBean.isCurrentClass()) {
                return;
            }else {
                isAddToImg = (restoreBean.getTag() != 1);
            }
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // On the picture route, the upload only starts when the current activity's class has a
        // listener registered; otherwise nothing is sent.
        if (isAddToImg){
            OnRecordListener onRecordListener = getRecordListener(activity);
            if (onRecordListener != null){
                sendToNet(activity,restoreBean);
            }
        }else {
            dealDeskTaskIfRestore(activity, restoreBean);
        }
    }

    /**
     * 处理是否重启刷新桌面轮播
     */
    private void dealDeskTaskIfRestore(BaseActivity activity, MicroRestoreEntity restoreBean) {
        // A non-restored entity goes through the name dialog. A restored one is only queued when
        // it has an mp4, and a restored entity without an mp4 is left untouched here.
        if (!MicroClassRestoreManager.newInstance().isRestore(restoreBean)){
            //同一个课堂，应用未被杀死，去判断是否有mp4进行创建微课
            HLog.i(TAG,"同一个课堂，应用未被杀死，去判断是否有mp4进行创建微课");
            // The name chosen in the dialog is used for both branches: it goes to the mp4 queue,
            // or it renames the entity and its restore row before the plain upload.
            mRecordAssist.showNameDialog(activity, restoreBean.getName(), name -> {
                if (!TextUtils.isEmpty(restoreBean.getMp4Path())) {
                    //有mp4加入list中
                    RecordMp4Manager.getInstance().addVideoPath(restoreBean.getFilePath(), restoreBean.getMp4Path(), name, restoreBean.getTime(), true);
                    // The restore row is removed once the mp4 is queued with RecordMp4Manager,
                    // which then owns the entry; the micro-class dialog is shown after that.
                    deleteRestoreDb(restoreBean);
                    RecordMp4Manager.getInstance().showMicroClassDialog(activity);
                } else {
                    //普通轮播
                    restoreBean.setName(name);//重新命名
                    MicroClassRestoreManager.newInstance().updateName(restoreBean.getBussinessId(), name);
                    sendToNet(activity,restoreBean);
                }
            });
        } else if (!TextUtils.isEmpty(restoreBean.getMp4Path())){
            //有重启并且接受广播是同一个课堂且mp4不为空，那么加入里面去
            HLog.i(TAG,"有重启并且接受广播是同一个课堂且mp4不为空，那么加入里面去");
            // Same as the mp4 branch above, but it keeps the stored name, passes false instead of
            // true and shows no dialog.
            RecordMp4Manager.getInstance().addVideoPath(restoreBean.getFilePath(), restoreBean.getMp4Path(), restoreBean.getName(), restoreBean.getTime(), false);
            deleteRestoreDb(restoreBean);
        }
    }

    /**
     * Deletes the restore row with both flags false. sendToDeskTaskNotMp4 passes true as the first
     * flag after a task succeeds.
     */
    private void deleteRestoreDb(MicroRestoreEntity restoreBean) {
        //清除数据库
        MicroClassRestoreManager.newInstance().deleteRestoreBean(restoreBean,false,false);
    }

    /**
     * 微课重新发送
     * @param filePath
     * @param fileUrl
     */
    public void reSendToNet(Activity activity, String filePath, String fileUrl){
        // The listener is looked up once, before any upload, so the result reaches the listener
        // registered when the resend began. A known URL is reported at once. Otherwise the file is
        // uploaded, a success reports the response as the URL and a failure reports null. If both
        // values are empty, nothing happens.
        OnRecordListener onRecordListener = getRecordListener(activity);
        if (!TextUtils.isEmpty(fileUrl)){
            if (onRecordListener != null){
                onRecordListener.onReSend(filePath,fileUrl);
            }
        }else {
            if (!TextUtils.isEmpty(filePath)){
                CommonDialogHelper.getInstance().showProgress(false);
                HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", filePath, new RequestCallBack.UploadListener() {
                    @Override
                    public void onProgress(double progress) {

                    }

                    @Override
                    public void onSuccess(String requestUrl, String interfaceNo, String response, String... url) {
                        CommonDialogHelper.getInstance().hideProgress();
                        //将文件存储到share目录下
                        FtpManager.getInstance().justCopyFile(RECORD_TEMP,filePath,response);
                        if (onRecordListener != null){
                            onRecordListener.onReSend(filePath,response);
                        }
                    }

                    @Override
                    public void onFailed(String requestUrl, int code, String errMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (onRecordListener != null){
                            onRecordListener.onReSend(filePath,null);
                        }
                    }
                });
            }
        }
    }

    /**
     * 将录微课上传到网盘之后cwpUrl,mp4上传到服务器之后的videoUrl放入逻辑中
     */
    private void sendToNet(Activity activity, MicroRestoreEntity restoreBean) {
        // The stored long time is cast to int for the listener callbacks.
        String filePath = restoreBean.getFilePath();
        int time = (int) restoreBean.getTime();
        OnRecordListener onRecordListener = getRecordListener(activity);
        // Without a network, the picture route reports a null URL so the screen can continue,
        // while the desktop route only shows a toast. Neither route shows the progress dialog.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            if (isAddToImg){
                if (onRecordListener != null){
                    onRecordListener.onResult(filePath,null,time);
                }
            }else {
                ToastUtils.showShort("暂无网络");
            }
            return;
        }

        CommonDialogHelper.getInstance().showProgress(false);
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", filePath, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(String requestUrl, String interfaceNo, String response, String... url) {

                // On the desktop route, the response becomes the entity's file URL, and the
                // progress dialog stays visible until task creation finishes.
                if (!isAddToImg){
                    //创建任务
                    restoreBean.setFileUrl(response);
                    sendToDeskTaskNotMp4(restoreBean);
                }else {
                    //将文件存储到share目录下
                    FtpManager.getInstance().justCopyFile(RECORD_TEMP,filePath,response);
                    // Hiding is posted to the main handler because the upload callback may not run
                    // on the main thread.
                    Utils.sHandler.post(() -> CommonDialogHelper.getInstance().hideProgress());
                    // The listener is looked up again on success, so the current registration for
                    // that activity class receives the result. The failure branch uses the one
                    // captured before the upload.
                    OnRecordListener currentListener = getRecordListener(activity);
                    if (currentListener != null){
                        currentListener.onResult(filePath,response,time);
                    }
                }

            }

            @Override
            public void onFailed(String requestUrl, int code, String errMsg) {
                // On the desktop route, a failure only hides the progress dialog and reports
                // nothing to a listener.
                Utils.sHandler.post(() -> CommonDialogHelper.getInstance().hideProgress());
                if (isAddToImg){
                    if (onRecordListener != null){
                        onRecordListener.onResult(filePath,null,time);
                    }
                }
            }
        });
    }

    /**
     * 生成桌面任务含mp4链接
     * @param mediaTime
     * @param cwpUrl
     * @param videoUrl
     * @param fileName
     */
    public void sendToDeskTaskContainMp4(long mediaTime, String path, String cwpUrl, String videoUrl, String fileName,OnSendDeskListener... deskListener){
        // Builds a resource request for the classroom, the desktop at the current viewpager
        // position and the current user, with both the cwp and video URLs and type 1, then creates
        // a task of kind 10. Only the first listener in the varargs is notified.
        Log.d(TAG, "sendToDeskTask: cwpPath: " + path + " cwpUrl: " + cwpUrl + " videoUrl: " + videoUrl + " title: " + fileName);
        CreateResRequestBean createResRequestBean = new CreateResRequestBean();
        createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        createResRequestBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        createResRequestBean.setFileName(fileName);
        createResRequestBean.setSourceId("");
        createResRequestBean.setMediaTime(mediaTime);
        createResRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        createResRequestBean.setCwpUrl(cwpUrl);
        createResRequestBean.setVideoUrl(videoUrl);
        createResRequestBean.setType(1);
        CreateTaskHelper.getInstance().createTask(10, createResRequestBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail bean) {
                // Varargs is an empty array, not null, when no listener is given, so the length
                // check is what skips the call.
                if (deskListener != null && deskListener.length > 0){
                    deskListener[0].onResult(true,"发送任务成功");
                }
                Utils.sHandler.post(() -> CommonDialogHelper.getInstance().hideProgress());
                // Only a non-null task detail leads to copying the text file into the share
                // directory and recording the resource under the task's sourceId.
                if (bean != null){
                    //将文本文件存储到share目录下
                    String shareFilePath = FtpManager.getInstance().copyToShareDir("ztktv4_resource", path, cwpUrl);
                    ResourceInfoDaoHelper.getInstance().insertResource(bean.getSourceId(), cwpUrl, shareFilePath, fileName);
                }
            }

            @Override
            public void createTaskFailed(int errorType, String msg) {
                if (deskListener != null && deskListener.length > 0){
                    deskListener[0].onResult(false,"发送任务失败");
                }
                // On failure the progress dialog is hidden directly rather than posted, and the
                // server message is shown as an error.
                CommonDialogHelper.getInstance().hideProgress();
                UnifiedToast.showError(msg);
            }
        });

    }

    /**
     * 生成桌面任务不含mp4
     */
    private void sendToDeskTaskNotMp4(MicroRestoreEntity restoreBean){
        // Same request as the mp4 variant but with no video URL. The cwp URL is the upload
        // response that sendToNet stored in the entity.
        String path = restoreBean.getFilePath();
        CreateResRequestBean createResRequestBean = new CreateResRequestBean();
        createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        createResRequestBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        createResRequestBean.setFileName(restoreBean.getName());
        createResRequestBean.setSourceId("");
        createResRequestBean.setMediaTime(restoreBean.getTime());
        createResRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        createResRequestBean.setCwpUrl(restoreBean.getFileUrl());
        createResRequestBean.setType(1);
        CreateTaskHelper.getInstance().createTask(10, createResRequestBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail bean) {
                // Only the UI work is posted to the main handler; the file copy and the database
                // insert run on the callback's thread.
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (mRecordAssist != null){
                        mRecordAssist.dismissEditDialog();
                    }
                });
                //将文本文件存储到share目录下
                String shareFilePath = FtpManager.getInstance().justCopyFile(RECORD_TEMP,path,restoreBean.getFileUrl());
                if (bean != null) {
                    ResourceInfoDaoHelper.getInstance().insertResource(bean.getSourceId(), restoreBean.getFileUrl(), shareFilePath, restoreBean.getName());
                }
                //成功清除数据库
                MicroClassRestoreManager.newInstance().deleteRestoreBean(restoreBean,true,false);
            }

            @Override
            public void createTaskFailed(int errorType, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                UnifiedToast.showError(msg);
            }
        });
    }

    /**
     * 资源清理
     */
    public void clearAll(){
        // initSuccess is reset here, so after clearAll the next setDeskId runs init again.
        initSuccess = false;
        // Releases the mp4 manager and the restore store first, then this class's registrations,
        // then the playback manager.
        RecordMp4Manager.getInstance().clearAll();
        MicroClassRestoreManager.newInstance().clearAll();
        if (mApplication != null){
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        mApplication = null;

        if (recordFinishReceiver != null) {
            recordFinishReceiver.unregisterReceiver(Utils.getContext());
        }

        recordFinishReceiver = null;
        mRecordAssist = null;
        if (onRecordListenerMap != null){
            onRecordListenerMap.clear();
        }
        // Setting the map to null is harmless, because addOnRecordListener recreates it and the
        // lookups check for null.
        onRecordListenerMap = null;
        RecordPlayManager.getInstance().clearAll();
    }

    /**
     * 取出录制文件的Bitmap转成String传递出
     */
    public String toRecordGet(Activity activity){
        // Saves the listener's current bitmap as img_temp.jpg at quality 100 in the classroom
        // directory, replacing the previous snapshot, and returns its path. It returns null when
        // there is no activity, no listener or no bitmap.
        if (activity != null){
            OnRecordListener onRecordListener = getRecordListener(activity);
            if (onRecordListener != null){
                Bitmap lastBitmap = onRecordListener.onGetImg();
                if (lastBitmap != null) {
                    BitmapUtil.saveBitmapFile(lastBitmap , mFileBasePath, IMG_TEMP + ".jpg", 100);
                    return mFileBasePath + File.separator + IMG_TEMP + ".jpg";
                }
            }
        }
        return null;
    }

    /**
     * 录微课回调
     */
    public interface OnRecordListener{
        /**
         * cwpUrl is null when there is no network or the upload fails, so implementations must
         * handle a missing URL.
         */
        void onResult(String cwpFilePath,String cwpUrl,int time);//录微课成功
        void onReSend(String cwpFilePath, String cwpUrl); //录微课重新发送返回cwpUrl
        Bitmap onGetImg();   //获取原图
        boolean canGetImg(); //是否支持录微课
    }

    /**
     * Returns null for a null activity or when no listener map exists yet.
     */
    private OnRecordListener getRecordListener(Activity activity){
        if (activity == null){
            return null;
        }
        String key = activity.getClass().getSimpleName();
        return onRecordListenerMap != null ? onRecordListenerMap.get(key) : null;
    }

    public void addOnRecordListener(Activity activity, OnRecordListener onRecordListener){
        String key = activity.getClass().getSimpleName();
        if (onRecordListenerMap == null){
            onRecordListenerMap = new HashMap<>();
        }
        // The first listener for a class name wins; later adds for the same name are ignored until
        // removeOnRecordListener runs. A null listener is ignored, although the map is still
        // created.
        if (onRecordListener != null && !onRecordListenerMap.keySet().contains(key)){
            onRecordListenerMap.put(key,onRecordListener);
        }

    }

    /**
     * Removal is by class name, so any instance of that activity class removes the shared entry.
     */
    public void removeOnRecordListener(Activity activity){
        String key = activity.getClass().getSimpleName();
        if (onRecordListenerMap != null){
            onRecordListenerMap.remove(key);
        }
    }

    public void setDeskId(BaseActivity activity, String desktopId, String desktopName, boolean isFromForce) {
        // init runs again when it has not yet succeeded or when forced. The classroom and user
        // then come from ClassRoomConfig, not from the caller.
        if (!initSuccess || isFromForce){
            String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
            init(activity,ClassRoomConfig.getInstance().getUserId(),classRoomId);
        }
        MicroClassRestoreManager.newInstance().setDeskId(desktopId,desktopName);
    }

    /**
     * Renames the restore record matching the business id.
     */
    public void updateName(String businessId, String fileName){
        MicroClassRestoreManager.newInstance().updateName(businessId,fileName);
    }

    public RecordAssist getRecordAssist() {
        return mRecordAssist;
    }

    /**
     * 发送到桌面轮播回调
     */
    public interface OnSendDeskListener{
        /**
         * isSuccess tells whether the desktop task was created, and msg is a short status text.
         */
        void onResult(boolean isSuccess,String msg);
    }
}
