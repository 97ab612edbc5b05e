/*
 * Shared entry point for the student question feature: init reads the signed-in user and
 * classroom, prepares QuesNoteConfig and QuesStuDataModel, loads the cached config flags,
 * registers an IM config listener, then starts the "my questions" and open-list view models, which
 * read user and classroom from here. The send, open and limit flags are cached in fields and, on
 * every change through doConfigChange, written back through QuesNoteConfig and sent to config
 * listeners; changes come from IM pushes and from list responses through setConfig. It also writes
 * outgoing images and paint data to files and fetches single notes. clearAll tears down the tasks,
 * both list view models, the data model and listeners.
 */
package com.xh.question.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.questionstu.data.QuesStuDataModel;
import com.xh.question.viewmodel.config.QuesNoteConfig;
import com.xh.question.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questionstu.viewmodel.task.DownPaintTask;
import com.xh.question.viewmodel.task.DownSmallClassTask;
import com.xh.question.viewmodel.task.GetQuesNoteTask;
import com.xh.question.viewmodel.task.SendQuesNoteTask;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import frame.listener.OnNormalResultHelper;
import frame.utils.FileUtil;

import java.io.File;

/**学生端问题交互管理，管理我的提问列表和问题公开列表*/
public class StuQuestionViewModel {
    private static volatile StuQuestionViewModel instance = null;

    public static StuQuestionViewModel getInstance(){
        if (instance == null){
            synchronized (StuQuestionViewModel.class){
                if (instance == null){
                    instance = new StuQuestionViewModel();
                }
            }
        }
        return instance;
    }

    private StuQuestionViewModel(){}

    private OnConfigChangeHelper mConfigChangeHelper = new OnConfigChangeHelper();//问题配置状态变化
    private OnNormalResultHelper mGetResultHelper = new OnNormalResultHelper();//获取问题结果通知

    /**初始化方法*/
    public void init(){
        // With no stored user, userId keeps its earlier value, 0 on first use, and userName stays
        // unchanged.
        Context context = Utils.getContext();
        CPVDUser user = CPVDUserData.getUser(context);
        if (user != null){
            this.userId = user.getUserId();
            this.userName = user.getUsername();
        }
        this.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();

        // Runs before the data model and config reads below, which take paths and flags from
        // QuesNoteConfig.
        QuesNoteConfig.init(classroomId);//配置文件数据
        QuesStuDataModel.getInstance().init(context, userId, classroomId, QuesNoteConfig.getFileBasePath());//数据管理

        initConfig();
        initListener();

        //加载问题各自列表的管理
        StuQuesMyViewModel.getInstance().init();//我的提问列表
        StuQuesOpenViewModel.getInstance().init();//问题公开列表
    }

    private void initConfig(){
        // Flags are stored per user and classroom, so they load only after userId and classroomId
        // are set above.
        isCanSend = QuesNoteConfig.isSendOpen(userId, classroomId);//是否能够发送问题
        isOpen = QuesNoteConfig.isConfigOpen(userId, classroomId);//组件是否开启
        limitNum = QuesNoteConfig.getConfigLimit(userId, classroomId);//组件可以提问最大数
    }

    private void initListener(){
        // IM config pushes apply directly through doConfigChange, without the comparison setConfig
        // makes.
        StuQuesIMViewModel.getInstance().addOnQuesMessageListener(new StuQuesIMViewModel.OnQuesMessageListener() {
            @Override
            protected void onQuesConfig(boolean canSend, boolean isOpen, int limitNum) {
                super.onQuesConfig(canSend, isOpen, limitNum);
                doConfigChange(canSend, isOpen, limitNum);
            }
        });
    }
    /*-------------分割线，学生信息的获取--------------*/
    private long userId;
    private String userName;//学生用户名称
    private String classroomId;
    private boolean isCanSend;//是否能够发送问题
    private boolean isOpen;//组件是否开启
    private int limitNum;//组件能指定提问的最大数

    public long getUserId(){
        return this.userId;
    }

    public String getUserName(){
        return this.userName;
    }

