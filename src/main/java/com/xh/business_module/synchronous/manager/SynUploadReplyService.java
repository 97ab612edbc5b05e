/*
 * Uploads one batch of a student's marked replies in the background and then submits them. For
 * each reply whose thumbnail is a local file, the thumbnail goes up first. Its success callback
 * swaps in the online URL and uploads every stroke file still stored locally, counting strokes
 * already online as done. When a reply's last stroke callback arrives, uploadFinalOneStudentReply
 * files it under the success or failure list. Once both lists together hold as many replies as the
 * batch, the successful ones are sent through SendReplyManager; the fields hold the batch in
 * progress and are reset at the start of each intent.
 */
package com.xh.business_module.synchronous.manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.comm.utils.Utils;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.tea.bean.other.CorrectStudentChannelBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.manager.SendReplyManager;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 批量上传笔迹的IntentService
 */

public class SynUploadReplyService extends IntentService {

    private static final String TAG = "UploadReplyService";

    /**
     * Extra key shared by startUpload, which writes the reply list, and onHandleIntent, which
     * reads it back.
     */
    private static final String REPLY_LIST_INDEX_BEAN_LIST = "reply_list_index_bean_list";

    /**
     * Thumbnails and stroke files both go to this endpoint, and the online URL it returns replaces
     * the local path in the reply.
     */
    private static final String UPLOAD_URL = "http://files.example/XHFileServer/file/upload/CA104004";

    /**
     * Number of replies in the current intent; the batch counts as finished when the success and
     * failure lists together reach this size.
     */
    private int mTotalCount; //总数
    /**
     * Task and student of the current intent, used for the final submission and for the broadcast
     * after it.
     */
    private String mTaskId;
    private int mStuId;

    /**
     * 上传成功的批改内容
     */
    private List<TeacherReplyReqBean.ReplyListBean> mSuccessReplyListBeanList;

    /**
     * 上传的时候失败，（包括笔迹和缩略图失败）
     */
    private List<TeacherReplyReqBean.ReplyListBean> mFailReplyListBeanList;

    /**
     * The name passed to the superclass names the worker thread that runs onHandleIntent.
     */
    public SynUploadReplyService() {
        super("UploadReplyService");
    }

    /**
     * The list is cast to ArrayList for the extra, so callers must pass an ArrayList of Parcelable
     * replies or the cast throws ClassCastException.
     */
    public static void startUpload(Context context, String taskId, int stuId, List<TeacherReplyReqBean.ReplyListBean> replies) {
        Intent intent = new Intent(context, SynUploadReplyService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("stuId", stuId);
        intent.putParcelableArrayListExtra(REPLY_LIST_INDEX_BEAN_LIST, (ArrayList<? extends Parcelable>) replies);
        // IntentService queues each started intent and handles them one at a time on its worker
        // thread.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            List<TeacherReplyReqBean.ReplyListBean> replies = intent.getParcelableArrayListExtra(REPLY_LIST_INDEX_BEAN_LIST);
            // The total is fixed from the list size before any upload begins, so the completion
            // check has its target.
            mTotalCount = replies.size();
            // Clearing both lists keeps results from an earlier intent out of this batch's counts.
            mSuccessReplyListBeanList = null;
            mFailReplyListBeanList = null;
            mTaskId = intent.getStringExtra("taskId");
            mStuId = intent.getIntExtra("stuId", 0);
            for (final TeacherReplyReqBean.ReplyListBean replyListBean : replies) {
                //从这里可以分析出来是否需要上传缩略图，不需要就不上传
                String thumbnailUrl = replyListBean.getThumbnailUrl();
                // A reply whose thumbnail is not a local file is skipped entirely, so its strokes
                // are not uploaded and it is recorded as failed.
                if (FileUtil.isFileExist(thumbnailUrl)) { //本地缩略图存在
                    uploadThumbnailFile(replyListBean, thumbnailUrl);
                } else {
                    HLog.d(TAG, "onHandleIntent: \u7f29\u7565\u56fe\u4e0d\u5b58\u5728");
                    uploadFinalOneStudentReply(true, replyListBean);
                }
            }
        }
    }

