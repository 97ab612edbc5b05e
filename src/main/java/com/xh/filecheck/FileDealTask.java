/*
 * Walks a list of FileBean records one at a time, asking HttpFileIntercept to verify or upload
 * each file and tallying outcomes in static counters. startCheck resets the counters and begins at
 * index 0. Each result callback updates the counts and then recurses to the next index, so files
 * are processed strictly in sequence. A single static listener gets onResult before each file and
 * onCheckOver when the list ends or the run is cancelled, and is then cleared.
 */
package com.xh.filecheck;

import com.xh.filecheck.bean.FileBean;

import java.io.File;
import java.util.List;

public class FileDealTask {

    private static OnFileDealListener sFileDealListener;
    /**
     * Checked only at the start of each step, so a request already in flight still completes and
     * updates the counters.
     */
    private static boolean isCancel;

    private static int allCount;
    private static int noDealNum;
    private static int existNum;
    private static int invalidNum;
    private static int uploadSuccessNum;
    // 网络错误
    private static int failNum;
    // 服务拦截
    private static int interceptNum;

    public static void startCheck(List<FileBean> list, OnFileDealListener fileDealListener) {
        isCancel = false;
        sFileDealListener = fileDealListener;
        // A null list leaves the new listener registered, fires no callback and keeps the previous
        // run's counters.
        if (list != null) {
            allCount = list.size();
            noDealNum = allCount;
            existNum = 0;
            invalidNum = 0;
            uploadSuccessNum = 0;
            failNum = 0;
            interceptNum = 0;
            checkFileBean(0, list);
        }
    }

    /**
     * Reports the current totals immediately and clears the listener. When an in-flight file then
     * finishes, the next step sees isCancel and, with no listener, ends silently.
     */
    public static void cancelCheck() {
        isCancel = true;
        if (sFileDealListener != null) {
            sFileDealListener.onCheckOver(allCount, noDealNum, existNum, invalidNum, uploadSuccessNum, failNum, interceptNum);
        }
        sFileDealListener = null;
    }

    private static void checkFileBean(int index, List<FileBean> list) {
        try {
            if (isCancel || index < 0 || index >= list.size()) {
                if (sFileDealListener != null) {
                    sFileDealListener.onCheckOver(allCount, noDealNum, existNum, invalidNum, uploadSuccessNum, failNum, interceptNum);
                }
                sFileDealListener = null;
                return;
            }
            FileBean fileBean = list.get(index);
            if (sFileDealListener != null) {
                sFileDealListener.onResult(fileBean, allCount, noDealNum, existNum, invalidNum, uploadSuccessNum, failNum, interceptNum);
            }
            HttpFileIntercept.fileIntercept(new File(fileBean.getFilePath()), fileBean.getFileUrl(), dealType -> {
                noDealNum--;
                // The bean is flagged first, then unflagged for network failure and interception,
                // so only those two outcomes stay eligible for a retry run. For example, 3 files
                // ending exist, net fail and upload success give noDeal 0, existNum 1, failNum 1
                // and uploadSuccessNum 1.
                fileBean.setToDelete(true);
                switch (dealType) {
                    case HttpFileIntercept.OnHttpFileInterceptListener.DEAL_TYPE_EXIST:
                        existNum++;
                        break;
                    case HttpFileIntercept.OnHttpFileInterceptListener.DEAL_TYPE_INVALID:
                        invalidNum++;
                        break;
                    case HttpFileIntercept.OnHttpFileInterceptListener.DEAL_TYPE_UPLOAD_SUCCESS:
                        uploadSuccessNum++;
                        break;
                    case HttpFileIntercept.OnHttpFileInterceptListener.DEAL_TYPE_NET_FAIL:
                        failNum++;
                        fileBean.setToDelete(false);
                        break;
                    case HttpFileIntercept.OnHttpFileInterceptListener.DEAL_TYPE_INTERCEPT:
                        interceptNum++;
                        fileBean.setToDelete(false);
                        break;
                }
                // The next step runs inside the callback. The catch below covers only exceptions
                // thrown synchronously during this call.
                checkFileBean(index + 1, list);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnFileDealListener {
        void onCheckOver(int allCount, int noDealNum, int existNum, int invalidNum, int uploadSuccessNum, int failNum, int interceptNum);

        /**
         * 文件正在处理时回调
         */
        void onResult(FileBean fileBean, int allCount, int noDealNum, int existNum, int invalidNum, int uploadSuccessNum, int failNum, int interceptNum);
    }

}