    public String getClassroomId(){
        return classroomId;
    }
    /*-------------分割线，基础数据处理--------------*/
    public void getQuesNote(String quesId, boolean isReplay){
        // The outcome is sent to the listeners added with addOnGetQuesNoteListener.
        GetQuesNoteTask.getQuesNote(userId, classroomId, quesId, isReplay, (success, result) -> {
            doGetQuesResult(success, result);
        });
    }
    /**保存提交图片，压缩到临时目录并返回其路径*/
    public String saveSendBitmap(Bitmap bitmap){
        // A null bitmap gives null; otherwise the image is compressed at quality 100 into the temp
        // directory under a name from getTempPicName, with no listener, and the path is returned
        // regardless of how compression went.
        if (bitmap == null){
            return null;
        }
        String tempName = QuesNoteConfig.getTempPicName();
        String path = QuesNoteConfig.getTempDir() + File.separator + tempName;
        HLog.d("StuQuestionPresenter", "saveSendBitmap: width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
        ConvertWebpTools.getInstance().setConverListener(null).compress(bitmap, 100, path);
        return path;
    }
    /**
     * 保存绘画板数据
     * */
    public String saveSendPaint(String data, String name){
        // Empty or null data gives null; otherwise the text is written under the paint directory
        // with the given file name.
        if (TextUtils.isEmpty(data)){
            return null;
        }
        String path = QuesNoteConfig.getPaintDir() + File.separator + name;
        FileUtil.writeFile(path, data);
        return path;
    }
    /**设置配置，使组件与后台同步状态*/
    public void setConfig(boolean isSendQuestion, boolean isOpenQuestion, int limitNum){
        // Notifies only when a value differs; cached (true, true, 5) against incoming (true, true,
        // 6) triggers a change, while equal values do nothing.
        if (this.isCanSend != isSendQuestion || this.isOpen != isOpenQuestion
                || this.limitNum != limitNum){//任意状态改变
            doConfigChange(isSendQuestion, isOpenQuestion, limitNum);
        }
    }
    /**销毁时，清除所有本地数据和其他资源*/
    public void clearAll(){
        // Cached userId, classroom and flags are not reset here; init sets them again.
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

    public boolean isOpen(){
        return isOpen;
    }

    public boolean isCanSend(){
        return isCanSend;
    }

    /**
     * Fields are updated before persisting and notifying, so listeners that call isCanSend or
     * isOpen already see the new values.
     */
    private void doConfigChange(boolean isSendQuestion, boolean isOpenQuestion, int limitNum) {
        this.isCanSend = isSendQuestion;
        this.isOpen = isOpenQuestion;
        this.limitNum = limitNum;
        QuesNoteConfig.setSendOpen(userId, classroomId, isSendQuestion);//是否能够发送问题
        QuesNoteConfig.setConfigOpen(userId, classroomId, isOpenQuestion);//组件是否开启
        QuesNoteConfig.setConfigLimit(userId, classroomId, limitNum);//组件可以提问最大数
        mConfigChangeHelper.doConfigChange(isSendQuestion, isOpenQuestion, limitNum);
    }

    public void addOnConfigChangeListener(OnConfigChangeHelper.OnConfigChangeListener onConfigChangeListener){
        mConfigChangeHelper.addConfigChangeListener(onConfigChangeListener);
    }

    public void removeOnConfigChangeListener(OnConfigChangeHelper.OnConfigChangeListener onConfigChangeListener){
        mConfigChangeHelper.removeConfigChangeListener(onConfigChangeListener);
    }

    /*---------------分割线，获取问题接口，结果回调--------*/
    private void doGetQuesResult(boolean success, String result){
        mGetResultHelper.doResult(success, result);
    }

    public void addOnGetQuesNoteListener(OnNormalResultHelper.OnResultListener onResultListener){
        mGetResultHelper.addResultListener(onResultListener);
    }

    public void removeOnGetQuesNoteListener(OnNormalResultHelper.OnResultListener onResultListener){
        mGetResultHelper.removeResultListener(onResultListener);
    }
}
