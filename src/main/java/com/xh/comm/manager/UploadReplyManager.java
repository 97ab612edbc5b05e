/*
 * Runs one session of uploading teachers' correction files per student, and blocks a new session
 * while one is active. Each start overload goes through initData, which refuses to start while
 * mIsUploading is set and otherwise resets the session state. Each SendReplyInfoBean is then
 * handed to UploadReplyService. The service reports each student back through
 * uploadReplySuccessCallBack or uploadReplyFailCallBack, and whetherUploadFinally checks whether
 * every expected result has arrived. At that point sendMessage broadcasts the successes through
 * ContextMessage, or in sync mode submits them through SendReplyManager. uploadEnd closes the
 * session.
 */
package com.xh.comm.manager;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.xh.business_module.R;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.TeacherSingleCorrectUploadBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.tea.bean.other.CorrectStudentChannelBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.manager.SendReplyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 批改上传文件集合管理类
 */
public class UploadReplyManager {

    private static final String TAG = "UploadReplyManager";
    /**
     * This is the number of results to wait for: the list size for a whole-class upload, and 1 for
     * the single-student overloads.
     */
    private int mTotalStudentCount;
    /**
     * The failure and success lists are created on the first callback and set back to null by
     * clearCache. A null list means no result of that kind has arrived yet.
     */
    private List<SendReplyInfoBean> mFailSendReplyInfoBeanList;
    private List<TeacherReplyReqBean.ReplyListBean> mSuccessReplyListBeanList;
    /**
     * This flag is set by initData and cleared only by uploadEnd, so every path that finishes a
     * session must reach uploadEnd.
     */
    private boolean mIsUploading;
    private boolean mIsSingleCorrect;
    private String mTaskId;
    /**
     * Only the taskId overload sets this flag. When it is set, sendMessage submits the results
     * through sendReplyStrokes instead of broadcasting them.
     */
    private boolean mIsSyn;
    /**
     * clearCache leaves mNextTag and mBasisStuId untouched, so they keep the value from the last
     * overload that set them.
     */
    private int mNextTag;
    private int mBasisStuId;
    private ProgressBar mProgressBar;

    private static UploadReplyManager instance;

    private UploadReplyManager() {
    }

    /**
     * The instance is created on the first call, and every caller shares this one instance's
     * session state.
     */
    public static UploadReplyManager getInstance() {
        if (instance == null) {
            instance = new UploadReplyManager();
        }
        return instance;
    }

