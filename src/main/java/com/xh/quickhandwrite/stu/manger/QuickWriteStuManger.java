/*
 * Runs the student side of a classroom quick-write tool as one lazily created instance. Status
 * messages given to handQuickStatus open, pause, resume, close or force-collect the writing panel.
 * Listener fields carry model results back into whichever QuickWriteLayout is showing. A submit is
 * a chain of callbacks: save the strokes to a local file, capture the handwriting view as a
 * thumbnail, upload the thumbnail, upload the note file, then send both URLs through
 * QuickWriteModel, with isSending blocking overlapping submits. init must run first, and
 * showQuickHandWrite must run before any step that uses quickWriteLayout.
 */
package com.xh.quickhandwrite.stu.manger;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.dbhelper.QuickWriteUpdateStrokesDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.common.QuickStatustMsgBean;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.bean.SendNoteResBean;
import com.xh.quickhandwrite.stu.model.QuickWriteModel;
import com.xh.quickhandwrite.stu.model.task.QuickWriteGetDetailTask;
import com.xh.quickhandwrite.stu.model.task.QuickWriteGetListTask;
import com.xh.quickhandwrite.stu.model.task.QuickWriteRecommendTask;
import com.xh.quickhandwrite.stu.model.task.QuickWriteSendNoteTask;
import com.xh.quickhandwrite.stu.model.task.QuickWriteStuStatusTask;
import com.xh.quickhandwrite.stu.view.QuickWriteAssistantBigScreenLayout;
import com.xh.quickhandwrite.stu.view.QuickWriteAssistantLayout;
import com.xh.quickhandwrite.stu.view.QuickWriteLayout;
import com.xh.quickhandwrite.stu.view.QuickWriteSimpleLayout;
import com.xh.quickhandwrite.stu.view.QuickWriteStuFloatLayout;
import com.xh.quickhandwrite.stu.view.TeaQuickWriteCollectAllDialog;
import com.xh.quickhandwrite.tea.bean.QuickWriteBean;
import com.xh.quickhandwrite.tea.manager.QuickWriteExplainManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteStatusHelper;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.quickhandwrite.tea.model.QuickWriteTeaModel;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.utils.FileSizeUtil;
import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The single instance keeps writeId, notePath, submit flags and the current layout between calls.
 * closeQuickHandWrite and clearAll reset part of that state between sessions.
 */
public class QuickWriteStuManger {
    private static final String TAG = "QuickWriteStuManger";

    /**
     * 快写显示
     */
    public static final int STATUS_SHOW = 1;
    /**
     * 快写关闭
     */
    public static final int STATUS_CLOSE = 2;
    /**
     * 快写禁止操作
     */
    public static final int STATUS_UN_ENABLED = 3;

    /**
     * Receives currentStatus from doQuickStatus when the panel is shown and when it is closed.
     * clearAll drops it.
     */
    private OnQuickHandWriteListener mOnQuickHandWriteListener;

    /**
     * Replaced on every showQuickHandWrite and set to null on close and clearAll. Network
     * callbacks can arrive after a close, so most of them check it for null before use.
     */
    private QuickWriteLayout quickWriteLayout;
    /**
     * Created on first use in showFloatLayout and reused across pause and resume. Only
     * hideFloatLayout(true), called on close, drops the reference.
     */
    private QuickWriteStuFloatLayout mQuickWriteFloatLayout;

    /** 是否在发送笔记 */
    private boolean isSending;
    /** 主屏实际宽度 */
    private int mStuRealWidth;
    /** 主屏实际高度 */
    private int mStuRealHeight;
    /** 作业id */
    private String writeId;
    /** 已提交 */
    private boolean isSubmitSuccess = false;
    /** 学生笔记的本地地址 */
    private String notePath;
    /** 当前学生笔记的缩略图 远程地址 */
    private String thumbnailUrl;

    /**
     * The shown code sets this to STATUS_SHOW in showQuickHandWrite and to STATUS_CLOSE in
     * closeQuickHandWrite. The back-key interceptor and the disconnect handler both test it
     * against STATUS_CLOSE.
     */
    private int currentStatus = STATUS_CLOSE;

    /**
     * Class size and submitted count come from status-4 messages and are shown as progress by
     * updateSubmitProgress. They are zeroed on show, close and clearAll.
     */
    private int totalNum;
    private int submitNum;

    /**
     * Set by readDetail before the detail request goes out. hideOrShowListLayout passes it to the
     * layout when the list is toggled.
     */
    private String mCurrentStuName;
    private int taskStatus = 0;
    /**
     * Set from the start message or a status-6 message. While it is true, a student who has not
     * submitted is force-submitted once status is known or on resume.
     */
    private boolean isSubmitAll = false;
    //当前学生快写详情
    private QuickWriteDetail stuSelfDetailInfo;

    /**
     * Holds the quickStatus of the latest message and is assigned in handQuickStatus before any
     * branch runs. In the single-message branch a value equal to STATUS_CLOSE (2) leads to the
     * greyed float ball. The detail callback and saveNotSendNote test the same value.
     */
    private int mQuickWriteStatus;

    /**
     * Only getInstance assigns this field.
     */
    private static QuickWriteStuManger instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, keeps two threads that passed the first check from both constructing one.
     */
    public static QuickWriteStuManger getInstance() {
        if (instance == null) {
            synchronized (QuickWriteStuManger.class) {
                if (instance == null) {
                    instance = new QuickWriteStuManger();
                }
            }
        }
        return instance;
    }

    private QuickWriteStuManger() {
    }

    /**
     * 一对一正式课或自动课时忽略掉线消息
     */
    private boolean ignore() {
        // Only messageListener calls this. When it returns true, disconnect actions leave the
        // panel open.
        StudentClassRoomConfig instance = StudentClassRoomConfig.getInstance();
        return instance.isFormalToOne() || instance.isAutoClass();
    }

    /**
     * 快写返回键处理
     */
    private Interpolator mBackInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            // Returns true only while a layout exists and the tool is not closed.
            // showQuickHandWrite adds this interceptor to the current activity and
            // closeQuickHandWrite removes it.
            if (quickWriteLayout != null) {
                return currentStatus != STATUS_CLOSE;
            }
            return false;
        }
    };

    private ContextMessage.IMessageListener messageListener = (action, obj) -> {
        // Either action closes an open panel unless ignore() holds.
        // StuPlayerStatusHelper.sendMsg(true) goes out before the close, the same order
        // handQuickStatus uses for a close message.
        if ("teacher_outline_action".equals(action) || "update_student_noconnection_status".equals(action)) {
            if (ignore()) return;
            HLog.d(TAG, "收到掉线 action: " + action + " currentStatus:  " + currentStatus);
            if (currentStatus != STATUS_CLOSE) {
                StuPlayerStatusHelper.sendMsg(true);
                closeQuickHandWrite();
            }
        }
    };
