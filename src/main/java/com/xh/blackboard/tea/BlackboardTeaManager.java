/*
 * Coordinates the teacher's blackboard lifecycle as a process-wide singleton. init sets the status
 * to CLOSE and registers a class-state listener and a socket-message listener. clearAll removes
 * those two along with all status and page-change listeners. start moves CLOSE to PREPARE, may
 * auto-upload cached notes, asks TeaBoardViewModel to prepare, then opens TeaBlackboardActivity
 * and moves to DOING, or returns to CLOSE on failure. close hands shutdown to the page-change
 * listeners, and every status change goes through doBlackboardStatus so listeners track the field.
 */
package com.xh.blackboard.tea;

import android.content.Intent;
import android.graphics.Bitmap;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.task.BlackErrorUploadHelper;
import com.xh.blackboard.tea.ui.TeaBlackboardActivity;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.comm.utils.ImageUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewUtils;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;

import frame.toast.UnifiedToast;
import frame.utils.MLog;
import frame.utils.TextUtil;

import java.util.List;

public class BlackboardTeaManager {

    private static final String TAG = "BlackboardTeaManager";
    public static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * The code moves through CLOSE → PREPARE → DOING, or back to CLOSE on failure; close() returns
     * either PREPARE or DOING to CLOSE.
     */
    public final static int STATUS_CLOSE = 0x01;//关闭
    public final static int STATUS_DOING = 0x02;//已经打开
    public final static int STATUS_PREPARE = 0x03;//准备打开,正在请求数据

    /**
     * volatile keeps the double-checked locking in getInstance from publishing a half-built
     * instance to another thread.
     */
    private static volatile BlackboardTeaManager instance = null;
    private int status;//黑板状态，参考STATUS_CLOSE、STATUS_DOING等
    private boolean isClassDoing;//是否上课中
    private OnBlackboardStatusHelper mBlackboardStatusHelper;
    private OnPageChangeHelper mPageChangeHelper;

    public static BlackboardTeaManager getInstance() {
        if (instance == null) {
            synchronized (BlackboardTeaManager.class) {
                if (instance == null) {
                    instance = new BlackboardTeaManager();
                }
            }
        }
        return instance;
    }

    private BlackboardTeaManager() {
        mBlackboardStatusHelper = new OnBlackboardStatusHelper();
        mPageChangeHelper = new OnPageChangeHelper();
    }

