/*
 * Uploads teachers' marked replies for a batch of students and broadcasts the successful ones once
 * every student has a result. startUpload packs the beans into an intent. onHandleIntent resets
 * the batch state and, for each student, either uploads the local thumbnail or records the student
 * as failed. After a thumbnail upload succeeds, each local strokes file in the student's indexes
 * is uploaded, and each returned online URL is written back into the bean.
 * uploadFinalOneStudentReply files each finished student into the success or fail list and sends
 * one end message, chosen by the single flag, when the two lists together reach the batch total.
 */
package com.xh.simple.comm.manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.xh.comm.utils.Utils;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.tea.bean.req.TeacherReplyReqBean.ReplyListBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A service that process each task in a separate thread.
 */
public class UploadReplyService extends IntentService {

    private static final String REPLY_LIST_BEAN_LIST = "reply_list_bean_list";
    private static final String IS_SINGLE = "isSingle";
    private static final String TAG = "UploadReplyService";
    /**
     * Number of students in the current intent's list; the end message is sent when the success
     * and fail list sizes add up to it.
     */
    private int mTotalCount;
    /**
     * Students whose thumbnail and strokes files all reached the server, with replies rewritten to
     * online URLs. It stays null until the batch's first success and is the end message payload.
     */
    private List<ReplyListBean> mSuccessReplyListBeanList;
    /**
     * Students with a failed or missing upload; created lazily, so null means no failure yet in
     * this batch.
     */
    private List<ReplyListBean> mFailReplyListBeanList;
    /**
     * Picks which of the two end actions is broadcast.
     */
    private boolean mIsSingle;

    /**
     * Callers must pass an ArrayList, because the list is cast to one before it is put in the
     * intent; any other List type fails the cast here.
     */
    public static void startUpload(Context context, boolean isSingle, List<ReplyListBean> replyListBeanList) {

        Intent starter = new Intent(context, UploadReplyService.class);
        starter.putParcelableArrayListExtra(REPLY_LIST_BEAN_LIST, (ArrayList<? extends Parcelable>) replyListBeanList);
        starter.putExtra(IS_SINGLE, isSingle);
        context.startService(starter);
    }

    public UploadReplyService() {
        super("UploadReplyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The list extra must be present, as a null list fails at size() below.
            final List<ReplyListBean> replyListBeanList = intent.getParcelableArrayListExtra(REPLY_LIST_BEAN_LIST);
            // State is kept in fields and reset per intent, so each batch counts only its own
            // results.
            mSuccessReplyListBeanList = null;
            mFailReplyListBeanList = null;
            mIsSingle = intent.getBooleanExtra(IS_SINGLE, false);
            // With an empty list the total is zero and no student is ever recorded, so
            // uploadFinalOneStudentReply never runs and no end message is sent for that batch.
            mTotalCount = replyListBeanList.size();
            // The loop only starts uploads; results come back through the listener callbacks,
            // which update the shared lists.
            for (final ReplyListBean replyListBean : replyListBeanList) {
                String thumbnailUrl = replyListBean.getThumbnailUrl();
                boolean fileExist = FileUtil.isFileExist(thumbnailUrl);
                if (fileExist) {
                    uploadThumbnailFile(replyListBean, thumbnailUrl);
                } else {
                    HLog.d(TAG, "onHandleIntent: 缩略图不存在");
                    uploadFinalOneStudentReply(true, replyListBean);
                }
            }
        }
    }

