/*
 * Loads stroke data as text for a task folder. If a non-empty local file already exists it is
 * read; otherwise the URL is downloaded to that path first and then read. All work is started on
 * ThreadManager threads, and this code does not post callbacks to the main thread.
 * `loadStrokesList` chains single loads one URL at a time, consuming the caller's URL list and
 * appending each result to the caller's result list.
 */
package com.xh.classrecord.common.manager;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;

import frame.utils.FileUtil;

import java.io.File;
import java.util.List;

public class StrokesUtil {

    public static void loadStrokes(String strokesUrl, final String taskId, final LoadStrokesCallBack callBack) {
        ThreadManager.getInstance().execute(() -> {
            // An empty URL reports a failure and returns.
            if (TextUtils.isEmpty(strokesUrl)) {
                callBack.loadStrokesFail("strokes url is empty");
                return;
            }
            // The local file name is the URL's last path segment, so two URLs ending in the same
            // name under one `taskId` share one file.
            String fileName = strokesUrl.substring(strokesUrl.lastIndexOf("/") + 1);
            // 判断是否已经下载过
            String strokesStr = FilePathUtil.getClassRecordStrokeFile(taskId, fileName);
            File strokesFile = new File(strokesStr);
            // A zero-length file counts as not downloaded, so it is fetched again.
            if (strokesFile.exists() && strokesFile.length() > 0){
                String strokesString = FileUtil.readFile(strokesStr);
                callBack.loadStrokesSuccess(strokesString);
            }else{
                // The download target is the same path checked above, so the next call for this
                // URL reads the file locally.
                DownloadFileManager.INSTANCE.downloadFile(strokesUrl,
                        strokesStr, new DownloadFileManager.DownloadFileObserver() {
                            @Override
                            public void onStartDownload(boolean isSuccess) {
                            }

                            @Override
                            public void onDownloadProgress(int progress) {
                            }

                            @Override
                            public void onDownloadFailed(int responseCode, String errorMessage) {
                                // The failure goes to the callback on whatever thread the download
                                // manager uses for this observer.
                                callBack.loadStrokesFail(errorMessage);
                                HLog.e("StrokesUtil","笔迹下载失败：code: "+responseCode+"msg: "+errorMessage);
                            }

                            @Override
                            public void onDownloadSuccess(String localPath, Object[] extra) {
                                HLog.d("StrokesUtil","笔迹下载完成，localPath："+localPath);
                                // Reading the downloaded file is handed back to a ThreadManager
                                // thread instead of running inside the download callback.
                                ThreadManager.getInstance().execute(() -> {
                                    String strokesString = FileUtil.readFile(localPath);
                                    callBack.loadStrokesSuccess(strokesString);
                                });
                            }
                        });
            }
        });
    }

    /**
     * 加载笔迹列表
     *
     */
    public static void loadStrokesList(final List<String> strokeUrl, final List<String> strokesList, final String nodeId, final LoadStrokesListCallBack strokesCallBack) {
        // Recursion stops when the URL list is empty. `strokesList` then holds one string per URL
        // in input order, after anything that was already in it.
        if (strokeUrl.size() == 0) {
            strokesCallBack.loadStrokesSuccess(strokesList);
            return;
        }
        // `nodeId` is used as the folder id for every file in the list; `String.valueOf` turns a
        // null `nodeId` into the text "null".
        loadStrokes(strokeUrl.get(0), String.valueOf(nodeId), new LoadStrokesCallBack() {
            @Override
            public void loadStrokesSuccess(String strokes) {
                // Both lists are changed in place, so callers must pass mutable lists. After full
                // success `strokeUrl` is empty. The next URL is loaded only after this one
                // succeeds.
                strokeUrl.remove(0);
                strokesList.add(strokes);
                loadStrokesList(strokeUrl, strokesList, nodeId, strokesCallBack);
            }

            @Override
            public void loadStrokesFail(String fail) {
                // The first failure stops the chain. URLs not yet loaded stay in `strokeUrl`, and
                // results already loaded stay in `strokesList`.
                strokesCallBack.loadStrokesFail(fail);
            }
        });
    }


    public interface LoadStrokesCallBack {

        void loadStrokesSuccess(String strokes);

        void loadStrokesFail(String fail);
    }

    public interface LoadStrokesListCallBack {

        void loadStrokesSuccess(List<String> strokesList);

        void loadStrokesFail(String fail);
    }
}