    /**
     * Whole-class upload. Progress max is the student count. An empty list starts no service and
     * ends the session at once through uploadEnd.
     */
    public void start(List<SendReplyInfoBean> sendReplyInfoBeanList, ProgressBar progressBar) {
        // The busy check runs before the empty check, so even an empty list is rejected while
        // another upload is active.
        if (!initData("", false, false, sendReplyInfoBeanList.size())) {
            return;
        }
        if (sendReplyInfoBeanList.isEmpty()) {
            // initData has already marked the session active, so an empty list must still reach
            // uploadEnd to release it.
            uploadEnd();
            return;
        }
        // The bar is assigned after initData, because clearCache inside initData sets mProgressBar
        // to null.
        mProgressBar = progressBar;
        if (mProgressBar != null) {
            mProgressBar.setMax(mTotalStudentCount);
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        CommonDialogHelper.getInstance().showProgress(true);
        // One service start is made per student, and each one is expected to produce exactly one
        // success or failure callback.
        for (SendReplyInfoBean sendReplyInfoBean : sendReplyInfoBeanList) {
            UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
        }
    }

    /**
     * 单批同步批改
     * @param sendReplyInfoBean
     */
    public void start(String taskId, int nextSelectTag, SendReplyInfoBean sendReplyInfoBean) {
        // Sync mode expects a single student, and its results go through sendReplyStrokes with
        // this taskId.
        if (!initData(taskId, true, true, 1)) {
            return;
        }
        mNextTag = nextSelectTag;
        CommonDialogHelper.getInstance().showProgress(true);
        UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
    }

    /**
     * 单批批改
     * @param sendReplyInfoBean
     */
    public void start(SendReplyInfoBean sendReplyInfoBean) {
        if (!initData("", true, false, 1)) {
            return;
        }
        CommonDialogHelper.getInstance().showProgress(true);
        UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
    }

    /**
     * 单批批改
     * @param sendReplyInfoBean
     */
    public void start(int basisStuId, int nextSelectTag, SendReplyInfoBean sendReplyInfoBean) {
        if (!initData("", true, false, 1)) {
            return;
        }
        // The basis student id and the tag are carried into the TeacherSingleCorrectUploadBean
        // that sendMessage broadcasts.
        mBasisStuId = basisStuId;
        mNextTag = nextSelectTag;
        CommonDialogHelper.getInstance().showProgress(true);
        UploadReplyService.startUploadReplyFile(sendReplyInfoBean);
    }

    private boolean initData(String taskId, boolean isSingleCorrect, boolean isSyn, int studentNum) {
        HLog.d(TAG, "initData: 任务id=" + taskId + " 单批吗=" + isSingleCorrect + " 同步吗=" + isSyn + " studentNum=" + studentNum);
        // A rejected start still broadcasts action_Can_exit_link, the same message uploadEnd
        // sends.
        if (mIsUploading) {
            ContextMessage.sendMsg("action_Can_exit_link", "");
            ToastUtils.showShort("正在上传，请稍后再试...");
            HLog.d(TAG, "start: 正在上传中了，取消这次的吧。。。");
            return false;
        }
        clearCache();
        mTaskId = taskId;
        mIsSyn = isSyn;
        mIsSingleCorrect = isSingleCorrect;
        mTotalStudentCount = studentNum;
        mIsUploading = true;
        return true;
    }

    /**
     * 清空所有缓存集合
     */
    private void clearCache() {
        mIsSyn = false;
        mProgressBar = null;
        mIsSingleCorrect = false;
        mTaskId = "";
        mTotalStudentCount = 0;
        mSuccessReplyListBeanList = null;
        mFailSendReplyInfoBeanList = null;
    }

    /**
     * Each callback appends its bean and re-evaluates, so the order in which students finish does
     * not matter.
     */
    public void uploadReplyFailCallBack(SendReplyInfoBean failReplyBean) {
        HLog.d(TAG, "uploadReplyFailCallBack: 学生id=" + failReplyBean.getStuId() + "的批改内容都上传失败 ");
        if(mFailSendReplyInfoBeanList == null) {
            mFailSendReplyInfoBeanList = new ArrayList<>();
        }
        mFailSendReplyInfoBeanList.add(failReplyBean);
        whetherUploadFinally();
    }

    public void uploadReplySuccessCallBack(TeacherReplyReqBean.ReplyListBean successReplyBean) {
        HLog.d(TAG, "uploadReplySuccessCallBack: 学生id=" + successReplyBean.getStuId() + "的批改内容都上传成功 ");
        if(mSuccessReplyListBeanList == null) {
            mSuccessReplyListBeanList = new ArrayList<>();
        }
        mSuccessReplyListBeanList.add(successReplyBean);
        whetherUploadFinally();
    }

    /**
     * 判断是否所有学生上传完成了
     */
    private void whetherUploadFinally() {
        final int successCount = mSuccessReplyListBeanList == null ? 0 :  mSuccessReplyListBeanList.size();
        final int failCount = mFailSendReplyInfoBeanList == null ? 0 :  mFailSendReplyInfoBeanList.size();
        HLog.d(TAG, "whetherUploadFinally: successCount=" + successCount + " failCount=" + failCount);
        if(mProgressBar != null) {
            HLog.d(TAG, "whetherUploadFinally: successCount=" + successCount + mProgressBar.getMax());
            // Only successes advance the bar. For example, with 5 students, 3 successes and 2
            // failures, the bar stops at 3 of 5 before it is hidden.
            mProgressBar.setProgress(successCount);
        }

        // For example, with a total of 4, 3 successes and 1 failure give 4 >= 4, so the failure
        // dialog opens.
        if(successCount + failCount >= mTotalStudentCount) {
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if(mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            });
            HLog.d(TAG, "whetherUploadFinally: " + "全部学生完成" + " 总共" + mTotalStudentCount + "个学生，成功了" + successCount + " 失败了" + failCount);
            // When every student succeeded, sendMessage(true) reports the results and ends the
            // session.
            if(failCount == 0) {
                //如果学生全都成功了 直接调用上传完毕方法
                sendMessage(true);
            } else {
                CommonNewInstanceDialogHelper.getInstance()
                        .setMsgContent("有" + failCount + "学生批改文件上传失败，是否继续上传")
                        .setFirstButtonText(Utils.getString(R.string.cancel))
                        .setSecButtonText(Utils.getString(R.string.confirm))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {
                                // Cancel delivers whatever succeeded and ends the session, leaving
                                // the failed students unsent.
                                sendMessage(true);
                            }

                            @Override
                            public void secButtonClick() {
                                // The failures are copied and then cleared, so the retried
                                // students are counted again by new callbacks while the earlier
                                // successes still count. For example, 3 kept successes plus 1
                                // retried result reach the total of 4 again.
                                if(mFailSendReplyInfoBeanList != null) {
                                    final List<SendReplyInfoBean> failReplyInfoBeanListTemp = new ArrayList<>
                                            (mFailSendReplyInfoBeanList);
                                    mFailSendReplyInfoBeanList.clear();
                                    HLog.d(TAG, "secButtonClick: 清空失败集合 mFailSendReplyInfoBeanList" +
                                            ".size=" + mFailSendReplyInfoBeanList.size());
                                    for (SendReplyInfoBean failuploadFileBean : failReplyInfoBeanListTemp) {
                                        UploadReplyService.startUploadReplyFile(failuploadFileBean);
                                    }
                                }
                                // Passing false reports the current successes without calling
                                // uploadEnd, so the session stays active while the retries run.
                                sendMessage(false);
                            }
                        })
                        .show(false);
            }
        }
    }

    /**
     * With isUploadEnd false, the non-sync paths leave the session open. In the sync path,
     * sendReplyStrokes calls uploadEnd whatever this argument is.
     */
    private void sendMessage(boolean isUploadEnd) {
        HLog.d(TAG, "uploadFinalOneStudentReply: 所有学生的批改内容上传结束");

        if (mSuccessReplyListBeanList != null) {
            if(mIsSyn) {
                //同步
                sendReplyStrokes();
            } else {
                if(mIsSingleCorrect) {
                    // A new list is sent so that receivers hold their own list rather than the
                    // manager's, which clearCache later sets to null.
                    ContextMessage.sendMsg("action_teacher_single_upload_reply_files_end",
                            new TeacherSingleCorrectUploadBean(mBasisStuId, mNextTag, new ArrayList<>(mSuccessReplyListBeanList)));
                } else {
                    ContextMessage.sendMsg("action_teacher_total_upload_reply_files_end", new ArrayList<>(mSuccessReplyListBeanList));
                }
                if(isUploadEnd) {
                    uploadEnd();
                }
            }
        } else {
            HLog.d(TAG, "sendMessage: 成功的学生批改为0");
            if(isUploadEnd) {
                uploadEnd();
            }
        }
    }

    /**
     * 调用同步接口 传送网络学生批改列表
     */
    private void sendReplyStrokes() {
        // The request is sent with mTaskId and the whole success list.
        SendReplyManager.getInstance().sendReply(new TeacherReplyReqBean(mTaskId, mSuccessReplyListBeanList), new SendReplyManager.SendReplyResultObserver() {
            @Override
            public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> successList) {
                if(successList.size() > 0) {
                    HLog.d(TAG, "successCallBack: 批改成功！");
                    if(mSuccessReplyListBeanList != null) {
                        //单批同步数据 更新本地保存的批改状态
                        final CorrectAnswerResBean.IsCorrectBean correctBean = successList.get(0);
                        // Sync mode handles one student, so the first returned correction flag is
                        // paired with the first success entry.
                        final TeacherReplyReqBean.ReplyListBean replyListBean = mSuccessReplyListBeanList.get(0);
                        TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId,correctBean.getIsCorrected(), replyListBean);
                        ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", mNextTag);
                        ContextMessage.sendMsg("action_tea_single_send_enable", null);
                        ContextMessage.sendMsg("action_tea_do_something_to_student_answer", new CorrectStudentChannelBean(mTaskId, replyListBean.getStuId()));

                    }
                }
                // The session ends whether or not the server returned any entries, and also on
                // failure.
                uploadEnd();
            }

            @Override
            public void failedCallBack(int failedCode, String msg) {
                HttpCallBackHandleHelper.getInstance().showErrorToast(failedCode, msg);
                uploadEnd();
            }
        });
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    /**
     * The service is stopped first, then uploadEnd releases the session and clears its state.
     */
    public void cancelUploadFile() {
        // 服务的停止
        Intent intent = new Intent(Utils.getContext(), UploadReplyService.class);
        Utils.getContext().stopService(intent);
        uploadEnd();
    }

    public void uploadEnd() {
        HLog.d(TAG, "uploadEnd: mIsUploading=false");
        // The flag is cleared before the broadcast, so listeners of action_Can_exit_link see the
        // manager as idle.
        mIsUploading = false;
        clearCache();
        CommonDialogHelper.getInstance().hideProgress();
        ContextMessage.sendMsg("action_Can_exit_link", "");
    }


}