    /**
     * 上传缩略图
     *
     * @param replyListBean
     * @param thumbnailUrl  本地路径
     */
    private void uploadThumbnailFile(final TeacherReplyReqBean.ReplyListBean replyListBean, String thumbnailUrl) {
        // Each call creates its own listener, so the stroke counters and the failure flag below
        // belong to this single reply.
        HttpBaseUpload.httpUpload(UPLOAD_URL, thumbnailUrl, new RequestCallBack.UploadListener() {

            /**
             * 笔迹文件的数量
             */
            private int strokesFileCount;

            /**
             * 是否上传过程中的笔迹出现失败
             */
            private boolean mIsUploadFail;

            /**
             * 已处理完成的笔迹文件数量
             */
            private int uploadStrokesFileFinalCount;

            /**
             * 成功一个，不代表整个成功
             * @param localFilePath
             * @param fileName
             * @param onlineFileUrl
             * @param strings
             */
            @Override
            public void onSuccess(String localFilePath, String fileName, String onlineFileUrl, String... strings) {
                HLog.d(TAG, "uploadThumbnailFile: \u4e0a\u4f20\u7f29\u7565\u56fe\u6210\u529f\uff0conlineFileUrl=" + onlineFileUrl);
                // The online thumbnail URL is set before the strokes are scanned, so the reply
                // carries it whether it is later filed as a success or a failure.
                replyListBean.setThumbnailUrl(onlineFileUrl);
                List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes = replyListBean.getIndexes();
                // strokesFileCount is the number of strokes this reply needs and
                // uploadStrokesFileFinalCount the number already settled; entries that are neither
                // a local file nor an online URL are not counted at all.
                if (indexes != null) { //需要一次性上传的笔迹总数和已经处理完成的笔迹总数
                    for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexes) {
                        int index = indexesBean.getIndex();
                        List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                        if (times != null) {
                            for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                                if (timesBean != null) {
                                    String reply = timesBean.getReply();
                                    if (FileUtil.isFileExist(reply)) {
                                        //本地笔迹文件才进行上传
                                        strokesFileCount = strokesFileCount + 1;
                                        uploadStrokesFile(index, timesBean.getTime(), reply);
                                    } else if (reply != null && Utils.isOnlineUrl(reply)) {
                                        // An online URL counts toward both totals at once, since
                                        // nothing is left to upload for it.
                                        strokesFileCount = strokesFileCount + 1;
                                        uploadStrokesFileFinalCount = uploadStrokesFileFinalCount + 1;
                                    }
                                }

                            }
                        }
                    }
                }
                // Worked case: two local strokes and one online stroke give 3 needed and 1 settled
                // after the loop, so the reply waits for both upload callbacks; with no local
                // strokes the counts already match, including 0 equals 0, and the reply is filed
                // at once.
                if (uploadStrokesFileFinalCount == strokesFileCount) {
                    uploadFinalOneStudentReply(mIsUploadFail, replyListBean);
                }
            }

            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onFailed(String errorPath, int resultCode, String errorStr) {
                HLog.d(TAG, "uploadThumbnailFile: \u4e0a\u4f20\u7f29\u7565\u56fe\u5931\u8d25\uff0cerrorStr=" + errorStr);
                // If the thumbnail upload fails, none of the reply's strokes are uploaded and the
                // reply is filed as failed.
                uploadFinalOneStudentReply(true, replyListBean);
            }

            /**
             * 上传笔迹文件
             *
             * @param index       第几题
             * @param time
             * @param strokesPath
             */
            private void uploadStrokesFile(final int index, final long time, String strokesPath) {
                HttpBaseUpload.httpUpload(UPLOAD_URL, strokesPath, new RequestCallBack.UploadListener() {
                    @Override
                    public void onSuccess(String localFilePath, String fileName, String onlineFileUrl, String... strings) {
                        uploadSuccess(index, time, onlineFileUrl);
                    }

                    @Override
                    public void onProgress(double progress) {

                    }

                    @Override
                    public void onFailed(String errorPath, int resultCode, String errorStr) {
                        // A failed stroke still counts as settled so the counts can meet;
                        // mIsUploadFail then files the whole reply as failed even if its other
                        // strokes succeeded.
                        uploadStrokesFileFinalCount = uploadStrokesFileFinalCount + 1;
                        HLog.d(TAG, "uploadStrokesFile: \u4e0a\u4f20\u7b14\u8ff9\u6587\u4ef6\u5931\u8d25\uff0cindex=" + index + " errorStr=" + errorStr);
                        mIsUploadFail = true;
                        if (uploadStrokesFileFinalCount == strokesFileCount) {
                            uploadFinalOneStudentReply(mIsUploadFail, replyListBean);
                        }
                    }
                });
            }

            // Counts the stroke as settled, then writes the online URL into each time entry of the
            // same question index with the same time value, replacing the local path.
            private void uploadSuccess(int index, long time, String onlineFileUrl) {
                uploadStrokesFileFinalCount = uploadStrokesFileFinalCount + 1;
                HLog.d(TAG, "uploadStrokesFile: \u4e0a\u4f20\u7b14\u8ff9\u6587\u4ef6\u6210\u529f\uff0cindex=" + index + " onlineFileUrl=" + onlineFileUrl);
                List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes = replyListBean.getIndexes();
                if (indexes != null) {
                    for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexes) {
                        if (indexesBean.getIndex() == index) {
                            List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                            if (times != null) {
                                for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                                    if (timesBean.getTime() == time) {
                                        timesBean.setReply(onlineFileUrl);
                                    }
                                }
                            }
                        }
                    }
                }
                // The stroke that settles last files the reply, carrying the failure flag set by
                // any earlier stroke failure.
                if (uploadStrokesFileFinalCount == strokesFileCount) {
                    HLog.d(TAG, "onDestroy: \u4e0a\u4f20\u4e00\u4e2a\u6279\u6539\u5185\u5bb9\u7ed3\u675f");
                    uploadFinalOneStudentReply(mIsUploadFail, replyListBean);
                }
            }
        });
    }

    /**
     * 返回批量上传的最终结果
     *
     * @param isFail 哪种状态
     * @param replyListBean
     */
    public void uploadFinalOneStudentReply(boolean isFail, TeacherReplyReqBean.ReplyListBean replyListBean) {
        /*重复上传只能覆盖，否则无法判断*/
        if (isFail) {
            // Each list keeps one entry per student id: a match copies the new indexes into the
            // existing entry, and the reply is appended only after the last entry fails to match.
            // Example: with one entry for student 7, another reply for student 7 only updates it
            // and the size stays 1; a reply for student 9 is appended, and the next pass finds it,
            // updates it with its own indexes and stops.
            if (mFailReplyListBeanList != null) {
                for (int i = 0; i < mFailReplyListBeanList.size(); i++) {
                    TeacherReplyReqBean.ReplyListBean successReplyListBean = mFailReplyListBeanList.get(i);
                    if (successReplyListBean.getStuId() == replyListBean.getStuId()) {
                        successReplyListBean.setIndexes(replyListBean.getIndexes());
                        HLog.d(TAG, "uploadFinalOneStudentReply: \u5931\u8d25\u5df2\u7ecf\u6709\u4e86\uff0c\u90a3\u5c31\u589e\u52a0\u5c31\u597d\u4e86");
                        break;
                    } else {
                        if (i != mFailReplyListBeanList.size() - 1) {
                            continue;
                        }
                    }
                    mFailReplyListBeanList.add(replyListBean);
                }
            } else {
                mFailReplyListBeanList = new ArrayList<>();
                mFailReplyListBeanList.add(replyListBean);
            }
        } else {
            // The success list follows the same one-entry-per-student rule as the failure list
            // above.
            if (mSuccessReplyListBeanList != null) {
                for (int i = 0; i < mSuccessReplyListBeanList.size(); i++) {
                    TeacherReplyReqBean.ReplyListBean successReplyListBean = mSuccessReplyListBeanList.get(i);
                    if (successReplyListBean.getStuId() == replyListBean.getStuId()) {
                        successReplyListBean.setIndexes(replyListBean.getIndexes());
                        HLog.d(TAG, "uploadFinalOneStudentReply: \u6210\u529f\u5df2\u7ecf\u6709\u4e86\uff0c\u90a3\u5c31\u589e\u52a0\u5c31\u597d\u4e86");
                        break;
                    } else {
                        if (i != mSuccessReplyListBeanList.size() - 1) {
                            continue;
                        }
                    }
                    mSuccessReplyListBeanList.add(replyListBean);
                }
            } else {
                mSuccessReplyListBeanList = new ArrayList<>();
                mSuccessReplyListBeanList.add(replyListBean);
            }
        }
        // These are the sizes of the two lists; a list not yet created counts as 0.
        int successCount = 0;
        int failCount = 0;
        if (mSuccessReplyListBeanList != null) {
            successCount = mSuccessReplyListBeanList.size();
        }
        if (mFailReplyListBeanList != null) {
            failCount = mFailReplyListBeanList.size();
        }
        HLog.d(TAG, "uploadFinalOneStudentReply:\u603b\u5171=" + mTotalCount + " \u6210\u529f=" + successCount + " \u5931\u8d25=" + failCount);
        // Example: a batch of 3 with 2 successes and 1 failure reaches 3, and only the 2
        // successful replies are submitted; the failed one is not sent.
        if (successCount + failCount == mTotalCount) {
            sendReplyStrokes(mTaskId, mStuId, mSuccessReplyListBeanList);
        }
    }

    private void sendReplyStrokes(final String taskId, final int stuId, final List<TeacherReplyReqBean.ReplyListBean> replyListBeanList) {
        // The request is built from the task id of the current batch and the list of successful
        // replies.
        SendReplyManager.getInstance().sendReply(new TeacherReplyReqBean(mTaskId, replyListBeanList),
                new SendReplyManager.SendReplyResultObserver() {
                    @Override
                    public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans) {
                        // An empty result list means no local update and no broadcast.
                        if (isCorrectBeans.size() > 0) {
                            CorrectAnswerResBean.IsCorrectBean isCorrectBean = isCorrectBeans.get(0);
                            HLog.d(TAG, "successCallBack: \u6279\u6539\u6210\u529f\uff01");
                            // Only the first correction flag and the first submitted reply are
                            // written back to the local answer sheet.
                            final TeacherReplyReqBean.ReplyListBean teacherReplyReqBean = replyListBeanList.get(0);
                            /*1. 更新数据，2. 通知成功*/
                            TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, isCorrectBean.getIsCorrected(), teacherReplyReqBean);
                            /*通知UI可以发送了*/
                            ContextMessage.sendMsg("action_tea_single_send_enable", null);
                            // The broadcast carries the task and student of this batch.
                            CorrectStudentChannelBean channelBean = new CorrectStudentChannelBean(mTaskId, mStuId);
                            ContextMessage.sendMsg("action_tea_do_something_to_student_answer", channelBean);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String failed) {
                        // The replies stay saved on this device unsent: the teacher is told, and
                        // the UI shows the send button for them again.
                        HttpCallBackHandleHelper.getInstance().showErrorToast(code, failed);
                        ContextMessage.sendMsg("action_tea_single_send_enable", null);
                    }
                });
    }
}
