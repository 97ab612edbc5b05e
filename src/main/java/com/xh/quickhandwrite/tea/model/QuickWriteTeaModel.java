/*
 * Coordinates the teacher side of a quick-write session: each public operation forwards its
 * arguments to a static task or helper, and that task's callback is relayed to whichever listener
 * is currently stored in the matching field of the one shared instance. Most operations show the
 * common progress dialog before the request and hide it in both callbacks. Stopping and reading a
 * note file never touch the dialog, and starting only hides it. Some results are reshaped on the
 * way: student ID strings become longs, recommended answers get class names, and mark info is
 * completed with the downloaded note text before delivery. A listener must be registered before
 * the reply arrives, because a callback that finds the field null drops the result.
 */
package com.xh.quickhandwrite.tea.model;

import android.util.Log;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.quickhandwrite.common.NoteDownloadHelper;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.bean.QuickWriteListResBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteMarkResBean;
import com.xh.quickhandwrite.stu.model.task.QuickWriteGetMarkInfoTask;
import com.xh.quickhandwrite.tea.model.task.QuickWriteTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 快写业务逻辑层
 */
public class QuickWriteTeaModel {

    /**
     * Log tag shared by both the android Log calls and the HLog calls, so both outputs can be
     * filtered by the same class name.
     */
    private static final String TAG = "QuickWriteTeaModel";

    // 单例对象
    private volatile static QuickWriteTeaModel instance;

    // 开启快写监听
    private OnStartQuickWriteListener mOnStartQuickWriteListener;
    // 结束快写监听
    private OnStopQuickWriteListener mOnStopQuickWriteListener;
    // 暂停或恢复快写监听
    private OnPauseOrResumeQuickWriteListener mOnPauseOrResumeClickListener;
    // 快写列表监听
    private QuickWriteListListener mQuickWriteListListener;
    // 学生快写答案详情监听
    private QuickWriteAnswerDetailListener mQuickWriteAnswerDetailListener;
    // 批改学生快写监听
    private OnMarkStuQuickWriteListener mOnMarkStuQuickWriteListener;
    // 获取批改信息监听
    private QuickWriteGetMarkInfoTask.Listener onGetMarkInfoListener;
    // 未参与快写监听
    private OnNotPartecpaiQuickWriteListener mOnNotPartecpaiQuickWriteListener;

    /**
     * Private so that getInstance is the only way to obtain an object. Every listener field
     * therefore lives in one process-wide instance, and a later registration from any screen
     * replaces an earlier one.
     */
    private QuickWriteTeaModel() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static QuickWriteTeaModel getInstance() {
        // Double-checked locking: the outer check avoids taking the class lock once the instance
        // exists. The inner check stops two threads that both saw null from creating two objects,
        // and the volatile field makes other threads see a fully constructed object.
        if (instance == null) {
            synchronized (QuickWriteTeaModel.class) {
                if (instance == null) {
                    instance = new QuickWriteTeaModel();
                }
            }
        }
        return instance;
    }

    /**
     * Follows the same single-slot rule as the add methods: the previous listener is replaced, and
     * passing null silences getMarkInfo results.
     */
    public void setOnGetMarkInfoListener(QuickWriteGetMarkInfoTask.Listener onGetMarkInfoListener) {
        this.onGetMarkInfoListener = onGetMarkInfoListener;
    }

    public void setOnNotPartecpaiQuickWriteListener(OnNotPartecpaiQuickWriteListener listener) {
        mOnNotPartecpaiQuickWriteListener = listener;
    }

    /**
     * 监听开启快写
     *
     * @param listener OnStartQuickWriteListener
     */
    public void addOnStartQuickWriteListener(OnStartQuickWriteListener listener) {
        // Despite the add prefix this overwrites the field, so only the most recently registered
        // listener is notified; passing null stops delivery.
        this.mOnStartQuickWriteListener = listener;
    }

    /**
     * 监听结束快写
     *
     * @param listener OnStopQuickWriteListener
     */
    public void addOnStopQuickWriteListener(OnStopQuickWriteListener listener) {
        this.mOnStopQuickWriteListener = listener;
    }

