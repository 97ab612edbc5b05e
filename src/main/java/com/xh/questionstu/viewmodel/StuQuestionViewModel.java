/*
 * Holds the student's identity, classroom and question config (can send, open, limit count) as a
 * singleton, and starts up the module. init() reads the student and classroom from
 * StudentClassRoomConfig, prepares QuesNoteConfig and QuesStuDataModel, loads the stored config,
 * subscribes to IM config messages, and then initializes StuQuesMyViewModel and
 * StuQuesOpenViewModel, which read userId and classroomId from here. Config from IM or from list
 * responses goes through doConfigChange, which stores it per user and classroom and notifies
 * listeners. clearAll() tears down the tasks, both list view models, the data model and this
 * class's listeners.
 */
package com.xh.questionstu.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.questionstu.data.QuesStuDataModel;
import com.xh.questionstu.viewmodel.config.QuesNoteConfig;
import com.xh.questionstu.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questionstu.viewmodel.task.DownPaintTask;
import com.xh.questionstu.viewmodel.task.DownSmallClassTask;
import com.xh.questionstu.viewmodel.task.GetQuesNoteTask;
import com.xh.questionstu.viewmodel.task.SendQuesNoteTask;

import frame.listener.OnNormalResultHelper;
import frame.utils.FileUtil;

import java.io.File;

public class StuQuestionViewModel {

    private static volatile StuQuestionViewModel instance;

    // 配置相关
    private String classroomId;
    /**
     * Zero until init() reads it from the classroom config.
     */
    private long userId;
    private String userName;
    /**
     * Read by StuQuesOpenViewModel to decide whether IM questions raise the red dot.
     */
    private boolean isCanSend;
    private boolean isOpen;
    private int limitNum;

    private OnConfigChangeHelper mConfigChangeHelper = new OnConfigChangeHelper();
    private OnNormalResultHelper mGetResultHelper = new OnNormalResultHelper();

    public static StuQuestionViewModel getInstance() {
        if (instance == null) {
            synchronized (StuQuestionViewModel.class) {
                if (instance == null) {
                    instance = new StuQuestionViewModel();
                }
            }
        }

        return instance;
    }

    private StuQuestionViewModel() {

    }

    /**
     * Order matters: QuesNoteConfig must know the classroom before its file base path is handed to
     * QuesStuDataModel, and the two list view models come last because they read identity from
     * here and cached lists from the data model.
     */
    public void init() {
        Context context = Utils.getContext();
        userId = StudentClassRoomConfig.getInstance().getStudentId();
        userName = StudentClassRoomConfig.getInstance().getNickName();
        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        QuesNoteConfig.init(classroomId);
        QuesStuDataModel.getInstance().init(context, userId, classroomId, QuesNoteConfig.getFileBasePath());
        initConfig();
        initListener();

        StuQuesMyViewModel.getInstance().init();
        StuQuesOpenViewModel.getInstance().init();
    }

    private void initConfig() {
        // Loads the last saved config for this user and classroom so the UI has values before any
        // server reply.
        isCanSend = QuesNoteConfig.isSendOpen(userId, classroomId);
        isOpen = QuesNoteConfig.isConfigOpen(userId, classroomId);
        limitNum = QuesNoteConfig.getConfigLimit(userId, classroomId);
    }

    private void initListener() {
        StuQuesIMViewModel.getInstance().addOnQuesMessageListener(new StuQuesIMViewModel.OnQuesMessageListener() {
            @Override
            protected void onQuesConfig(boolean canSend, boolean open, int limitCount) {
                super.onQuesConfig(canSend, open, limitCount);
                // IM config is always applied and broadcast, unlike setConfig, which filters out
                // unchanged values.
                doConfigChange(canSend, open, limitCount);
            }
        });
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void getQuesNote(String quesId, boolean getFromNet) {
        // The outcome is reported only through mGetResultHelper listeners.
        GetQuesNoteTask.getQuesNote(userId, classroomId, quesId, getFromNet, (isSuccess, msg)-> doGetQuesResult(isSuccess, msg));
    }

    public String saveSendBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            String tempPic = QuesNoteConfig.getTempPicName();
            // The file name comes from QuesNoteConfig and is placed in its temp directory; the
            // bitmap is compressed at quality 100 to that path, which is returned.
            String path = QuesNoteConfig.getTempDir() + File.separator + tempPic;
            //发送原来的bitmap 不进行修改
            HLog.d("StuQuestionPresenter", "saveSendBitmap: width = " + bitmap.getWidth() +
                    " height = " + bitmap.getHeight());
            //进行图片的压缩保存
            ConvertWebpTools.getInstance().setConverListener(null).
                    compress(bitmap, 100, path);
            return path;
        }
    }

    public String saveSendPaint(String paint) {
        // Empty or null paint data yields null and no file is written.
        if (TextUtils.isEmpty(paint)) {
            return null;
        } else {
            // The paint text is written into the paint directory under the temp paint name, and
            // that path is returned.
            String tempPaint = QuesNoteConfig.getPaintDir() + File.separator + QuesNoteConfig.getTempPaintName();
            FileUtil.writeFile(tempPaint, paint);
            return tempPaint;
        }
    }

    public void setConfig(boolean canSend, boolean open, int limitCount) {
        // Only a real change notifies; e.g. stored (true, true, 5) and a reply of (true, true, 5)
        // does nothing, while a limit of 6 triggers doConfigChange.
        if (isCanSend != canSend || isOpen != open || limitNum != limitCount) {
            doConfigChange(canSend, open, limitCount);
        }
    }

    public void clearAll() {
        // Task state is cleared first, then the view models and the data model, then this class's
        // own listeners.
        DownPaintTask.clearAll();
        DownSmallClassTask.clearAll();
        GetQuesNoteTask.clearAll();
        SendQuesNoteTask.clearAll();
        StuQuesMyViewModel.getInstance().clearAll();
        StuQuesOpenViewModel.getInstance().clearAll();
        QuesStuDataModel.getInstance().clearAll();
        mConfigChangeHelper.clearListenerList();
        mGetResultHelper.clearListenerList();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isCanSend() {
        return isCanSend;
    }

    private void doConfigChange(boolean canSend, boolean open, int limitCount) {
        // Fields are updated before saving and notifying, so listeners that call isOpen() or
        // isCanSend() see the new values.
        isCanSend = canSend;
        isOpen = open;
        limitNum = limitCount;

        QuesNoteConfig.setSendOpen(userId, classroomId, isCanSend);
        QuesNoteConfig.setConfigOpen(userId, classroomId, isOpen);
        QuesNoteConfig.setConfigLimit(userId, classroomId, limitNum);
        mConfigChangeHelper.doConfigChange(canSend, open, limitNum);
    }

    public void addOnConfigChangeListener(OnConfigChangeHelper.OnConfigChangeListener listener) {
        mConfigChangeHelper.addConfigChangeListener(listener);
    }

    public void removeOnConfigChangeListener(OnConfigChangeHelper.OnConfigChangeListener listener) {
        mConfigChangeHelper.removeConfigChangeListener(listener);
    }

    private void doGetQuesResult(boolean isSuccess, String msg) {
        mGetResultHelper.doResult(isSuccess, msg);
    }

    public void addOnGetQuesNoteListener(OnNormalResultHelper.OnResultListener listener) {
        mGetResultHelper.addResultListener(listener);
    }

    public void removeOnGetQuesNoteListener(OnNormalResultHelper.OnResultListener listener) {
        mGetResultHelper.removeResultListener(listener);
    }
}
