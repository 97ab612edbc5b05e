/*
 * Queues classroom resources for background pre-download and runs them one at a time on the
 * Handler's thread. checkPreDownload fetches tasks, addDownloadTask merges them into
 * downloadTaskList and posts GET_NEXT_TASK, and the handler moves the head into curTask and starts
 * a downloader. ContextMessage actions for finish, stop, failure, cancel and network change decide
 * when the next task is posted. isDownloading lets a user-started open either wait on the running
 * task through a pending action or take that resource out of the queue.
 */
package com.xh.business_module.autodownload;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoDownloadManager {
    final public static String TAG = "AutoDownloadManager";


    /**
     * Holder idiom: the manager, and with it the Handler, is built on the first getInstance call.
     */
    static class Holder {
        static AutoDownloadManager manager = new AutoDownloadManager();
    }

    private IDownloader downloader;
    public static final String ACTION_START_DOWNLOAD = "action_start_download";
    public static final String ACTION_STOP_DOWNLOAD = "action_stop_download";
    public static final String ACTION_DOWNLOAD_FAILED = "action_download_failed";
    public static final String ACTION_DOWNLOAD_CANCEL = "action_download_cancel";
    final int GET_NEXT_TASK = 1;

    private long startTime;
    private long duration;
    /**
     * Long.MAX_VALUE means queued work never expires until setClassTime or setIntervalTime sets a
     * real end.
     */
    private long endTime = Long.MAX_VALUE;
    private List<TaskDetail> downloadTaskList = new ArrayList<>();
    /**
     * pendingAction and pendingData are the message replayed when curTask finishes; only
     * isDownloading sets them.
     */
    private String pendingAction;
    private Object pendingData;
    private TaskDetail curTask;
    private int retryTimes;

    private AutoDownloadManager() {
    }

    public static AutoDownloadManager getInstance() {
        return Holder.manager;
    }

    /**
     * Type 4 tasks are keyed by their content string and every other type by sourceId; the finish
     * handler matches on this key.
     */
    public static String getSourceId(TaskDetail taskDetail) {
        if (taskDetail.getTaskType() == 4) {
            return taskDetail.getContent();
        }
        return taskDetail.getSourceId();
    }


    public boolean isDownloading(String sourceId, String pendingAction, Object pendingData) {
        this.pendingAction = null;
        if (TextUtils.isEmpty(sourceId)) {
            return false;
        }
        boolean isUrl = sourceId.toLowerCase().startsWith("http://");
        if (curTask != null) {
            String originId = isUrl ? curTask.getContent() : curTask.getSourceId();
            if (sourceId.equals(originId)) {
                this.pendingData = pendingData;
                this.pendingAction = pendingAction;
                HLog.i(TAG, curTask.getMemo() + " 下载中");
                if (downloader != null) {
                    downloader.showLoading();
                }
                return true;
            } else {
                removeTask(sourceId, isUrl);
            }
        } else {
            removeTask(sourceId, isUrl);
        }

        return false;
    }

    private void removeTask(String sourceId, boolean isUrl) {
        Iterator<TaskDetail> iterator = downloadTaskList.iterator();
        while (iterator.hasNext()) {
            TaskDetail taskDetail = iterator.next();
            String originId = isUrl ? taskDetail.getContent() : taskDetail.getSourceId();
            if (sourceId.equals(originId)) {
                iterator.remove();
                HLog.i(TAG, "用户主动下载，从预下载列表中移除 " + taskDetail.getMemo());
            }
        }
    }


    private void startNextTask(long delayMills) {
        // Removing first keeps at most one GET_NEXT_TASK queued, so the newest delay replaces an
        // earlier one.
        handler.removeMessages(GET_NEXT_TASK);
        handler.sendEmptyMessageDelayed(GET_NEXT_TASK, delayMills);
    }

    /**
     * Each listed type gets a new ResourceDownloader; any other type gives null, and the handler
     * then tries getIsRelated.
     */
    private IDownloader getDownloader(int type) {
        switch (type) {
            case 4:
            case 8:
            case 14:
                return new ResourceDownloader();
            case 10:
            case 11:
            case 18:
            case 19:
                return new ResourceDownloader();
            default:
                return null;
        }
    }

    /**
     * Puts only the new tasks that come before the first already-queued task at the head, in their
     * given order. Example: queue [C, D] with list [A, B, C, E] gives [A, B, C, D]; E is not added
     * because the scan stops at C. An empty queue takes the whole list.
     */
    private void addTaskList(List<TaskDetail> list) {
        if (list == null) {
            return;
        }
        // 丢弃没有资源id的非音频任务
        Iterator<TaskDetail> iterator = list.iterator();
        while (iterator.hasNext()){
            TaskDetail taskDetail=iterator.next();
            if (taskDetail.getTaskType()!=4 && TextUtils.isEmpty(taskDetail.getSourceId())){
                iterator.remove();
            }
        }

        if (list.isEmpty()){
            return;
        }

        if (downloadTaskList.isEmpty()) {
            downloadTaskList.addAll(list);
        } else {
            List<TaskDetail> deleteTaskList = new ArrayList<>();
            int index = 0;
            for (index = 0; index < list.size(); index++) {
                TaskDetail taskDetail = list.get(index);
                boolean isContain = false;
                for (int i = 0; i < downloadTaskList.size(); i++) {
                    if (taskDetail.getTaskId().equals(downloadTaskList.get(i).getTaskId())) {
                        isContain = true;
                        break;
                    }
                }
                if (isContain) {
                    break;
                }
                deleteTaskList.add(taskDetail);
            }

            // Inserting at 0 from the last element backwards keeps the list's order at the front.
            for (int i = deleteTaskList.size() - 1; i >= 0; i--) {
                downloadTaskList.add(0, deleteTaskList.get(i));
            }
        }

    }

    /**
     * duration is kept so setIntervalTime can move the same window length to a new start.
     */
    public void setClassTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
    }

    public void setIntervalTime(long delayTime) {
        // startTime uses System.currentTimeMillis. Example: delayTime 5000 with duration 2700000
        // gives endTime = now + 2705000.
        this.startTime = System.currentTimeMillis() + delayTime;
        this.endTime = startTime + duration;
    }

    /**
     * Skipped after class has ended or when the role check fails; tasks arrive asynchronously and
     * only on a successful request.
     */
    public void checkPreDownload() {
        if (UpClassStateHelper.isEndUpClass()) { //上课时间已结束
            return;
        }
        if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            return;
        }
        GetPrepareTaskModel model = new GetPrepareTaskModel();
        model.getPrepareTask(new GetPrepareTaskModel.Callback() {
            @Override
            public void onSuccess(List<TaskDetail> taskDetails) {
                addDownloadTask(taskDetails);
            }
        });
    }


    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            if (ACTION_START_DOWNLOAD.equals(action)) {
                // Only when a user waits on curTask and the finished resource id matches is the
                // pending action replayed and curTask cleared; the next task is posted immediately
                // in every case.
                PptProgressBean dataBean = (PptProgressBean) data;
                if (pendingAction != null && curTask != null) {
                    String sourceId = AutoDownloadManager.getSourceId(curTask);
                    if (dataBean.getResourceId().equals(sourceId)) {
                        HLog.i(TAG, "下载完成,去打开任务 " + curTask.getMemo());
                        curTask = null;
                        ContextMessage.sendMsg(pendingAction, pendingData);
                        pendingAction = null;
                    }
                }
                retryTimes = 0;
                startNextTask(0);
            } else if (ACTION_STOP_DOWNLOAD.equals(action)) {
                // Cancels the active download and puts curTask back at the head, so the next
                // GET_NEXT_TASK resumes it first.
                handler.removeMessages(GET_NEXT_TASK);
                if (downloader != null) {
                    downloader.cancel();
                }
                if (curTask != null) {
                    downloadTaskList.add(0, curTask); // 重新放回列表
                }
            } else if (ACTION_DOWNLOAD_FAILED.equals(action)) {
                if (curTask != null) {
                    // Retries go back to the head after 1, 2, 3, then 4 seconds; after the fourth
                    // the task moves to the tail only when other tasks are waiting.
                    if (retryTimes < 4) { //失败最多重试四次
                        downloadTaskList.add(0, curTask); // 重新放回列表
                        retryTimes++;
                        startNextTask(retryTimes * 1000);
                    } else {
                        if (downloadTaskList.size() > 0) {
                            downloadTaskList.add(curTask); // 重新放回列表
                            retryTimes = 0;
                            startNextTask(0);
                        }
                    }
                }
            } else if (ACTION_DOWNLOAD_CANCEL.equals(action)) {
                pendingAction = null;
                retryTimes = 0;
                startNextTask(0);
            }else if("net_work_status".equals(action)){
                // -1 pauses scheduling and any other value resumes it at once; the data must be an
                // Integer for the cast.
                int networkType = (int) data;
                if (networkType != -1) {
                    startNextTask(0);
                } else {
                    handler.removeMessages(GET_NEXT_TASK);
                }
            }
        }
    };

    /**
     * taskDetails must not be null; the copy keeps addTaskList's filtering off the caller's list,
     * and the listener is registered before the first task is posted.
     */
    public void addDownloadTask(List<TaskDetail> taskDetails) {
        List<TaskDetail> detailList = new ArrayList<>();
        detailList.addAll(taskDetails);
        if (UpClassStateHelper.isEndUpClass()) {
            return;
        }
        addTaskList(detailList);
        ContextMessage.addMessageListener(messageListener);
        if (downloadTaskList.size() > 0) {
            startNextTask(0);
        }
    }

    private long getCurTime() {
        return System.currentTimeMillis();
    }

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so this queue
     * work runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_NEXT_TASK) {
                // After endTime the queue is emptied and the listener removed, so the code below
                // finds nothing and logs completion.
                if (getCurTime() >= endTime) {
                    //已过结束时间，预下载失效
                    ContextMessage.removeMessageListener(messageListener);
                    downloadTaskList.clear();
                }
                // Only one download runs at a time; while busy the message is dropped and a later
                // finish or failure action posts another.
                if (downloader == null || downloader.isFinish()) { //下载器是空闲状态才可以执行下一个
                    if (downloadTaskList.size() > 0) {
                        curTask = downloadTaskList.remove(0);
                        downloader = getDownloader(curTask.getItemType());

                        if (downloader == null) {
                            downloader = getDownloader(curTask.getIsRelated());
                        }
                        // Tasks with no downloader, or that needDownload rejects, are skipped by
                        // posting the next task with no delay.
                        if (downloader != null && ResourceDownloader.needDownload(curTask)) { //是要下载的任务，执行下载操作
                            downloader.startDownload(curTask);
                        } else {
                            curTask = null;
                            startNextTask(0);
                        }
                    } else {
                        curTask = null;
                        HLog.i(TAG, "资源全部下载完成");
                    }
                }
            }
        }
    };

    /**
     * Empties the queue, drops the downloader reference, unregisters the listener and removes any
     * posted GET_NEXT_TASK; curTask and retryTimes keep their values.
     */
    public void clearDownloadTask() {
        downloadTaskList.clear();
        downloader = null;
        ContextMessage.removeMessageListener(messageListener);
        handler.removeMessages(GET_NEXT_TASK);
    }

}