    /**
     * 监听暂停或恢复快写
     *
     * @param listener OnPauseOrResumeQuickWriteListener
     */
    public void addOnPauseOrResumeQuickWriteListener(OnPauseOrResumeQuickWriteListener listener) {
        this.mOnPauseOrResumeClickListener = listener;
    }

    /**
     * 设置快写列表监听
     *
     * @param listener QuickWriteListListener
     */
    public void addQuickWriteListListener(QuickWriteListListener listener) {
        this.mQuickWriteListListener = listener;
    }

    /**
     * 设置学生快写答案详情监听
     *
     * @param listener QuickWriteAnswerDetailListener
     */
    public void addQuickWriteAnswerDetailListener(QuickWriteAnswerDetailListener listener) {
        this.mQuickWriteAnswerDetailListener = listener;
    }

    /**
     * 设置批改学生快写监听
     *
     * @param listener OnMarkStuQuickWriteListener
     */
    public void addOnMarkStuQuickWriteListener(OnMarkStuQuickWriteListener listener) {
        this.mOnMarkStuQuickWriteListener = listener;
    }

    /**
     * 开启快写
     *
     * @param sourceId 快写来源
     */
    public void startQuickWrite(String homeworkId, String sourceId) {
        // The progress dialog is not shown here, only hidden in both callbacks, so a dialog the
        // caller opened is closed when the reply arrives. The empty string fills the task's second
        // argument.
        QuickWriteTask.startQuickWrite(homeworkId, "", sourceId, new QuickWriteTask.OnStartQuickWriteListener() {
            @Override
            public void onStartSuccess(String quickWriteId) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mOnStartQuickWriteListener != null) {
                    mOnStartQuickWriteListener.onStartSuccess(quickWriteId);
                    // The screenshot bean is built and broadcast only when a start listener is
                    // registered; with no listener the creation message is never sent. For
                    // homework "h1" returning "q9", the message carries id "q9", taskId "h1" and
                    // type 1.
                    ScreenshotBean screenshotBean = new ScreenshotBean();
                    screenshotBean.setId(quickWriteId);
                    screenshotBean.setType(1);
                    screenshotBean.setTaskId(homeworkId);
                    ContextMessage.sendMsg("action_create_callback_suc", screenshotBean);
                }
            }

            @Override
            public void onStartFailed(int errorCode, String errorMsg) {
                Log.d(TAG, "onStartFailed: requestStartQuickWrite");
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "开启快写失败" + "code: " + errorCode + " msg: " + errorMsg);
                if (mOnStartQuickWriteListener != null) {
                    mOnStartQuickWriteListener.onStartFailed(errorCode, errorMsg);
                }
                // Sets BtnHelper's click state back to true on failure whether or not a listener
                // is registered; the success path leaves that state untouched here.
                BtnHelper.getInstance().setCanClick(true);
                Log.d(TAG, "setStatus: btnStatus:能点击 startQuickWrite false");
            }
        });
    }

    /**
     * 结束快写
     *
     * @param homeworkId   作业ID
     * @param quickWriteId 快写成员ID
     */
    public void stopQuickWrite(String homeworkId, String quickWriteId) {
        // No progress dialog is shown or hidden while stopping; results go to the stop listener
        // only when one is registered.
        QuickWriteTask.stopQuickWrite(homeworkId, quickWriteId, new QuickWriteTask.OnStopQuickWriteListener() {
            @Override
            public void onStopSuccess(String quickWriteId) {
                if (mOnStopQuickWriteListener != null) {
                    mOnStopQuickWriteListener.onStopSuccess(quickWriteId);
                }
            }

            @Override
            public void onStopFailed(int errorCode, String errorMsg) {
                if (mOnStopQuickWriteListener != null) {
                    mOnStopQuickWriteListener.onStopFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 暂停或恢复快写
     *
     * @param homeworkId     作业ID
     * @param quickWriteId   快写成员ID
     * @param operationType  操作类型
     * @param alreadyTimeOut 成功后随回调一并交给监听者
     */
    public void pauseOrResumeQuickWrite(String homeworkId, String quickWriteId,
                                        int operationType, Runnable alreadyTimeOut) {
        // The dialog shown here is hidden in both callbacks before the listener check, so it
        // closes even when no listener is registered.
        CommonDialogHelper.getInstance().showProgress();
        QuickWriteTask.pauseOrResumeQuickWrite(homeworkId, quickWriteId, operationType,
                new QuickWriteTask.OnPauseOrResumeQuickWriteListener() {
                    @Override
                    public void onPauseOrResumeSuccess(String errorMsg, int wordCount, int pauseStatus) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mOnPauseOrResumeClickListener != null) {
                            // alreadyTimeOut is never run by this class; it is handed to the
                            // listener with the server result, and the listener decides whether to
                            // run it. Only the success path passes it on; on failure it is
                            // dropped.
                            mOnPauseOrResumeClickListener.onPauseOrResumeSuccess(errorMsg,
                                    wordCount, pauseStatus, alreadyTimeOut);
                        }
                    }

                    @Override
                    public void onPauseOrResumeFailed(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mOnPauseOrResumeClickListener != null) {
                            mOnPauseOrResumeClickListener.onPauseOrResumeFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Fetches the students who did not take part in the given quick write, with the progress
     * dialog covering the request.
     */
    public void getNoParticipateStu(String homeworkId, String quickWriteId) {
        CommonDialogHelper.getInstance().showProgress();
        QuickWriteTask.getNoParticipateStu(
                homeworkId,
                quickWriteId,
                new QuickWriteTask.OnNotParticipantQuickWriteListener() {
                    @Override
                    public void onNotParticipantSuccess(List<String> result) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mOnNotPartecpaiQuickWriteListener != null) {
                            // IDs arrive as strings and are parsed to longs, e.g. ["1001", "1002"]
                            // becomes [1001, 1002]. A non-numeric entry makes Long.parseLong throw
                            // NumberFormatException inside this callback. The conversion is
                            // skipped entirely when no listener is registered.
                            List<Long> list = new ArrayList<>();
                            for (String s : result) {
                                list.add(Long.parseLong(s));
                            }
                            mOnNotPartecpaiQuickWriteListener.onSuccess(list);
                        }
                    }

                    @Override
                    public void onNotParticipantFailed(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mOnNotPartecpaiQuickWriteListener != null) {
                            mOnNotPartecpaiQuickWriteListener.onFailed(errorCode, errorMsg);
                        }
                    }
                }
        );
    }

    /**
     * 获取学生快写答案列表
     *
     * @param homeworkId 作业ID
     * @param quickWriteId    快写ID
     * @param pageNo     pageNo
     */
    public void getStuQuickWriteAnswerList(String homeworkId, String quickWriteId,
                                           int pageNo, boolean isCheck) {
        CommonDialogHelper.getInstance().showProgress();
        // pageNo and isCheck are forwarded to the task unchanged; this class keeps no paging
        // state, so the caller must track which page it asked for.
        QuickWriteTask.getStuQuickWriteList(homeworkId, quickWriteId, pageNo, isCheck,
                new QuickWriteTask.QuickWriteListListener() {
                    @Override
                    public void onSuccess(QuickWriteListResBean.Data result, String homeworkId) {
                        CommonDialogHelper.getInstance().hideProgress();
                        List<QuickWriteDetail> quickWriteDetailList = result.getMsgs();
                        List<QuickWriteDetail> unmarkedList = result.getRecommendList();
                        // Class names are looked up by student ID and written into the recommended
                        // answers before the listener check, so this work runs even without a
                        // listener. The recommended list must be non-null because it is iterated
                        // directly.
                        for (QuickWriteDetail bean : unmarkedList) {
                            bean.setClassName(RelationManager.getInstance().getClassNameByStuId(bean.getStudentId()));
                        }

                        if (mQuickWriteListListener != null) {
                            // Only the message list is replaced with an empty list when null, so
                            // the listener can iterate recordList without a null check. The
                            // recommended list is passed as notRecordList exactly as received.
                            if (quickWriteDetailList == null) {
                                quickWriteDetailList = new ArrayList<>();
                            }

                            mQuickWriteListListener.onSuccess(quickWriteDetailList, unmarkedList,
                                    result.getCurrentParticipationCount(), homeworkId);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mQuickWriteListListener != null) {
                            mQuickWriteListListener.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Fetches one student's answer detail. The result goes to the same answer-detail listener that
     * readNoteFile uses, so that listener cannot tell which call produced a given detail.
     */
    public void getSingleStuQuickWriteDetail(String answerMsgId, String homeworkId, long stuId, String stuName) {
        CommonDialogHelper.getInstance().showProgress();
        QuickWriteTask.getStuQuickWriteAnswerDetail(answerMsgId, homeworkId, stuId, stuName,
                new QuickWriteTask.QuickWriteAnswerDetailListener() {
                    @Override
                    public void onSuccess(QuickWriteDetail quickWriteDetail) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mQuickWriteAnswerDetailListener != null) {
                            mQuickWriteAnswerDetailListener.onSuccess(quickWriteDetail);
                        }
                    }

                    public void onFailed(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mQuickWriteAnswerDetailListener != null) {
                            mQuickWriteAnswerDetailListener.onFailed(errorCode, errorMsg);
                        }
                    }
                }
        );
    }

    /**
     * Downloads the note file at noteUrl, keyed by the message id, and wraps the returned text in
     * a new detail holding only content, student ID and name. No progress dialog is shown or
     * hidden here.
     */
    public void readNoteFile(String noteUrl,String id, String stuName,long studentId) {
        HLog.d(TAG, " 读取笔记文件 fileUrl: " + noteUrl + " msgId: " + id + " stuName: " + stuName);
        NoteDownloadHelper.readNoteFile(
                noteUrl,
                id,
                new NoteDownloadHelper.NoteDownloadListener() {
                    @Override
                    public void onSuccess(String content) {
                        if (mQuickWriteAnswerDetailListener != null) {
                            QuickWriteDetail txStuManageHandWriteDetail = new QuickWriteDetail();
                            txStuManageHandWriteDetail.setContent(content);
                            txStuManageHandWriteDetail.setStudentId(studentId);
                            txStuManageHandWriteDetail.setStudentName(stuName);
                            mQuickWriteAnswerDetailListener.onSuccess(txStuManageHandWriteDetail);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (mQuickWriteAnswerDetailListener != null) {
                            mQuickWriteAnswerDetailListener.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * markContent, markInfo, operationType and markId go to the task. position is never sent and
     * only comes back to the listener with operationType, so the caller can locate the entry it
     * marked.
     */
    public void markStuQuickWrite(String markContent, String quickWriteId, long studentId,
                                  String markInfo, int operationType, int position,
                                  long markId) {
        CommonDialogHelper.getInstance().showProgress();
        QuickWriteTask.markStuQuickWriteAnswer(markContent, quickWriteId, studentId,
                markInfo, operationType, markId,
                new QuickWriteTask.OnMarkStuQuickWriteListener() {
                    @Override
                    public void onSuccess(QuickWriteDetail quickWriteDetail) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mOnMarkStuQuickWriteListener != null) {
                            mOnMarkStuQuickWriteListener.onSuccess(
                                    quickWriteDetail, operationType, position);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (mOnMarkStuQuickWriteListener != null) {
                            mOnMarkStuQuickWriteListener.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 获取点击学生批改记录
     *
     * @param quickWriteId 快写成员ID
     * @param homeworkId   作业ID
     * @param studentId    学生ID
     */
    public void getMarkInfo(String quickWriteId, String homeworkId, String studentId) {
        // The progress dialog is hidden as soon as the mark record arrives, before the note
        // download starts, so the second stage runs without it.
        CommonDialogHelper.getInstance().showProgress(false);
        QuickWriteGetMarkInfoTask.getMarkInfo(quickWriteId, homeworkId, studentId,
                new QuickWriteGetMarkInfoTask.Listener() {
                    @Override
                    public void onSuccess(QuickWriteMarkResBean.Data data) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // Second stage: the note referenced by the mark record is downloaded by
                        // its URL and message ID, its text is stored into the same record, and
                        // only then is the record delivered. Failures of either stage reach the
                        // same onFailed, so the listener cannot tell which stage failed.
                        NoteDownloadHelper.readNoteFile(
                                data.getQuickWriterMsgDTO().getMsgUrl(),
                                data.getQuickWriterMsgDTO().getQuickWriterMsgId(),
                                new NoteDownloadHelper.NoteDownloadListener() {
                                    @Override
                                    public void onSuccess(String content) {
                                        if (onGetMarkInfoListener != null) {
                                            // The content is written only when a listener is
                                            // registered; without one, the record is left without
                                            // its note text.
                                            data.getQuickWriterMsgDTO().setContent(content);
                                            onGetMarkInfoListener.onSuccess(data);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String errorMsg) {
                                        if (onGetMarkInfoListener != null) {
                                            onGetMarkInfoListener.onFailed(errorCode, errorMsg);
                                        }
                                    }
                                });
                    }

                    // First-stage failure: closes the dialog that the success path would have
                    // closed, then reports the task's code and message unchanged.
                    public void onFailed(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (onGetMarkInfoListener != null) {
                            onGetMarkInfoListener.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    // 开启快写监听
    public interface OnStartQuickWriteListener {
        /**
         * Receives the ID of the newly started quick write, after the progress dialog is hidden
         * and before the creation message is broadcast.
         */
        void onStartSuccess(String quickWriteId);

        /**
         * Called after the progress dialog is hidden but before BtnHelper's click state is set
         * back to true.
         */
        void onStartFailed(int errorCode, String errorMsg);
    }

    // 结束快写监听
    public interface OnStopQuickWriteListener {
        void onStopSuccess(String quickWriteId);

        void onStopFailed(int errorCode, String errorMsg);
    }

    // 暂停或恢复快写监听
    public interface OnPauseOrResumeQuickWriteListener {
        /**
         * The final argument is the same Runnable the caller passed to pauseOrResumeQuickWrite,
         * returned untouched.
         */
        void onPauseOrResumeSuccess(String operationMsg, int pauseStatus, int remainingTime, Runnable alreadyTimeOut);

        void onPauseOrResumeFailed(int errorCode, String errorMsg);
    }

    // 快写列表监听
    public interface QuickWriteListListener {
        /**
         * recordList is never null when delivered from getStuQuickWriteAnswerList; notRecordList
         * holds the recommended answers already tagged with class names.
         */
        void onSuccess(List<QuickWriteDetail> recordList, List<QuickWriteDetail> notRecordList,
                       int currentParticipationCount, String homeworkId);

        void onFailed(int errorCode, String errorMsg);
    }

    // 学生快写答案详情监听
    public interface QuickWriteAnswerDetailListener {
        /**
         * Shared by getSingleStuQuickWriteDetail and readNoteFile; details from readNoteFile carry
         * only content, student ID and name.
         */
        void onSuccess(QuickWriteDetail quickWriteDetail);

        void onFailed(int errorCode, String errorMsg);
    }

    // 批改学生快写监听
    public interface OnMarkStuQuickWriteListener {
        /**
         * operationType and position are the values given to markStuQuickWrite, echoed so the
         * caller can match the reply to its request.
         */
        void onSuccess(QuickWriteDetail quickWriteDetail, int operationType, int position);

        void onFailed(int errorCode, String errorMsg);
    }

    // 未参与快写监听
    public interface OnNotPartecpaiQuickWriteListener {
        /**
         * Receives student IDs already parsed from strings to longs; failures arrive with the
         * task's code and message unchanged.
         */
        void onSuccess(List<Long> result);

        void onFailed(int errorCode, String errorMsg);
    }
}