//==========================================================================================监听==========================================================================================

    /** 获取学生状态 */
    private QuickWriteStuStatusTask.OnGetStuStatusListener mOnGetStuStatusListener = new QuickWriteStuStatusTask.OnGetStuStatusListener() {
        @Override
        public void onSuccess(boolean status) {
            HLog.d(TAG, "学生获取快写的状态status: " + status + " mQuickWriteStatus :" + mQuickWriteStatus + " quickWriteLayout: " + quickWriteLayout);
            if (quickWriteLayout == null) {
                return;
            }
            // true maps to layout state 2, the state also set after a successful submit. false
            // maps to state 1.
            quickWriteLayout.setLastState(status ? 2 : 1);
            setSubmitSuccess(status);
            if (status) {
                // A student who has already submitted is reported to the shared tools status
                // helper right away, even if the view does not switch below.
                QuickToolsStuStatusHelper.getInstance().onAlreadySubmit(1);
            }
            //快写正常显示
            if (mQuickWriteStatus == 0) {
                if (status) {
                    quickWriteLayout.switchState(2);
                    quickWriteLayout.setRefreshing(true);
                    getList();
                    updateSubmitProgress();
                } else {
                    quickWriteLayout.switchState(1);
                }
            }
            //恢复后强制收取了快写作业 恢复后直接收取
            if (isSubmitAll() && !status && mQuickWriteStatus != STATUS_CLOSE) {
                HLog.d(TAG, "恢复后被强制收取了快写作业 ");
                teaForceSubmitAll();
            }
        }

        @Override
        public void onFailed(int errorCode, String errorStr) {
            HLog.d(TAG, "获取学生状态失败code: " + errorCode + " msg: " + errorStr);
            ToastUtils.showShort("获取学生状态失败code: " + errorCode + " msg: " + errorStr);
            // On failure the status is reset to 0 and the writing state is shown, so the student
            // can still write and send.
            mQuickWriteStatus = 0;
            if (quickWriteLayout != null) {
                quickWriteLayout.switchState(1);
            }
        }
    };

    /** 发送笔记 结果 */
    private QuickWriteSendNoteTask.Listener sendNoteListener = new QuickWriteSendNoteTask.Listener() {
        @Override
        public void onSuccess(SendNoteResBean.Data submitResBean, boolean isUpdate, boolean forceSubmit) {
            HLog.d(TAG, "发送笔记成功 currentStatus： " + currentStatus + "  quickWriteLayout: " + quickWriteLayout + " isUpdateStrokes: " + isUpdate);
            CommonDialogHelper.getInstance().hideProgress();
            if (quickWriteLayout == null) {
                return;
            }
            // Update sends, which start from saveExplainStrokes, refresh the student's own item
            // and broadcast the new URLs but leave the submit flag alone. First submits take the
            // else branch.
            if (isUpdate) {
                //发送更新消息
                quickWriteLayout.updateStuSelfStrokes(submitResBean.getMsgUrl(), submitResBean.getThumbnailUrl());
                QuickWriteStuSendHelper.sendMessageToTeaAndStu(submitResBean.getQuickWriterMsgId(), submitResBean.getMsgUrl(), submitResBean.getThumbnailUrl());
                // isSending is cleared only after the broadcast, so a list refresh asked for
                // meanwhile is refused by getList.
                setSending(false);
            } else {
                setSubmitSuccess(true);
                // Renaming to the server message id puts the note at the note directory plus that
                // id. getCurNotePath builds the same path from the layout's current message id, so
                // later saves overwrite this file.
                renameNoteFile(submitResBean.getQuickWriterMsgId());
                // 给老师发送快写已提交的消息
                QuickWriteStuSendHelper.sendMessageToTea();
                QuickToolsStuStatusHelper.getInstance().doSubmitRate(1, 1, 1);
                // This must come before getList. While isSending is true, getList shows a toast
                // and returns without loading the list.
                setSending(false);
                quickWriteLayout.switchState(2);
                quickWriteLayout.setRefreshing(true);
                getList();
                // 展示强制收取的消息
                showForceSubmitDialogTip(forceSubmit);
            }
        }

        @Override
        public void onFailed(int errorCode, String errorStr) {
            HLog.d(TAG, "发送笔记失败code: " + errorCode + " msg: " + errorStr);
            CommonDialogHelper.getInstance().hideProgress();
            setSending(false);
            // A 430 is also not 403, so besides the open-tool failure report the student sees the
            // generic failure toast from the else branch.
            if (errorCode == 430) {
                //没有快写作业
                QuickToolsStuStatusHelper.getInstance().openToolFailed(1);
            }
            //快写作业收发了
            if (errorCode == 403) {
                // A 403 is handled like a finished submit: progress is reported and the list
                // loads, with no toast. isSubmitSuccess is not set on this path.
                if (quickWriteLayout != null) {
                    QuickToolsStuStatusHelper.getInstance().doSubmitRate(1, 1, 1);
                    quickWriteLayout.switchState(2);
                    quickWriteLayout.setRefreshing(true);
                    getList();
                }
            } else {
                ToastUtils.showShort("发送笔记失败!  " + errorCode + " msg: " + errorStr);
            }
        }
    };

    /** 获取快写列表 结果 */
    private QuickWriteGetListTask.Listener getListListener = new QuickWriteGetListTask.Listener() {
        @Override
        public void onSuccess(List<QuickWriteDetail> detailInfo, QuickWriteDetail stuSelfDetailInfo, int emptyViewIndex) {
            HLog.d(TAG, "获取快写列表成功" + (detailInfo == null ? " null" : detailInfo.size()));
            // A null list is replaced with an empty one so the student's own item can still be
            // inserted.
            if (detailInfo == null) {
                detailInfo = new ArrayList<>();
            }
            // This parameter hides the field of the same name, and the field is not updated here.
            // With an own item present, index 0 below selects it; without one, index 0 is the
            // first other student.
            if (stuSelfDetailInfo != null) {
                //把自已的作业 加到列表的第一位置
                detailInfo.add(0, stuSelfDetailInfo);
            }
            // The list is built before this check, so a result that arrives after close is
            // dropped.
            if (quickWriteLayout == null) {
                return;
            }
            //设置列表数据
            quickWriteLayout.setData(detailInfo, emptyViewIndex);
            quickWriteLayout.setRefreshing(false);
            //默认选中自己的作业 这里设置底部缩略图
            quickWriteLayout.updateBottomView(detailInfo, 0);
        }

        @Override
        public void onFailed(int errorCode, String errorStr) {
            HLog.d(TAG, "获取快写列表失败: code: " + errorCode + " msg: " + errorStr);
            if (quickWriteLayout != null) {
                quickWriteLayout.setRefreshing(false);
            }
            ToastUtils.showShort(errorStr);
        }
    };

    /** 读取详情 结果 */
    private QuickWriteGetDetailTask.Listener getDetailListener = new QuickWriteGetDetailTask.Listener() {
        @Override
        public void onSuccess(QuickWriteDetail detailInfo) {
            // A detail result that arrives while the status is 2 is dropped, so the panel's note
            // does not change in that state.
            if (mQuickWriteStatus == 2) {
                return;
            }
            if (quickWriteLayout != null) {
                quickWriteLayout.showNote(detailInfo.getContent());
            }
        }

        @Override
        public void onFailed(int errorCode, String errorStr) {
            HLog.d(TAG, "获取快写详情失败code: " + errorCode + " msg: " + errorStr);
            if (errorCode != 107000404) {
                ToastUtils.showShort("获取详情失败！msg: " + errorStr);
            } else {
                //笔记文件下载中
                ToastUtils.showShort("笔记文件下载中，请稍后重试");
            }
        }
    };

    /** 发送点击事件 */
    private QuickWriteLayout.OnSendClickListener mOnSendClickListener = new QuickWriteLayout.OnSendClickListener() {
        @Override
        public void onQuickWriteSend(String note) {
            HLog.d(TAG, "开始发送笔记");
            // The send button always starts a first, unforced submit. Forced submits come from
            // teaForceSubmitAll and updates from saveExplainStrokes.
            sendStuNote(note, false, false);
        }
    };
    /** 恢复点击事件 */
    private QuickWriteLayout.OnRestoreNoteListener mOnRestoreNoteListener = new QuickWriteLayout.OnRestoreNoteListener() {
        @Override
        public void onRestoreNote() {
            restoreNote();
        }
    };
    /** 获取详情 */
    private QuickWriteLayout.OnGetDetailListener mOnGetDetailListener = detailInfo -> readDetail(detailInfo.getMsgUrl(), detailInfo.getQuickWriterMsgId(), detailInfo.getStudentName());

    /** 获取快写列表 */
    private QuickWriteLayout.OnGetQuickWriteListListener mOnGetQuickWriteListListener = new QuickWriteLayout.OnGetQuickWriteListListener() {
        @Override
        public void onGetList() {
            getList();
        }
    };

    /** 点击显示缩略列表 */
    private View.OnClickListener mOnHideClickListener = view -> {
        // Both paths report the click to the tracking helper, including clicks the repeat-click
        // guard swallows.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Toggles the list with true and shows the float ball anchored to the clicked view.
        // mOnClickListener on the ball reverses this and keeps the ball instance.
        hideOrShowListLayout(true);
        showFloatLayout(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    private View.OnClickListener mOnClickListener = view -> {
        hideFloatLayout(false);
        hideOrShowListLayout(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    /**
     * Only a switch to online closes the panel; going offline changes nothing.
     */
    BigScreenOnLineStatusHelper.OnLineChangeListener onLineChangeListener = new BigScreenOnLineStatusHelper.OnLineChangeListener() {
        @Override
        public void onLineChanged(boolean online) {
            HLog.d(TAG, "快写收到大屏上下线通知：" + online);
            if (online) {
                closeQuickHandWrite();
            }
        }
    };

    /**
     * 初始化监听
     */
    public void init() {
        // 监听消息
        ContextMessage.addMessageListener(messageListener);
        // 初始化IM管理
        QuickWriteStuIMManager.getInstance().init();
        // clearAll undoes these three registrations.
        BigScreenOnLineStatusHelper.getInstance().addOnLineListener(onLineChangeListener);
    }

    /**
     * 设置宽高
     */
    public void init(int width, int height) {
        // Stores the sizes as given, with no aspect fitting, unlike setWidthAndHeight.
        // getQuickWriteLayout uses whichever values were stored last.
        mStuRealWidth = width;
        mStuRealHeight = height;
    }


    /**
     * 发送笔记
     *
     * @param note         笔记
     * @param forceSubmit  是否强制收取
     * @param isUpdate     是否修改
     */
    private void sendStuNote(String note, boolean forceSubmit, boolean isUpdate) {
        // A second send while one is in flight returns at once, showing no progress dialog and
        // giving no feedback.
        if (isSending) {
            return;
        }
        if (isUpdate) {
            // Update sends keep the student's own detail so later callbacks can record its message
            // id and index. They show no blocking progress dialog; first submits do.
            stuSelfDetailInfo = quickWriteLayout.getStuSelfDetailInfo();
        } else {
            CommonDialogHelper.getInstance().showProgress(false);
        }
        // A null note skips the write, and whatever file already sits at notePath is uploaded
        // unchanged.
        if (note != null) {
            //保存到本地
            saveNote(note);
        }
        // Set before the async chain starts. Every failure callback in the chain, and the model's
        // send callbacks, clear it again.
        setSending(true);
        //获取界面中笔尖笔记 生成缩略图
        genThumbnail(forceSubmit, isUpdate);
        //删除本地临时文件
        Utils.singleThread.submit(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteDirectoryFile(FilePathUtil.getQuickWriteTempNotePath());
            }
        });
    }

    public int getQuickWriteStatus() {
        return mQuickWriteStatus;
    }

    /** 保存是否正在发送的状态 */
    private void setSending(boolean sending) {
        isSending = sending;
    }

    private void hideOrShowListLayout(boolean hideOrShowListLayout) {
        if (quickWriteLayout != null) {
            // The same flag decides whether the name stored by readDetail is shown. The hide click
            // passes true and the float ball click passes false.
            quickWriteLayout.isShowStuName(hideOrShowListLayout, mCurrentStuName);
            quickWriteLayout.hideOrShowListLayout(hideOrShowListLayout);
        }
    }

    private void showFloatLayout(View view) {
        // The ball is built against the activity that is current at the first call and reused
        // afterwards. pause and handQuickStatus pass a null anchor view.
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (mQuickWriteFloatLayout == null) {
            mQuickWriteFloatLayout = new QuickWriteStuFloatLayout(baseActivity);
        }
        // The click listener is set again after each show, so a rebuilt ball also gets the
        // handler.
        mQuickWriteFloatLayout.show(baseActivity, view);
        mQuickWriteFloatLayout.setOnClickListener(mOnClickListener);
    }

    private void setFloatLayoutEnable(boolean enable) {
        if (mQuickWriteFloatLayout != null) {
            mQuickWriteFloatLayout.setEnable(enable);
        }
    }

    private void hideFloatLayout(boolean canRelease) {
        if (mQuickWriteFloatLayout != null) {
            // The ball is hidden either way. Only a close drops the reference, so the next show
            // builds a new ball.
            mQuickWriteFloatLayout.hide();
            //快写关闭时
            if (canRelease) {
                mQuickWriteFloatLayout = null;
            }
        }
    }


    private void saveNote(String note) {
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        // With environment 1 only the note length is logged. Any other environment, or no user,
        // logs the whole note text.
        if (cpvdUser != null && cpvdUser.getEnvironment() == 1) {
            HLog.d(TAG, "保存笔记: " + (note == null ? "null" : note.length()));
        } else {
            HLog.d(TAG, "保存笔记: " + note);
        }
        // This path, named by the layout's current message id, is tried first; it is where
        // renameNoteFile moved the note after a first submit. Without a message id the write goes
        // to notePath, which showQuickHandWrite sets to the write id plus ".txt".
        String notePath = getCurNotePath();
        boolean writeFile = false;
        if (!TextUtils.isEmpty(notePath)) {
            writeFile = FileUtil.writeFile(notePath, note, false);
        } else {
            writeFile = FileUtil.writeFile(this.notePath, note, false);
        }
        // The write result is only logged, and a failed write does not stop the send that follows.
        HLog.d(TAG, "写入状态: " + writeFile);
    }

    private boolean isEmptyFile(String path) {
        long fileSize = 0;
        try {
            // Any exception is swallowed, and the file then counts as empty with size 0.
            fileSize = FileSizeUtil.getFileSize(path);
        } catch (Exception e) {
        }
        return fileSize == 0;
    }

    /** 获取学生自己当前的笔记 */
    private String getCurNotePath() {
        // An empty result, with no layout or no message id, makes saveNote fall back to notePath.
        String notePath = "";
        if (quickWriteLayout != null) {
            String msgId = quickWriteLayout.getCurMsgId();
            if (!TextUtils.isEmpty(msgId)) {
                notePath = FilePathUtil.getQuickWriteNotePath() + "/" + msgId;
            }
        }
        return notePath;
    }

    /**
     * 生成缩略图
     */
    private void genThumbnail(boolean forceSubmit, boolean isUpdate) {
        HLog.d(TAG, "生成缩略图");
        List<View> list = new ArrayList<>();
        // Only the student's own handwriting view is captured for the thumbnail.
        list.add(quickWriteLayout.getHandWritingViewStu());
        long l = System.currentTimeMillis();
        HLog.d("time:", " time 截图开始: " + l);
        // The result comes back asynchronously. Success continues the chain with uploadThumbnail;
        // failure ends it by hiding progress and clearing isSending.
        ScreenshotViewUtil.getInstance().saveViewBitmap(60, list, 0.1953125F, new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String localImageFilePath) {
                HLog.d(TAG, "快写生成缩略图: webpUrl: " + localImageFilePath);
                long l1 = System.currentTimeMillis();
                HLog.d("time:", " time 截图完成时间:  " + l1 + " 耗时: " + (l1 - l));
                //更新的情况，本地保存notePath，thumbnailPath
                if (isUpdate && stuSelfDetailInfo != null) {
                    QuickWriteUpdateStrokesBean updateStrokesBean = new QuickWriteUpdateStrokesBean(StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), writeId, StudentClassRoomConfig.getInstance().getNickName(), StudentClassRoomConfig.getInstance().getStudentId(), stuSelfDetailInfo.getQuickWriterMsgId(), "", "", notePath, localImageFilePath, stuSelfDetailInfo.getIndex());
                    QuickWriteUpdateStrokesDaoHelper.getInstance().insert(updateStrokesBean);
                    HLog.d(TAG, "将快写更新的笔记、缩略图本地地址先保存：notePath:" + notePath + " thumbnailPath: " + localImageFilePath);
                }
                uploadThumbnail(localImageFilePath, forceSubmit, isUpdate);
            }

            @Override
            public void onFailedResult(String errorStr) {
                CommonDialogHelper.getInstance().hideProgress();
                setSending(false);
                HLog.d(TAG, "生成缩略图失败 " + errorStr);
                ToastUtils.showShort(errorStr);
            }
        });
    }

    /**
     * 上传缩略图
     */
    private void uploadThumbnail(String localImageFilePath, boolean forceSubmit, boolean isUpdate) {
        HLog.d(TAG, "上传缩略图 localImageFilePath ： " + localImageFilePath);
        long l = System.currentTimeMillis();
        HLog.d("time:", " time 上传截图开始: " + l);
        UploadFileManager.INSTANCE.singleUpload(localImageFilePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String url) {
                // An empty URL ends the chain with no toast, only clearing the progress dialog and
                // isSending.
                if (TextUtils.isEmpty(url)) {
                    setSending(false);
                    CommonDialogHelper.getInstance().hideProgress();
                    return;
                }
                // Kept in a field because the note-upload callback reads it when it finally sends.
                thumbnailUrl = url;
                HLog.d(TAG, "上传缩略图成功: thumbnailUrl: " + thumbnailUrl);
                long l1 = System.currentTimeMillis();
                HLog.d("time:", " time 上传截图结束: " + l1 + " 耗时: " + (l1 - l) + " isUpdateStrokes: " + isUpdate);
                if (stuSelfDetailInfo != null && isUpdate) {
                    HLog.d(TAG, "将快写更新的缩略图远程地址先保存：thumbnailUrl:" + thumbnailUrl);
                    QuickWriteUpdateStrokesDaoHelper.getInstance().updateThumbnailUrl(stuSelfDetailInfo.getQuickWriterMsgId(), thumbnailUrl);
                }
                // The note upload starts only after the thumbnail URL is known, so each send
                // carries both URLs.
                updateNoteFile(forceSubmit, isUpdate);
            }

            @Override
            public void onFailedCallBack(String localImageFilePath, int errorCode, String errorStr) {
                CommonDialogHelper.getInstance().hideProgress();
                setSending(false);
                HLog.d(TAG, "图片上传失败 errorCode: " + errorCode + " errorStr: " + errorStr);
                ToastUtils.showShort("图片上传失败，请稍后再试");
            }
        }, true);
    }

    /**
     * 更新笔记文件
     */
    private void updateNoteFile(boolean forceSubmit, boolean isUpdate) {
        HLog.d(TAG, "上传笔记文件 notePath: " + notePath + " isForce: " + forceSubmit);
        long l = System.currentTimeMillis();
        HLog.d("time:", " time 上传笔记文件开始: " + l);
        // Uploads notePath itself, not the path getCurNotePath would give.
        UploadFileManager.INSTANCE.singleUpload(notePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String onlineFileUrl) {
                if (TextUtils.isEmpty(onlineFileUrl)) {
                    setSending(false);
                    CommonDialogHelper.getInstance().hideProgress();
                    return;
                }
                HLog.d(TAG, "笔记文件上传成功: 文件地址 onlineFileUrl: " + onlineFileUrl);
                long l1 = System.currentTimeMillis();
                HLog.d("time:", " time 上传笔记文件结束: " + l1 + " 耗时: " + (l1 - l) + " isUpdateStrokes: " + isUpdate);
                // An update needs the stored own detail for its message id and index. When that
                // detail is null, no send goes out.
                if (isUpdate) {
                    //更新
                    if (stuSelfDetailInfo != null) {
                        String msgId = stuSelfDetailInfo.getQuickWriterMsgId();
                        int index = stuSelfDetailInfo.getIndex();
                        HLog.d(TAG, "将快写更新的笔记远程地址先保存：fileUrl:" + onlineFileUrl);
                        QuickWriteUpdateStrokesDaoHelper.getInstance().updateStrokesUrl(msgId, onlineFileUrl);
                        sendNote("", onlineFileUrl, thumbnailUrl, forceSubmit, true, msgId, index);
                    }
                } else {
                    //不是更新 直接发送
                    sendNote("", onlineFileUrl, thumbnailUrl, forceSubmit, false, "", 0);
                }
            }

            @Override
            public void onFailedCallBack(String notePath, int errorCode, String errorStr) {
                CommonDialogHelper.getInstance().hideProgress();
                setSending(false);
                HLog.d(TAG, "笔记上传失败 " + "errorCode： " + errorCode + " errorStr： " + errorStr);
                ToastUtils.showShort("笔记上传失败，请稍后再试");
            }
        }, false);
    }

    /**
     * 更名本地文件名
     */
    private void renameNoteFile(String quickWriterMsgId) {
        // Example: with write id "w1" the source is the note directory plus "/w1.txt", and the
        // target is the same directory plus the message id.
        File srcFile = new File(notePath);
        File newFile = new File(FilePathUtil.getQuickWriteNotePath(), quickWriterMsgId);
        try {
            if (srcFile.exists()) {
                // The result of renameTo is ignored. notePath points at the new name even when the
                // source file did not exist.
                srcFile.renameTo(newFile);
            }
            notePath = newFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HLog.d(TAG, "本地笔记重命名为 " + notePath);
    }

    /**
     * 恢复笔记
     */
    private void restoreNote() {
        // Reads notePath, then deletes that file and, asynchronously, the whole note directory
        // before restoring, so a note can be restored only once.
        String noteObj = FileUtil.readFile(notePath);
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser != null && cpvdUser.getEnvironment() == 1) {
            HLog.d(TAG, "恢复笔记: " + (noteObj == null ? "null" : noteObj.length()));
        } else {
            HLog.d(TAG, "恢复笔记: " + noteObj);
        }
        //删除文件
        deleteNoteFile();
        // A missing or empty note restores nothing, but the files are deleted anyway.
        if (TextUtils.isEmpty(noteObj)) {
            return;
        }
        if (quickWriteLayout != null) {
            quickWriteLayout.restoreStrokes(noteObj);
        }
    }


    /** 初始化监听 */
    private void initListener() {
        // closeQuickHandWrite later clears only the list and detail listeners. The send and status
        // listeners stay on the model.
        QuickWriteModel.getInstance().setSendNoteListener(sendNoteListener);
        QuickWriteModel.getInstance().setGetListListener(getListListener);
        QuickWriteModel.getInstance().setGetDetailListener(getDetailListener);
        QuickWriteModel.getInstance().setOnGetStuStatusListener(mOnGetStuStatusListener);
    }

    /**
     * 暂停快写
     */
    private void pause() {
        // Clears any send in flight and hides the progress dialog, so a result that arrives later
        // still runs its callback on its own.
        setSending(false);
        QuickWriteStatusHelper.getInstance().doQuickPauseStatus(2);
        CommonDialogHelper.getInstance().hideProgress();
        HLog.d(TAG, "暂停快写");
        if (quickWriteLayout != null) {
            quickWriteLayout.pause();
            String strokes = quickWriteLayout.getHandWritingViewStu().getStrokes();
            //没有发送成功
            if (!TextUtils.isEmpty(strokes) && !isSubmitSuccess() && !isSuperOrAssistantBigScreenRole()) {
                ToastUtils.showShort("答题内容已保存");
                saveNote(strokes);
            }
        }
        // The float ball stays visible but disabled while paused. resume enables it again.
        showFloatLayout(null);
        setFloatLayoutEnable(false);
    }

    /**
     * 按老师端宽高比设置宽高
     */
    public void setWidthAndHeight(int w, int h) {
        int ww = XHScreenUtil.getScreenWidth();
        int hh = SimpleCommonUtils.getRealHeight();
        // Both ratios are width over height. Example: a 1920x1080 device (1.78) and a 1600x1200
        // teacher (1.33) take the else branch, giving width 1600*1080/1200 = 1440 and height 1080.
        float deviceRatio = (float) ww * 1.0f / (float) hh;
        HLog.d(TAG, "setArea: 学生的宽=" + ww + "，高=" + hh + "，宽高比 =" + deviceRatio);
        float backRatio = (float) w * 1.0f / (float) h;
        // Example: a 2560x1080 teacher (2.37) on a 1920x1080 device gives width 1920 and height
        // 1080*1920/2560 = 810. Multiplying before the integer division keeps the precision.
        if (backRatio >= deviceRatio) {//自适应 高
            mStuRealWidth = ww;
            mStuRealHeight = h * ww / w;
        } else {//自适应宽
            mStuRealWidth = w * hh / h;
            mStuRealHeight = hh;
        }

    }

    /**
     * 修改老师讲解
     */
    public void changedExplain() {
        if (quickWriteLayout != null) {
            // Moves the layout to state 5; no other code here uses that state.
            quickWriteLayout.switchState(5);
        }
    }

    private void resume(QuickStatustMsgBean statusBean) {
        HLog.d(TAG, "继续快写");

        if (quickWriteLayout != null) {
            // The order is: the layout resumes with the message, then the ball is hidden but kept
            // and enabled, progress is refreshed, and the shared pause status is set to 1.
            quickWriteLayout.resume(statusBean);
        }
        hideFloatLayout(false);
        setFloatLayoutEnable(true);
        updateSubmitProgress();
        QuickWriteStatusHelper.getInstance().doQuickPauseStatus(1);
    }


    /** 发送笔记 */
    private void sendNote(String note, String fileUrl, String thumbUrl, boolean forceSubmit, boolean isUpdate, String msgId, long index) {
        // The model's first argument is always an empty string here. Callers pass an empty note
        // because the content travels as the uploaded file URL.
        QuickWriteModel.getInstance().sendNote("", writeId, note, fileUrl, thumbUrl, forceSubmit, isUpdate, msgId, index);
    }

    /** 获取快写列表 */
    private void getList() {
        // Refused while a send is in flight. The first-submit success path clears isSending before
        // calling this, so its own refresh goes through.
        if (isSending) {
            ToastUtils.showShort("正在更新笔记，请稍后刷新");
            quickWriteLayout.setRefreshing(false);
            return;
        }
        // The layout's list index goes with the request, so the model can fetch from the layout's
        // current position.
        QuickWriteModel.getInstance().getList("", writeId, quickWriteLayout.getListIndex());
    }


    /** 读取详情 */
    public void readDetail(String msgUrl, String quickWriterMsgId, String studentName) {
        // The name is stored before the request so a later list toggle can show whose note is
        // open.
        mCurrentStuName = studentName;
        QuickWriteModel.getInstance().readDetail(msgUrl, quickWriterMsgId, studentName);
    }

    /** 获取学生自己是否提交快写 */
    private void getStuStatus() {
        QuickWriteModel.getInstance().getStuStatus("", writeId);
    }

    /** 保存快写id */
    public void setWriteId(String writeId) {
        this.writeId = writeId;
    }

    /** 是否已经提交了 */
    public boolean isSubmitSuccess() {
        return isSubmitSuccess;
    }

    private void setSubmitSuccess(boolean submitSuccess) {
        isSubmitSuccess = submitSuccess;
    }

    public boolean isSubmitAll() {
        return isSubmitAll;
    }

    public void setSubmitAll(boolean submitAll) {
        isSubmitAll = submitAll;
    }

    /**
     * 快写状态 学生
     */
    public void handQuickStatus(QuickStatustMsgBean statusBean) {
        HLog.d(TAG, "接收到快写的状态: mQuickWriteStatus: " + statusBean.toString());
        // When isSingle is true the message carries the whole state and is applied in one pass.
        // Otherwise quickStatus selects one incremental action.
        boolean initiative = statusBean.isSingle();
        int quickStatus = statusBean.getQuickStatus();
        // The status field is assigned inside the broadcast argument, so every branch below and
        // every broadcast listener sees the new value.
        ContextMessage.sendMsg("action_changed_quick_write_status_for_activity", mQuickWriteStatus = statusBean.getQuickStatus());
        // writeId changes only when the message carries one, so incremental messages keep the id
        // from the start.
        if (!TextUtils.isEmpty(statusBean.getQuickWriteId())) {
            writeId = statusBean.getQuickWriteId();
            SynRecoverHelper.setToolInfo(10, statusBean.getParentQuickWriteId());
        }

        if (initiative) {
            StuPlayerStatusHelper.sendMsg(false);
            setSubmitSuccess(false);
            // Zero teacher sizes skip the fitting, and the previous student sizes are kept.
            if (statusBean.getTeaWidth() != 0 && statusBean.getTeaHeight() != 0) {
                setWidthAndHeight(statusBean.getTeaWidth(), statusBean.getTeaHeight());
            }
            showQuickHandWrite(statusBean.getStartTime(), statusBean.getCurrentTime());
            changeQuickBackgroundColor(statusBean.isTransparent() ? 0 : 1);
            //如果是超级权限或者助教 或者超级权限或者助教大屏 默认已提交
            if (!isSuperOrAssistantBigScreenRole()) {
                getStuStatus();
            } else {
                quickWriteLayout.setLastState(2);
            }
            setSubmitAll(statusBean.isSubmitAll());
            // For status 2 the panel opens in a paused look: pause status 2, a disabled ball and
            // layout state 4. Any other status goes straight to the privileged-role check.
            if (mQuickWriteStatus == STATUS_CLOSE) {
                QuickWriteStatusHelper.getInstance().doQuickPauseStatus(2);
                //快写暂停 快写的缩略小球也要显示 但置灰
                showFloatLayout(null);
                setFloatLayoutEnable(false);
                synQuickWrite();
            } else {
                doCheckSuperStuStatus();
            }
        } else {
            switch (quickStatus) {
                // Opening: broadcasts the tool-open action, marks it running, resets the submit
                // flag, fits to the teacher's sizes, shows the panel, and then marks privileged
                // roles as submitted.
                case 0:
                    ContextMessage.sendMsg("action_fast_tool_open", "");
                    QuickWriteStatusHelper.getInstance().doQuickPauseStatus(1);
                    setSubmitSuccess(false);
                    StuPlayerStatusHelper.sendMsg(false);
                    if (statusBean.getTeaWidth() != 0 && statusBean.getTeaHeight() != 0) {
                        setWidthAndHeight(statusBean.getTeaWidth(), statusBean.getTeaHeight());
                    }
                    showQuickHandWrite(statusBean.getStartTime(), statusBean.getCurrentTime());
                    changeQuickBackgroundColor(statusBean.isTransparent() ? 0 : 1);
                    openCheckSuperStuStatus();
                    break;
                case 1:
                    // StuPlayerStatusHelper is told only when a panel was actually open. The close
                    // itself always runs.
                    if (currentStatus != STATUS_CLOSE) {
                        StuPlayerStatusHelper.sendMsg(true);
                    }
                    //快写关闭
                    closeQuickHandWrite();
                    break;
                case 2:
                    pause();
                    break;
                case 3:
                    resume(statusBean);
                    if (quickWriteLayout != null) {
                        //恢复快写后 已被收取了作业 直接收取
                        if (quickWriteLayout.getCurState() == 1 && !isSubmitSuccess() && isSubmitAll()) {
                            teaForceSubmitAll();
                        }
                    }
                    break;
                case 4:
                    // The counts are stored always but shown only once this student has submitted,
                    // as updateSubmitProgress checks.
                    totalNum = statusBean.getTotalClassNum();
                    submitNum = statusBean.getTotalSubmitNum();
                    updateSubmitProgress();
                    break;
                case 5:
                    changeQuickBackgroundColor(statusBean.isTransparent() ? 0 : 1);
                    break;
                case 6:
                    HLog.d(TAG, "学生快写接收到全部收取的消息");
                    if (quickWriteLayout != null) {
                        setSubmitAll(true);
                        // Collect-all is recorded first. The forced submit is skipped in state 4
                        // and for students who have already submitted.
                        if (quickWriteLayout.getCurState() != 4 && !isSubmitSuccess()) {
                            teaForceSubmitAll();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 收取快写
     */
    private void teaForceSubmitAll() {
        // Sends the current strokes as a forced first submit. Null strokes skip the local save,
        // and the existing note file is uploaded.
        sendStuNote(quickWriteLayout.getHandWritingViewStu().getStrokes(), true, false);
    }

    /**
     * 强制收取后的提示
     */
    private void showForceSubmitDialogTip(boolean forceSubmit) {
        if (forceSubmit) {
            TeaQuickWriteCollectAllDialog teaQuickWriteCollectAllDialog = new TeaQuickWriteCollectAllDialog();
            // The dialog is shown under a fixed tag name.
            teaQuickWriteCollectAllDialog.removeAndShowDialog("TeaQuickWriteCollectAllDialog");
        }
    }

    private void openCheckSuperStuStatus() {
        // Used on an incremental open: privileged roles are marked submitted and shown state 2
        // without loading the list.
        if (isSuperOrAssistantBigScreenRole()) {
            setSubmitSuccess(true);
            quickWriteLayout.switchState(2);
        }
    }

    /**
     * 开启快写时 状态同步
     */
    private void doCheckSuperStuStatus() {
        // Used on a single start message that is not paused: privileged roles also get pause
        // status 1, and when the status is 0, a list load and progress.
        if (isSuperOrAssistantBigScreenRole()) {
            QuickWriteStatusHelper.getInstance().doQuickPauseStatus(1);
            setSubmitSuccess(true);
            if (mQuickWriteStatus == 0) {
                quickWriteLayout.switchState(2);
                quickWriteLayout.setRefreshing(true);
                getList();
                updateSubmitProgress();
            }
        }
    }

    public boolean isSuperOrAssistantBigScreenRole() {
        // Any one of the three role checks is enough to treat the user as already submitted.
        return SuperRoleConfig.isSuperStu() || RoleJudgmentHelper.getInstance().isAssistant() || RoleJudgmentHelper.getInstance().isSimpleApp();
    }

    /**
     * 恢复断线记录的快写笔迹
     */
    public void recoverOfflineNote() {
        //断线重连情况  直接恢复上次内容
        File file = new File(getTempPath());
        // Only a non-empty temp file is restored. The file is not deleted here; the next
        // sendStuNote clears the temp directory.
        if (file.exists() && file.length() > 0) {
            if (quickWriteLayout != null) {
                quickWriteLayout.restoreStrokes(FileUtil.readFile(getTempPath()));
            }
        }
    }

    /**
     * 显示快写
     */
    private void showQuickHandWrite(long startTime, long currentTime) {
        // Counts are reset and any old layout is hidden and dropped before a fresh one is built,
        // so one show never reuses the last session's view.
        totalNum = 0;
        submitNum = 0;
        if (quickWriteLayout != null) {
            quickWriteLayout.hide();
            quickWriteLayout = null;
        }
        currentStatus = STATUS_SHOW;
        // All dialog fragments and common dialogs are dismissed before the panel opens.
        DialogFragmentManager.INSTANCE.removeAllFragmentDialog();
        CommonDialogHelper.getInstance().dismissAllDialog();
        // The current activity must be non-null, because the back interceptor and the layout's
        // show both use it.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        quickWriteLayout = getQuickWriteLayout();
        //设置监听
        quickWriteLayout.setOnSendClickListener(mOnSendClickListener);
        quickWriteLayout.setOnRestoreNoteListener(mOnRestoreNoteListener);
        quickWriteLayout.setOnGetDetailListener(mOnGetDetailListener);
        quickWriteLayout.setOnGetQuickWriteListListener(mOnGetQuickWriteListListener);
        quickWriteLayout.setOnHideClickListener(mOnHideClickListener);
        // writeId must already be set; handQuickStatus updates it before calling this. Example:
        // write id "abc" gives the note directory plus "/abc.txt".
        notePath = FilePathUtil.getQuickWriteNotePath() + "/" + writeId + ".txt";
        // The model listeners are attached before the layout shows, so results from requests made
        // during the show are received.
        initListener();
        activity.addBackInterpolator(mBackInterpolator);
        quickWriteLayout.show(activity, startTime, currentTime);
        // currentStatus is already STATUS_SHOW, so the outside listener receives 1.
        doQuickStatus();
    }

    private QuickWriteLayout getQuickWriteLayout() {
        // Assistants get the big-screen variant when ScreenConfig.isShowWxQrCode is true and the
        // plain assistant layout otherwise. Simple-app users get the simple layout, and everyone
        // else the base layout. All are sized from the stored student sizes.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            if (ScreenConfig.isShowWxQrCode()) {
                return new QuickWriteAssistantBigScreenLayout(mStuRealWidth, mStuRealHeight);
            }
            return new QuickWriteAssistantLayout(mStuRealWidth, mStuRealHeight);
        } else if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return new QuickWriteSimpleLayout(mStuRealWidth, mStuRealHeight);
        }
        return new QuickWriteLayout(mStuRealWidth, mStuRealHeight);
    }

    /**
     * 助教标记学生快写作业
     */
    public void markStuQuickWrite(int desktopId, long quickWriterId, String quickWriterMsgId, int status, long studentId) {
        // A new listener object is added on every call. On success the marked item at the given
        // position is updated and the mark is sent to the desktop.
        QuickWriteTeaModel.getInstance().addOnMarkStuQuickWriteListener(new QuickWriteTeaModel.OnMarkStuQuickWriteListener() {
            @Override
            public void onSuccess(QuickWriteDetail quickWriteDetail, int operationType, int position) {
                HLog.d(TAG, "标记／取消标记成功:operationType " + operationType + " position: " + position);
                if (quickWriteLayout != null) {
                    ((QuickWriteAssistantLayout) quickWriteLayout).setItemStatus(true, operationType == 1, position);
                    QuickWriteStuSendHelper.sendMarkToDesktop(operationType == 1, quickWriteDetail.getStudentId());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                HLog.d(TAG, "标记／取消标记获取失败code: " + code + " msg: " + msg);
                ToastUtils.showShort("操作失败!code: " + code + msg);
            }
        });
        // Passes both the desktop id from the view pager position and the desktopId argument, plus
        // the current writeId.
        QuickWriteTeaModel.getInstance().markStuQuickWrite(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), writeId, quickWriterId, quickWriterMsgId, desktopId, status, studentId);
    }

    /**
     * 助教推荐学生快写作业
     */
    public void recommendStuQuickWrite(int operationType, int desktopId, String quickWriterMsgId, int position, long studentId) {
        // The recommend result updates the item at the given position and tells the main teacher
        // about the student.
        QuickWriteRecommendTask.sendRecommend("", desktopId, writeId, quickWriterMsgId, operationType, new QuickWriteRecommendTask.Listener() {
            @Override
            public void onSuccess() {
                HLog.d(TAG, "推荐／取消推荐成功:operationType " + operationType + " position: " + position);
                if (quickWriteLayout != null) {
                    ((QuickWriteAssistantLayout) quickWriteLayout).setItemRecommendStatus(true, operationType == 1, position);
                    QuickWriteStuSendHelper.sendMarkToMainTeacher(operationType == 1, studentId);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorStr) {
                HLog.d(TAG, "推荐／取消推荐获取失败code: " + errorCode + " msg: " + errorStr);
                ToastUtils.showShort("操作失败!code: " + errorCode + errorStr);
            }
        });
    }

    /** 关闭快写 */
    public void closeQuickHandWrite() {
        // Tells the shared pause status 0 first, then resets counts and all three flags so a new
        // session starts clean.
        QuickWriteStatusHelper.getInstance().doQuickPauseStatus(0);
        totalNum = 0;
        submitNum = 0;
        HLog.d(TAG, "关闭快写");
        setSubmitSuccess(false);
        setSending(false);
        setSubmitAll(false);
        CommonDialogHelper.getInstance().hideProgress();
        // Set before doQuickStatus below, so the outside listener receives STATUS_CLOSE.
        currentStatus = STATUS_CLOSE;
        if (quickWriteLayout != null) {
            // The layout's listeners are detached before it is hidden, so clicks during teardown
            // reach no handler.
            quickWriteLayout.setOnSendClickListener(null);
            quickWriteLayout.setOnRestoreNoteListener(null);
            quickWriteLayout.setOnGetDetailListener(null);
            quickWriteLayout.setOnGetQuickWriteListListener(null);
            quickWriteLayout.setOnHideClickListener(null);
            // Background 0 is the value changeQuickBackgroundColor documents as transparent.
            quickWriteLayout.changeQuickBackgroundColor(0);
            quickWriteLayout.hide();
            quickWriteLayout = null;
        }
        hideFloatLayout(true);
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        // There may be no current activity at close time, and the interceptor removal is then
        // skipped.
        if (currentActivity != null) {
            currentActivity.removeBackInterpolator(mBackInterpolator);
        }
        //移除监听
        QuickWriteModel.getInstance().setGetListListener(null);
        QuickWriteModel.getInstance().setGetDetailListener(null);
        doQuickStatus();
        // Clears the tool info that handQuickStatus set with the write id.
        SynRecoverHelper.clearToolInfo();
    }

    /** 删除本地临时文件 */
    private void deleteNoteFile() {
        HLog.d(TAG, "删除临时笔记文件 notePath :" + notePath);
        // The note file is deleted right away. The whole note directory follows on the worker
        // thread.
        FileUtil.deleteFile(notePath);
        Utils.singleThread.submit(new Runnable() {
            @Override
            public void run() {
                // 将所有历史笔记文件删除
                FileUtil.deleteDirectoryFile(FilePathUtil.getQuickWriteNotePath());
            }
        });
    }

    /**
     * 保存老师讲解
     *
     * @param studentIds 学生id
     */
    public void saveExplainStrokes(Integer studentIds) {
        // studentIds is unboxed here and must not be null. For another student, with a layout,
        // only that student's updating status is shown.
        if (studentIds.intValue() != StudentClassRoomConfig.getInstance().getStudentId()) {
            //其他学生在更新，提示其他同学在更新
            if (quickWriteLayout != null) {
                quickWriteLayout.updateOtherStuUpdateStatus(studentIds, 1);
                return;
            }
        }
        // With no layout this condition also fails, so a message about another student does
        // nothing when the panel is closed.
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null && quickWriteLayout != null) {
            //获取老师讲解笔迹
            String expainStrokes = QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface().getExplainStrokes();
            if (!TextUtils.isEmpty(expainStrokes)) {
                // The teacher's explanation strokes come first in the merge and the student's
                // strokes second. The result is shown, then sent as an update that leaves the
                // submit state unchanged.
                String mergeStrokes = HandWritingViewHelper.mergeStrokes(new String[]{expainStrokes, quickWriteLayout.getHandWritingViewStu().getStrokes()});
                HLog.d(TAG, "快写学生开始合并的讲解笔记mergeStrokes： " + mergeStrokes);
                quickWriteLayout.showNote(mergeStrokes);
                //同时发送老师讲解和学生笔记但不收作业
                sendStuNote(mergeStrokes, false, true);
            }
        }
    }

    /**
     * 更新学生笔迹
     */
    public void handleStuStrokesUpdate(QuickWriteUpdateStrokesBean updateStrokesBean) {
        if (quickWriteLayout != null) {
            quickWriteLayout.updateStuStrokes(updateStrokesBean);
        }
    }
    /**
     * 展示同步的学生笔记
     * @param keepExplainStrokes 是否保留老师讲解笔记
     */
    public void showSynStuDetailInfo(QuickWriteDetail quickWriteDetail, boolean keepExplainStrokes) {
        if (quickWriteLayout != null) {
            //非保持老师讲解笔迹的情况下,即正常模式
            if (!keepExplainStrokes) {
                //正常模式下，每次切换学生同步快写时，清除掉老师讲解笔记
                HLog.d(TAG,"正常模式，每次切换学生，清除老师讲解笔记");
                if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
                    QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface().stuClearAllStrokes();
                }
            }
            quickWriteLayout.showSynStuDetailInfo(quickWriteDetail);
        }
    }

    public void setTaskId(String id) {
    }

    public void teaQuickWriteStatus(QuickWriteBean quickWriteBean) {
    }

    /**
     * 学生端同步时快写状态
     */
    private void synQuickWrite() {
        // State 4 is the paused look used when a single start message arrives with status 2.
        if (quickWriteLayout != null) {
            quickWriteLayout.switchState(4);
        }
    }

    /** 通知快写外部页面状态 */
    private void doQuickStatus() {
        // With no listener registered the status change is not sent.
        if (mOnQuickHandWriteListener != null) {
            mOnQuickHandWriteListener.onStatusChange(currentStatus);
        }
    }

    public void setOnQuickHandWriteListener(OnQuickHandWriteListener onQuickHandWriteListener) {
        mOnQuickHandWriteListener = onQuickHandWriteListener;
    }

    public interface OnQuickHandWriteListener {
        void onStatusChange(int status);
    }

    /** 清除变量 */
    public void clearAll() {
        // Unlike closeQuickHandWrite, this neither changes currentStatus nor notifies the status
        // listener. It also undoes the registrations made in init.
        totalNum = 0;
        submitNum = 0;
        StuPlayerStatusHelper.sendMsg(true);
        setSending(false);
        setSubmitSuccess(false);
        if (quickWriteLayout != null) {
            quickWriteLayout.hide();
            quickWriteLayout = null;
        }
        mOnQuickHandWriteListener = null;
        ContextMessage.removeMessageListener(messageListener);
        QuickWriteStuIMManager.getInstance().clearAll();
        BigScreenOnLineStatusHelper.getInstance().removeOnLineListener(onLineChangeListener);
    }

    /**
     * 上线恢复 学生进度
     */
    public void updateSubmitProgress() {
        HLog.d(TAG, "恢复进度: " + isSubmitSuccess());
        // Progress is pushed only after this student has submitted. Example: 12 of 30 submitted
        // passes (12, 30) to the layout.
        if (isSubmitSuccess()) {
            if (quickWriteLayout != null) {
                quickWriteLayout.updateSubmitProgress(submitNum, totalNum);
            }
        }
    }

    /**
     * 透明
     *
     * @param backgroundColor 0 表示透明 1表示白色
     */
    public void changeQuickBackgroundColor(int backgroundColor) {
        if (quickWriteLayout != null) {
            quickWriteLayout.changeQuickBackgroundColor(backgroundColor);
        }
    }

    /**
     * 保存未发送的临时笔记
     */
    public void saveNotSendNote() {
        // Skipped when the status is 2 or no layout exists. Empty strokes leave any earlier temp
        // file in place.
        if (mQuickWriteStatus == STATUS_CLOSE) {
            return;
        }
        if (quickWriteLayout == null) {
            return;
        }
        String strokes = quickWriteLayout.getHandWritingViewStu().getStrokes();
        if (!TextUtils.isEmpty(strokes)) {
            // Written to the same path recoverOfflineNote reads, so strokes survive a reconnect.
            FileUtil.writeFile(getTempPath(), strokes, false);
        }
    }

    private String getTempPath() {
        // The write id and student id are joined with no separator. Example: write id "w7" and
        // student 1001 give "temp-w71001.txt".
        return FilePathUtil.getQuickWriteTempNotePath() + "/temp-" + writeId + StudentClassRoomConfig.getInstance().getStudentId() + ".txt";
    }

    /**
     * 设置标记状态
     */
    public void setMarkStatus(long studentId, boolean isMark) {
        if (quickWriteLayout != null) {
            quickWriteLayout.setMarkStatus(studentId, isMark);
        }
    }

    /**
     * 设置互动任务状态
     */
    public void setLockStatus(int status) {
        taskStatus = status;
    }

    /**
     * 获取未参与的学生列表
     */
    public void getNoParticipateStu() {
        // A one-shot listener that clears itself in both callbacks. The student ids it gets go to
        // the teacher manager for display.
        QuickWriteTeaModel.getInstance().setOnNotPartecpaiQuickWriteListener(new QuickWriteTeaModel.OnNotPartecpaiQuickWriteListener() {
            @Override
            public void onSuccess(List<Long> studentIdList) {
                QuickWriteTeaManger.getInstance().showNotParticipantStuList(studentIdList);
                QuickWriteTeaModel.getInstance().setOnNotPartecpaiQuickWriteListener(null);
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShort(msg);
                QuickWriteTeaModel.getInstance().setOnNotPartecpaiQuickWriteListener(null);
            }
        });
        // The request uses the current classroom desktop id and the current writeId.
        QuickWriteTeaModel.getInstance().getNoParticipateStu(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), writeId);
    }

    /**
     * 作业收发成功数量改变
     */
    public void addSubmitNum(QuickWriteSubmitBean quickWriteSubmitBean) {
        ((QuickWriteAssistantLayout) quickWriteLayout).setStatistcsProgress(quickWriteSubmitBean);
    }

}