    /**
     * 上传缩略图
     *
     * @param replyListBean 批改的内容
     * @param filePath      文件路径
     */
    private void uploadThumbnailFile(final ReplyListBean replyListBean, String filePath) {
        // Each student gets its own anonymous listener, so the counters and fail flag below belong
        // to one student, while the success and fail lists are shared by the whole batch.
        HttpBaseUpload.httpUpload("http://upload.example/XHFileServer/file/upload/CA104004", filePath, new RequestCallBack.UploadListener() {
            // Set by any strokes upload failure; the student is then filed as failed even if its
            // other strokes files succeeded.
            private boolean mIsUploadFail;
            // Expected completions: the thumbnail's own count, plus one per local strokes file and
            // one per reply that already holds an online URL.
            private int strokesFileCount;
            // Completions so far; whichever callback makes this equal to strokesFileCount finishes
            // the student.
            private int uploadStrokesFileFinalCount;

            @Override
            public void onSuccess(String filePath, String fileURL, String onlineUrl, String... filePaths) {
                HLog.d(TAG, "uploadThumbnailFile: 上传缩略图成功，onlineFileUrl=" + onlineUrl);
                // The bean now carries the server URL instead of the local path, so the broadcast
                // payload holds uploaded locations.
                replyListBean.setThumbnailUrl(onlineUrl);
                // One extra count holds the student open until every reply has been counted.
                strokesFileCount++;
                List<ReplyListBean.IndexesBean> indexes = replyListBean.getIndexes();
                if (indexes != null) {
                    for (ReplyListBean.IndexesBean indexesBean : indexes) {
                        int index = indexesBean.getIndex();
                        List<ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                        if (times != null) {
                            for (ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                                if (timesBean != null) {
                                    String reply = timesBean.getReply();
                                    boolean fileExist = FileUtil.isFileExist(reply);
                                    if (fileExist) {
                                        // The count rises before each upload starts; the extra
                                        // count held until the loop ends keeps an early callback
                                        // from finishing the student.
                                        strokesFileCount++;
                                        uploadStrokesFile(index, timesBean.getTime(), reply);
                                    } else {
                                        // A reply that is already an online URL is counted and
                                        // finished at once, so its time entry keeps the URL. A
                                        // reply that is neither a local file nor a URL is not
                                        // counted and not uploaded.
                                        if (reply != null && Utils.isOnlineUrl(reply)) {
                                            strokesFileCount++;
                                            uploadSuccess(index, timesBean.getTime(), reply);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This completion closes the extra count. Example: two local strokes files and one
                // online reply give strokesFileCount 4. The online reply brings the final count to
                // 1 and this line brings it to 2. The two upload callbacks then raise it to 3 and
                // 4, and the last one finishes the student. With no strokes files both counts are
                // 1 here, so the student finishes at once.
                uploadStrokesFileFinalCount++;
                if (uploadStrokesFileFinalCount == strokesFileCount) {
                    uploadFinalOneStudentReply(mIsUploadFail, replyListBean);
                }
            }

            // index and time identify which time entry receives the uploaded URL.
            private void uploadStrokesFile(final int index, final long time, String strokesFilePath) {
                HttpBaseUpload.httpUpload("http://upload.example/XHFileServer/file/upload/CA104004", strokesFilePath, new RequestCallBack.UploadListener() {

                    @Override
                    public void onSuccess(String s, String s1, String onlineFileUrl, String... filePaths) {
                        uploadSuccess(index, time, onlineFileUrl);
                    }

                    @Override
                    public void onProgress(double v) {

                    }

                    @Override
                    public void onFailed(String filePath, int errorCode, String errorStr) {
                        // A failed strokes file still counts as returned, so the student can reach
                        // its final count, but it is recorded as failed.
                        uploadStrokesFileFinalCount++;
                        HLog.d(TAG, "uploadStrokesFile: 上传笔迹文件失败，index=" + index + " errorStr=" + errorStr);
                        mIsUploadFail = true;
                        if (uploadStrokesFileFinalCount == strokesFileCount) {
                            uploadFinalOneStudentReply(mIsUploadFail, replyListBean);
                        }
                    }
                });
            }

            // Writes the URL into every time entry whose index and time both match. This is how a
            // callback finds its entry without holding a reference to it.
            private void uploadSuccess(int index, long time, String onlineFileUrl) {
                uploadStrokesFileFinalCount++;
                HLog.d(TAG, "uploadStrokesFile: 上传笔迹文件成功，index=" + index + " onlineFileUrl=" + onlineFileUrl);
                List<ReplyListBean.IndexesBean> indexes = replyListBean.getIndexes();
                if (indexes != null) {
                    for (ReplyListBean.IndexesBean indexesBean : indexes) {
                        if (indexesBean.getIndex() == index) {
                            List<ReplyListBean.IndexesBean.TimesBean> times = indexesBean.getTimes();
                            if (times != null) {
                                for (ReplyListBean.IndexesBean.TimesBean timesBean : times) {
                                    if (timesBean.getTime() == time) {
                                        timesBean.setReply(onlineFileUrl);
                                    }
                                }
                            }
                        }
                    }
                }
                // A student is reported only when every counted strokes file has returned and the
                // counting loop has ended.
                if (uploadStrokesFileFinalCount == strokesFileCount) {
                    HLog.d(TAG, "onDestroy: 上传一个批改内容结束" + " 上传数量=" + uploadStrokesFileFinalCount + " 总共数量=" + strokesFileCount);
                    uploadFinalOneStudentReply(mIsUploadFail, replyListBean);
                }
            }

            @Override
            public void onProgress(double v) {

            }

            @Override
            public void onFailed(String filePath, int errorCode, String errorStr) {
                // The student is added to the fail list here and then passed to
                // uploadFinalOneStudentReply. That method finds the same stuId and only replaces
                // its indexes, so the student is counted once.
                if (mFailReplyListBeanList == null) {
                    mFailReplyListBeanList = new ArrayList<>();
                }
                mFailReplyListBeanList.add(replyListBean);

                HLog.d(TAG, "uploadThumbnailFile: 上传缩略图失败，errorStr=" + errorStr);
                uploadFinalOneStudentReply(true, replyListBean);
            }
        });
    }

    /**
     * 记录一个学生批改内容的上传结果，全部学生结束后发送通知
     */
    public void uploadFinalOneStudentReply(boolean isFail, ReplyListBean replyListBean) {
        // Each list keeps one bean per stuId. A matching bean just takes the new indexes;
        // otherwise the bean is appended when the loop reaches the last element. Example: with [A]
        // and a new B, index 0 does not match and is last, so B is appended. The size becomes 2,
        // index 1 then matches B itself, and the loop breaks.
        if (isFail) {
            if (mFailReplyListBeanList != null) {
                for (int i = 0; i < mFailReplyListBeanList.size(); i++) {
                    ReplyListBean listBean = mFailReplyListBeanList.get(i);
                    if (listBean.getStuId() == replyListBean.getStuId()) {
                        listBean.setIndexes(replyListBean.getIndexes());
                        HLog.d(TAG, "uploadFinalOneStudentReply: 失败已经有了，那就增加就好了");
                        break;
                    } else {
                        if (i == mFailReplyListBeanList.size() - 1) {
                            mFailReplyListBeanList.add(replyListBean);
                        }
                    }
                }
            } else {
                mFailReplyListBeanList = new ArrayList<>();
                mFailReplyListBeanList.add(replyListBean);
            }
        } else {
            if (mSuccessReplyListBeanList != null) {
                for (int i = 0; i < mSuccessReplyListBeanList.size(); i++) {
                    ReplyListBean listBean = mSuccessReplyListBeanList.get(i);
                    if (listBean.getStuId() == replyListBean.getStuId()) {
                        listBean.setIndexes(replyListBean.getIndexes());
                        HLog.d(TAG, "uploadFinalOneStudentReply: 成功已经有了，那就增加就好了");
                        break;
                    } else {
                        if (i == mSuccessReplyListBeanList.size() - 1) {
                            mSuccessReplyListBeanList.add(replyListBean);
                        }
                    }
                }
            } else {
                mSuccessReplyListBeanList = new ArrayList<>();
                mSuccessReplyListBeanList.add(replyListBean);
            }
        }
        int successSize = mSuccessReplyListBeanList == null ? 0 : mSuccessReplyListBeanList.size();
        int failSize = mFailReplyListBeanList == null ? 0 : mFailReplyListBeanList.size();
        HLog.d(TAG, "uploadFinalOneStudentReply:总共=" + mTotalCount + " 成功=" + successSize + " 失败=" + failSize);
        // A batch finishes only when every student has been recorded as success or fail;
        // mTotalCount counts all students; one whose thumbnail file was missing is recorded as
        // failed.
        if (successSize + failSize == mTotalCount) {
            HLog.d(TAG, "uploadFinalOneStudentReply: 所有学生的批改内容上传结束");
            // The payload is the success list, which is null when every student in the batch
            // failed.
            if (mIsSingle) {
                ContextMessage.sendMsg("action_teacher_single_upload_reply_files_end", mSuccessReplyListBeanList);
            } else {
                ContextMessage.sendMsg("action_teacher_total_upload_reply_files_end", mSuccessReplyListBeanList);
            }
        }
    }
}
