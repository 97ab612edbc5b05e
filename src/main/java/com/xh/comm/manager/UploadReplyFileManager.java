/*
 * Uploads a teacher reply list's local handwriting files to a file server before the list is
 * submitted. startFirstUpload copies the list and walks every student, question index and time
 * entry. It starts one upload for each reply that is not already an online URL and counts these
 * uploads in mTotalFileCount. Each upload callback increments mUploadFileIndex and rewrites the
 * matching entry's reply: to the server path on success, or to the entry's onlineReply on failure,
 * in which case the item is also grouped by student into mUploadFailBeanList. When the two
 * counters are equal, the observer receives the rewritten list on the main thread.
 */
package com.xh.comm.manager;

import android.util.Log;

import com.xh.comm.utils.Utils;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.ViewHandler;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对多个学生笔迹 当出现多个学生笔迹的时候， 先将笔迹上传到文件服务器
 */
public class UploadReplyFileManager {
    private static final String TAG = "UploadReplyFileManager";
    private static UploadReplyFileManager instance;
    /**
     * Holds references to the caller's ReplyListBean objects; this is the list handed back to the
     * observer after the replies are rewritten.
     */
    List<TeacherReplyReqBean.ReplyListBean> mReplyListBeanList = new ArrayList<>();
    /**
     * Failed uploads grouped by student: one ReplyListBean per stuId, and each failure adds its
     * own IndexesBean holding a single TimesBean.
     */
    List<TeacherReplyReqBean.ReplyListBean> mUploadFailBeanList = new ArrayList<>();
    /**
     * Number of uploads started in the current run; 0 means there was nothing to upload.
     */
    int mTotalFileCount;
    IInitRequestObserver mRequestObserver;
    /**
     * Number of upload callbacks so far, counting successes and failures alike; the run completes
     * when this equals mTotalFileCount.
     */
    int mUploadFileIndex;

    private UploadReplyFileManager() {
    }

    public static UploadReplyFileManager getInstance() {
        if (instance == null) {
            instance = new UploadReplyFileManager();
        }
        return instance;
    }