    /**
     * Must run before start: until then status is 0, which matches none of the constants, so start
     * would do nothing.
     */
    public void init() {
        status = STATUS_CLOSE;
        UpClassStateHelper.addUpStateChangeListener(mClassStatusListener);
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 上下课事件
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = upState -> {
        // Closes only a board opened outside class (isClassDoing false, captured in start) once
        // class begins; a board opened during class survives the event.
        if (!isClassDoing && UpClassStateHelper.isUpClass()) {
            MLog.d(PARENT_TAG, TAG, "mClassStatusListener: 之前为非上课状态，当前切换到上课状态，检测下是否需要关闭非上课下的黑板");
            close();
        }
    };
    /**
     * 收到简版app通知开启黑板指令，如果带有联网文件路径，则下载，否则直接无背景打开。
     */
    private MessageHandleForWwzHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        boolean consumed = false;
        // Returns true only for the blackboard-open type, and marks it consumed at once even
        // though the image loads asynchronously afterwards.
        if (message.getType() == ISocketCode.CODE_SIMPLE_APP_SEND_BLACK_BOARD_MSG) {
            String onlineUrl = message.getData();
            HLog.d(TAG, "接收到简版app打开黑的板指令: " + onlineUrl);
            // An empty URL opens a board with no background. Otherwise the image is saved as WEBP
            // under a path derived from the URL, and the board starts on the main thread only if
            // the save succeeds; a failed load or save opens nothing.
            if (TextUtil.isEmpty(onlineUrl)) {
                ViewUtils.runOnMain(() -> getInstance().start(""));
            } else {
                SmartGlideUtil.getInstance().loadImage(onlineUrl, new ILoadResultObserver() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, Object... values) {
                        final String filePath = FilePathUtil.getFilePathWithFileName(onlineUrl);
                        if (ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.WEBP)) {
                            ViewUtils.runOnMain(() -> {
                                getInstance().start(filePath);
                            });
                        }
                    }

                    @Override
                    public void onLoadFailed(String errorMsg) {
                    }
                });
            }
            consumed = true;
        }
        return consumed;
    };


    /**
     * 启动黑板功能
     */
    public void start(String imagePath) {
        MLog.d(PARENT_TAG, TAG, "phoenix start: status: " + status + " imagePath=" + imagePath);

        // A call during PREPARE or DOING is ignored, so a second start cannot race the first while
        // data is still being requested.
        if (status == STATUS_CLOSE) {
            //数据请求中
            doBlackboardStatus(STATUS_PREPARE);

            final BaseActivity activity = AppManager.getAppManager().currentActivity();
            isClassDoing = SignTipTeaManager.getInstance().isClassDoing();
            TeaBoardSendViewModel.getInstance().setInfo(isClassDoing, true);

            CommonDialogHelper.getInstance().showProgress(false);

            // Notes cached from an earlier failed upload are offered for upload first, and the
            // cache file is cleared in the completion callback just before the board starts; a
            // null cache starts at once.
            List<BlackboardBean> blackboardBeans = BlackErrorUploadHelper.INSTANCE.readErrorCache();
            if (blackboardBeans != null) {
                TeaBoardViewModel.INSTANCE.checkToAutoUpload(blackboardBeans, new Runnable() {
                    @Override
                    public void run() {
                        BlackErrorUploadHelper.INSTANCE.clearErrorCacheFile();
                        startTeaBoard(activity, imagePath);
                    }
                });
            } else {
                startTeaBoard(activity, imagePath);
            }
        }
    }

    private void startTeaBoard(BaseActivity activity, String imagePath) {
        // The view model is told whether an image path was given. The path is passed on only if it
        // reports hasBackgroundImg, so without a background a plain board opens.
        TeaBoardViewModel.INSTANCE.start(activity, !TextUtil.isEmpty(imagePath), (isSuccess, hasBackgroundImg, msg) -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (isSuccess) {
                //重置最近一次同步任务id
                ClassRoomConfig.getInstance().setLastSynTaskId("");
                if (isClassDoing) {
                    //上课中通知开启黑板操作记录
                    ContextMessage.sendMsg("tea_black_open_record_last_syn_task", "");
                }
                openVoice();
                //监测并显示首页存在感
                ContextMessage.sendMsg("prepare_existence_syn", "");

                //再进黑板界面
                startBoardActivity(isClassDoing, !hasBackgroundImg?"":imagePath);
                // DOING is set only after the activity is launched; the failure branch shows the
                // message and returns to CLOSE so start can be tried again.
                doBlackboardStatus(STATUS_DOING);
            } else {
                UnifiedToast.showMsg(msg);
                doBlackboardStatus(STATUS_CLOSE);
            }
        });
    }

    /**
     * 开启录音，判断是否开启录音功能，没有直接开启，只有开启了按钮但是没有开启的时候，变成开启状态。
     */
    private void openVoice() {
        if (UpClassStateHelper.isUpClass()) {
            //1.语音开关是否开启
            boolean isOpen = SignTeaVoiceManager.getInstance().isVoiceOpen();
            //语音是否被用户主动关闭
            boolean isActive = SignTeaVoiceManager.getInstance().isCloseByUser();
            //不是主动关闭放开录音或者之前没有开启然后开启录音。
            MLog.d(PARENT_TAG, TAG, "isOpen: " + isOpen + "isActive:" + isActive);
            // Voice starts only in class, when it is off and was not switched off by the user:
            // isOpen=false with isCloseByUser=false starts it, while isCloseByUser=true leaves it
            // off.
            if (!isActive && !isOpen) {
                SignTeaVoiceManager.getInstance().startVoice();
            }
        }
    }

    /**
     * 关闭黑板功能
     */
    public void close() {
        MLog.d(PARENT_TAG, TAG, "close: status: " + status);
        // An open or preparing board drops to CLOSE first, and the view model closes only once the
        // page-change listeners call back; an already closed board gets a forced close instead.
        if (status != STATUS_CLOSE) {
            doBlackboardStatus(STATUS_CLOSE);
            doClose(() -> TeaBoardViewModel.INSTANCE.close());
        } else {
            doForceClose();
        }
    }

    /**
     * 检查是否有需要自动上传的笔记。
     */
    public void checkToAutoUpload(){
        HLog.d(TAG, "phoenix close: checkToAutoUpload 收到退联时保存笔记检验是否有需要自动上传的");
        TeaBoardViewModel.INSTANCE.checkToAutoUpload();
    }
    public int getStatus() {
        return status;
    }

    /**
     * Undoes init and also drops all status and page-change listeners, so init must run again
     * before messages or class changes are handled.
     */
    public void clearAll() {
        //关闭socket消息监听
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        //删除黑板视图监听
        mPageChangeHelper.clearListenerList();
        TeaBoardViewModel.INSTANCE.clearAll();
        //删除黑板状态监听
        mBlackboardStatusHelper.clearListenerList();
        UpClassStateHelper.removeUpStateChangeListener(mClassStatusListener);
    }

    /**
     * 启动老师黑板
     *
     * @param isClassDoing 是否是上课中
     */
    private void startBoardActivity(boolean isClassDoing, String imagePath) {

        // Uses the activity current when the view model reports success, which can differ from the
        // one captured in start.
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        Intent intent = new Intent(currentActivity, TeaBlackboardActivity.class);
        intent.putExtra("IS_CLASS_DOING_TAG", isClassDoing);
        intent.putExtra("imagePath", imagePath);
        currentActivity.startActivity(intent);
    }

    //=====================黑板状态事件监听相关方法及实现类===========================

    /**
     * 修改黑板状态并通知所有监听
     *
     * @param status 黑板状态，参考STATUS_CLOSE、STATUS_DOING等
     */
    public void doBlackboardStatus(int status) {
        // The field is written before listeners are notified, so a listener calling getStatus sees
        // the new value.
        this.status = status;
        mBlackboardStatusHelper.doBlackboardStatus(status);
    }

    public void addBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener onBlackboardStatusListener) {
        mBlackboardStatusHelper.addBlackboardStatusListener(onBlackboardStatusListener);
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener onBlackboardStatusListener) {
        mBlackboardStatusHelper.removeBlackboardStatusListener(onBlackboardStatusListener);
    }

    //=====================黑板切换事件监听相关方法及实现类===========================

    /**
     * 告知关闭黑板对象,可以做黑板关闭之前的必要处理，处理完毕后，回调通知可以关闭黑板了（如：强制提醒上传笔记/保存笔记）
     */
    public void doClose(Runnable closeCallBack) {
        mPageChangeHelper.doClose(closeCallBack);
    }

    //强制关闭
    public void doForceClose() {
        mPageChangeHelper.doForceClose();
    }

    /**
     * 当前黑板视图切换监听
     */
    public void addPageChangeListener(OnPageChangeHelper.OnPageChangeListener listener) {

        mPageChangeHelper.addPageChangeListener(listener);
    }

    public void removePageChangeListener(OnPageChangeHelper.OnPageChangeListener listener) {
        mPageChangeHelper.removePageChangeListener(listener);
    }

}
