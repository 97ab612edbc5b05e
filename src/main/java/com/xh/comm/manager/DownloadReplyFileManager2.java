/*
 * Queues answer-sheet stroke files for download, starts all of them at once, and records each one
 * as it succeeds or fails until the two counts equal the queue size. The expected call order is
 * init to empty the state, addReplyDownloadFileList for each file, then one of the
 * startDownloadFileService overloads. After the last result, the beans that succeeded are saved to
 * the teacher or student answer-sheet table, and a completion message with the task Id and
 * collected student Ids is broadcast. Any failures lead to a dialog whose confirm button requeues
 * only the failed beans. All of this state lives in one shared instance.
 */
package com.xh.comm.manager;

import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.ReplyFileBean;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadReplyFileManager2 {
    private static final String TAG = "DownloadReplyFileManager2";
    /**
     * Overwritten by each add call and by the retry path; its final value picks the table the
     * batch is saved to.
     */
    private boolean isTeacher;
    private String mTaskId;
    /**
     * Holds one Id per add call, duplicates included; broadcast on completion and emptied by
     * clearList.
     */
    private List<Integer> mStuIds = new ArrayList<>();
    /**
     * The queue; the batch counts as done only when successes plus failures equal its size.
     */
    private ArrayList<ReplyFileBean> mReplyFileBeanList = new ArrayList<>();
    private ArrayList<ReplyFileBean> mDownloadSuccessFileBeanList = new ArrayList<>();
    /**
     * When non-empty after a batch, this list triggers the retry dialog and is copied into the
     * queue if the user confirms.
     */
    private ArrayList<ReplyFileBean> mDownloadFailedFileBeanList = new ArrayList<>();

    private static DownloadReplyFileManager2 instance;

    private DownloadReplyFileManager2() {
    }

    /**
     * Created on first use and reused afterwards, so all callers work on the same queue and result
     * lists.
     */
    public static DownloadReplyFileManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadReplyFileManager2();
        }
        return instance;
    }

    /**
     * Starting from empty lists keeps an earlier batch's results out of the new batch's count.
     */
    public void init() {
        clearList();
    }

    /**
     * 添加到下载队列
     *
     * @param isTeacher：是否是老师
     * @param taskId：任务Id
     * @param stuId：学生Id
     * @param index：答题卡索引
     * @param time：答题卡生成时间
     * @param onlineReplyFileUrl：服务器回传答题卡地址
     */
    public void addReplyDownloadFileList(boolean isTeacher, String taskId, int stuId, int index, long time, String onlineReplyFileUrl) {
        this.isTeacher = isTeacher;
        this.mTaskId = taskId;
        mStuIds.add(stuId);
        HLog.d(TAG, "addReplyDownloadFileList: isTeacher=" + isTeacher + " taskId=" + taskId + " stuId=" + stuId + " index=" + index + " time=" + time + " onlineReplyFileUrl=" + onlineReplyFileUrl);
        // Only records the file; the download begins when startDownloadFileService walks the
        // queue.
        mReplyFileBeanList.add(new ReplyFileBean(taskId, stuId, index, time, onlineReplyFileUrl));
    }

    /**
     * 替换队列
     *
     * @param replyFileBeanList：手动重新下载时，将队列替换成下载失败的队列信息
     */
    private void addReplyDownloadFileList(boolean isTeacher, ArrayList<ReplyFileBean> replyFileBeanList) {
        //先复制，传入的列表可能会被清除
        ArrayList<ReplyFileBean> retryList = new ArrayList<>(replyFileBeanList);
        //先清除队列再添加
        clearList();
        //保存是否是老师
        this.isTeacher = isTeacher;
        //添加队列
        this.mReplyFileBeanList = retryList;
    }

    /**
     * Fires every download in the loop without waiting; results come back later through the
     * observer in onDownload. With nothing queued, it broadcasts completion right away with a null
     * student Id list and clears the state.
     */
    public void startDownloadFileService(String taskId) {
        HLog.d(TAG, "startDownloadFileService: 111 taskId=" + taskId);
        this.mTaskId = taskId;
        //当队列为空时，直接通知任务全部下载完毕
        if (mReplyFileBeanList.size() != 0) {
            for (int i = 0; i < mReplyFileBeanList.size(); i++) {
                onDownload(mReplyFileBeanList.get(i));
            }
        } else {
            //通知全部下载结束
            ContextMessage.sendMsg("action_reply_file_all_download_success", new DownloadReplyFileSuccessBean(taskId, null));
            //清空列表
            clearList();
        }
    }

    /**
     * @param taskId
     * @param stuId 用于下载队列为空时添加学生ID用于界面的返显
     */
    public void startDownloadFileService(String taskId, int stuId) {
        // An empty queue here yields a single-element Id list instead of null, for example [7] for
        // stuId 7.
        HLog.d(TAG, "startDownloadFileService: 222 taskId=" + taskId);
        this.mTaskId = taskId;
        //当队列为空时，直接通知任务全部下载完毕
        if (mReplyFileBeanList.size() != 0) {
            //开始下载文件
            for (int i = 0; i < mReplyFileBeanList.size(); i++) {
                onDownload(mReplyFileBeanList.get(i));
            }
        } else {
            //通知全部下载结束
            ContextMessage.sendMsg("action_reply_file_all_download_success", new DownloadReplyFileSuccessBean(taskId, Arrays.asList(stuId)));
            //清空列表
            clearList();
        }
    }

    /**
     * 下载文件
     *
     * @param replyFileBean
     */
    private void onDownload(ReplyFileBean replyFileBean) {
        // Task, student, index and time fix both file paths, so the same bean always leads to the
        // same download and local files.
        String taskId = replyFileBean.getTaskId();
        int stuId = replyFileBean.getStuId();
        int index = replyFileBean.getIndex();
        long time = replyFileBean.getTime();
        String onlineReplyFileUrl = replyFileBean.getOnlineReplyFileUrl();
        //下载文件路径
        String answerDownloadStrokesFile = FilePathUtil.getAnswerDownloadStrokesFile(taskId, stuId, index, time);
        HLog.d(TAG, "onDownload: stuId=" + stuId + " onlineReplyFileUrl=" + onlineReplyFileUrl);
        DownloadFileManager.INSTANCE.downloadFile(onlineReplyFileUrl, answerDownloadStrokesFile, new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onStartDownload(boolean isCacheRestart) {
                HLog.d(TAG, "onStartDownload: ");
            }

            @Override
            public void onDownloadProgress(int percent) {

            }

            @Override
            public void onDownloadSuccess(String localPath, Object[] content) {
                HLog.d(TAG, "onDownloadSuccess: localPath=" + localPath);
                //服务器返回的文件与本地文件名不同，需要复制到本地文件路径
                String answerLocalStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(taskId, stuId, index, time);
                // Both paths are stored on the bean because the database update later reads them
                // from the success list.
                FileUtil.copyFile(localPath, answerLocalStrokesFile);
                //将服务器下载下来的文件路径和本地文件路径保存到实体类
                replyFileBean.setDownloadReplyFilePath(localPath);
                replyFileBean.setLocalReplyFilePath(answerLocalStrokesFile);
                //添加到下载成功的队列中
                mDownloadSuccessFileBeanList.add(replyFileBean);
                onDownloadEnd();
            }

            @Override
            public void onDownloadFailed(int errCode, String msg) {
                HLog.d(TAG, "onDownloadFailed: ");
                //添加到下载失败队列中
                mDownloadFailedFileBeanList.add(replyFileBean);
                // Both callbacks end in onDownloadEnd so every reported result is counted toward
                // the total.
                onDownloadEnd();
            }

            void onDownloadEnd() {
                HLog.d(TAG, "endDownloadFile: 下载结束了 总共=" + mReplyFileBeanList.size() + " 下载成功=" + mDownloadSuccessFileBeanList.size() + " 下载失败=" + mDownloadFailedFileBeanList.size());
                // True only on the final report: for a queue of 4, results 1 to 3 just log the
                // counts, and the 4th, for example 3 successes plus 1 failure, starts the save.
                if (mDownloadSuccessFileBeanList.size() + mDownloadFailedFileBeanList.size() == mReplyFileBeanList.size()) {
                    //保存下载的文件路径到数据库并判断当前是否需要手动下载
                    new AbstractRxAsyncTask<String>() {
                        @Override
                        protected String call() {
                            //全部下载完毕后，先将下载结果保存到数据库中
                            if (mDownloadSuccessFileBeanList.size() > 0) {
                                // With no successes the database write is skipped; otherwise
                                // isTeacher chooses the teacher or student table.
                                if (isTeacher) {
                                    //老师把状态改了
                                    TeacherAnswerSheetDaoHelper.getInstance().updateDownloadReplyFilePath(mDownloadSuccessFileBeanList);
                                } else {
                                    //学生把状态改了
                                    StudentAnswerSheetDaoHelper.getInstance().updateDownloadReplyFilePath(mDownloadSuccessFileBeanList);
                                }
                            }
                            return "";
                        }

                        @Override
                        protected void onResult(String result) {
                            //通知全部下载结束
                            ContextMessage.sendMsg("action_reply_file_all_download_success", new DownloadReplyFileSuccessBean(mTaskId, mStuIds));
                            // Completion is broadcast first, so listeners learn the batch ended
                            // whether or not the dialog appears.
                            if (mDownloadFailedFileBeanList.size() > 0) {
                                //弹框提示
                                HLog.d(TAG, "endDownloadFile: 有下载失败的笔迹文件");
                                // Cancel clears all state and gives up the failed files; confirm
                                // requeues only the failed beans and downloads them again.
                                CommonNewInstanceDialogHelper.getInstance().setTitle("")
                                        .setMsgContent("下载文件失败，尝试重新下载？")
                                        .setFirstButtonText("取消")
                                        .setSecButtonText("确定").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                                    @Override
                                    public void firstButtonClick() {
                                        //手动取消
                                        clearList();
                                    }

                                    @Override
                                    public void secButtonClick() {
                                        //手动确定
                                        addReplyDownloadFileList(isTeacher, mDownloadFailedFileBeanList);
                                        // The failed list was copied before clearList ran, so the
                                        // retry queue holds those beans, and the success and
                                        // failure counts restart from zero against the smaller
                                        // queue.
                                        startDownloadFileService(mTaskId);
                                    }
                                }).show();
                            } else {
                                //清空列表
                                clearList();
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    //清除列表
    private void clearList() {
        // Resets the three bean lists and the Ids only; mTaskId and isTeacher keep their last
        // values.
        mDownloadSuccessFileBeanList.clear();
        mDownloadFailedFileBeanList.clear();
        mReplyFileBeanList.clear();
        mStuIds.clear();
    }
}