    public void startFirstUpload(List<TeacherReplyReqBean.ReplyListBean> beanList, IInitRequestObserver requestObserver) {
        // Each run resets the lists and both counters, so a second call does not mix its counts or
        // failures with the previous run.
        mReplyListBeanList.clear();
        mUploadFailBeanList.clear();
        mTotalFileCount = 0;
        mUploadFileIndex = 0;
        mReplyListBeanList.addAll(beanList);
        mRequestObserver = requestObserver;
        //需要上传的笔迹文件数
        for (TeacherReplyReqBean.ReplyListBean replyListBean : mReplyListBeanList) {
            if (replyListBean == null) {
                continue;
            }
            final int stuId = replyListBean.getStuId();
            List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = replyListBean.getIndexes();
            if (null != indexesBeans) {
                for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexesBeans) {
                    int index = indexesBean.getIndex();

                    List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> timesBeans = indexesBean.getTimes();
                    if (null != timesBeans) {
                        for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : timesBeans) {
                            if (null == timesBean) {
                                continue;
                            }
                            String reply = timesBean.getReply();
                            // Replies that are already online URLs are left unchanged and not
                            // counted; for example, a student with three time entries, one of them
                            // a URL, adds 2 to the count.
                            if (Utils.isOnlineUrl(reply)) {
                                // 如果是链接就不需要上传
                            } else {
                                mTotalFileCount++;
                                uploadFile(replyListBean.getStuId(), replyListBean.getFinalScore(), index,
                                        timesBean.getTime(), reply, timesBean.getOnlineReply(), timesBean.getWkJson());
                            }
                            Log.d("ReplyUpload", "startFirstUpload: getStuId=" + stuId + " reply=" + reply);
                        }
                    }
                }
            }
        }
        Log.d("ReplyUpload", "需要上传的笔迹文件数: " + mTotalFileCount);
        // With nothing to upload no callback would ever fire, so the observer is called here
        // directly, on the main thread.
        if (mTotalFileCount == 0) {
            ViewHandler.runOnMain(()->mRequestObserver.onUploadReplyFileSuccess(mReplyListBeanList));
        }
    }

    private void uploadFile(final int stuId, final int finalScore, final int index, final long time, String localReplyFilePath, String onlineReplyFilePath, String wkJson) {
        // The anonymous listener captures stuId, index, time and both paths, so its callbacks can
        // find the matching entry in the copied list.
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", localReplyFilePath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String uploadKey, String bizCodeType, String filePath, String... params) {
                // The filePath returned by the server becomes the entry's new reply.
                onUploadFinally(true, filePath);
            }

            @Override
            public void onFailed(String errBizCode, int errCode, String errMessage) {
                onUploadFinally(false, localReplyFilePath);
            }

            // Both outcomes go through here, so every started upload counts exactly once toward
            // mUploadFileIndex.
            private void onUploadFinally(boolean success, String replyPath) {
                mUploadFileIndex++;
                if (success) {
                    updateUploadSuccessList(stuId, index, time, replyPath);
                } else {
                    // On failure the entry's reply falls back to its onlineReply value, and the
                    // failed list keeps the local path together with that online path.
                    updateUploadSuccessList(stuId, index, time, onlineReplyFilePath);
                    addUploadFailedList(replyPath, onlineReplyFilePath);
                }
                Log.d("ReplyUpload", "一共有" + mTotalFileCount + "个文件需要上传，现在是第" + mUploadFileIndex + "个笔迹文件上传结束,结果是" + success);
                // The test uses equality, so completion is reported only once, when the last
                // counted callback arrives.
                if (mUploadFileIndex == mTotalFileCount) {
                    Log.d("ReplyUpload", "所有文件都上传结束，去提交了。。。。 ");
                    if (null != mRequestObserver) {
                        ViewHandler.runOnMain(() -> mRequestObserver.onUploadReplyFileSuccess(mReplyListBeanList));
                        // The dialog is shown only after the observer call has been posted, and
                        // both of its button handlers do nothing.
                        if (mUploadFailBeanList.size() > 0) {
                            CommonNewInstanceDialogHelper.getInstance().setTitle("")
                                    .setMsgContent("上传文件失败，尝试重新上传？").setFirstButtonText("取消").setSecButtonText("确定").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                                @Override public void firstButtonClick() { }
                                @Override public void secButtonClick() { }
                            }).show();
                        }
                    }
                }
            }

            private void addUploadFailedList(String replyPath, String onlineReplyFilePath) {
                // The loop below cannot run on an empty list, so the first failure creates its
                // bean here.
                if (mUploadFailBeanList.size() == 0) {
                    putList(null, replyPath, onlineReplyFilePath);
                    return;
                }
                // Example: the failed list holds stuIds [3,5]. A failure for 5 matches at i=1 and
                // is added to that bean, while a failure for 8 reaches i=1, the last position,
                // without a match and creates a new bean.
                for (int i = 0; i < mUploadFailBeanList.size(); i++) {
                    TeacherReplyReqBean.ReplyListBean mUploadFailBean = mUploadFailBeanList.get(i);
                    if (mUploadFailBean.getStuId() == stuId) {
                        putList(mUploadFailBean, replyPath, onlineReplyFilePath);
                        break;
                    } else if (i == mUploadFailBeanList.size() - 1) {
                        putList(null, replyPath, onlineReplyFilePath);
                    }
                }
            }

            private void putList(TeacherReplyReqBean.ReplyListBean bean, String replyPath, String onlineReplyFilePath) {
                List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> timesBeans = new ArrayList<>();
                timesBeans.add(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(replyPath, onlineReplyFilePath, time,wkJson));

                List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = new ArrayList<>();
                indexesBeans.add(new TeacherReplyReqBean.ReplyListBean.IndexesBean(index, timesBeans));
                // For an existing bean a fresh IndexesBean is appended rather than merged, so one
                // student can list the same index more than once; the local indexesBeans list is
                // used only when a new bean is created.
                if (bean == null) {
                    TeacherReplyReqBean.ReplyListBean teacherReplyBean = new TeacherReplyReqBean.ReplyListBean(finalScore, indexesBeans, stuId);
                    mUploadFailBeanList.add(teacherReplyBean);
                } else {
                    bean.getIndexes().add(new TeacherReplyReqBean.ReplyListBean.IndexesBean(index, timesBeans));
                }
            }

            @Override
            public void onProgress(double progress) {
            }
        });
    }

    /**
     * 文件上传成功的时候将文件服务器记录在对应的reply里面
     *
     * @param stuId
     * @param index
     * @param time
     * @param replyFilePath
     */
    final void updateUploadSuccessList(int stuId, int index, long time, String replyFilePath) {
        // Only the first student whose stuId matches is searched. Within it, every index entry
        // with this index and every time entry with the same time gets the new reply, and the
        // method returns even if nothing matched. Example: stuId 7, index 2 and time 1000 set the
        // reply of each TimesBean at time 1000 under index 2 of student 7.
        for (int i = 0; i < mReplyListBeanList.size(); i++) {
            TeacherReplyReqBean.ReplyListBean mReplyListBean = mReplyListBeanList.get(i);
            if (mReplyListBean.getStuId() == stuId) {
                List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = mReplyListBean.getIndexes();
                if (null != indexesBeans) {
                    for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexesBeans) {
                        if (indexesBean.getIndex() == index) {
                            List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> timesBeans = indexesBean.getTimes();
                            if (null != timesBeans) {
                                for (TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean timesBean : timesBeans) {
                                    if (timesBean.getTime() == time) {
                                        timesBean.setReply(replyFilePath);
                                    }
                                }
                            }
                        }
                    }

                }
                return;
            }
        }

    }

    /**
     * Called at most once per run, on the main thread, with the rewritten list, whether or not any
     * upload failed.
     */
    public interface IInitRequestObserver {
        void onUploadReplyFileSuccess(List<TeacherReplyReqBean.ReplyListBean> list);
    }
}
