/*
 * Restores temporary correction files: strokes and images matched by index, plus one keyboard
 * file. startDownloadAction runs on the caller's thread, collects only the entries that need
 * downloading, and starts this IntentService only when that list is non-empty. onHandleIntent
 * reads the list back from the intent and hands it to handleDownloadAction, which starts one
 * download per entry. Once every download has finished, whether it succeeded or failed, the list
 * with the local paths filled in is written to the database through StudentAnswerSheetDaoHelper.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.SimpleDownloadTempFileBean;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.stu.bean.other.StudentTempKeyboardBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 *  恢复批改临时  的文件
 * 笔迹文件
 * 图片文件
 * 键盘文件
 */

public class DownloadTempFileService extends IntentService {

    /**
     * Pairs startDownloadAction with onHandleIntent; any other action is ignored.
     */
    private static final String ACTION_DOWNLOAD_TEMP_STROKES_FILE = "action_download_temp_strokes_file";

    private static final String EXTRA_DOWNLOAD_LIST = "extra_download_list";

    private static final String TAG = DownloadTempFileService.class.getSimpleName();

    public DownloadTempFileService() {
        super("DownloadTempStrokesService");
    }


    /**
     * localMap and onlineStrokeMap share the same index keys, so the local file for an online
     * entry is found by its key.
     */
    public static void startDownloadAction(String taskId, Map<Integer, String> localMap, Map<Integer, String> onlineStrokeMap,
                                           String keyBoardJson) {

        ArrayList<SimpleDownloadTempFileBean> downloadList = new ArrayList<>();

        //笔迹、图片  都按照下角标来匹配

        if (onlineStrokeMap != null) {

            Iterator<Integer> iterator = onlineStrokeMap.keySet().iterator();

            while (iterator.hasNext()) {

                Integer keyIndex = iterator.next();

                String onlineUrl = onlineStrokeMap.get(keyIndex);

                // With no local map, every online entry is queued, including empty or non-URL
                // values that the filtered branch below would skip.
                if (localMap == null) {
                    //没有本地路径时全部下载
                    downloadList.add(new SimpleDownloadTempFileBean(keyIndex, onlineUrl));
                    continue;
                }

                String localPath = localMap.get(keyIndex);
                //有在线链接， 本地文件不存在
                if (!TextUtils.isEmpty(onlineUrl)
                        && SimpleCommonUtils.isOnlineUrl(onlineUrl)
                        && (TextUtils.isEmpty(localPath) || !FileUtil.isFileExist(localPath))) {
                    downloadList.add(new SimpleDownloadTempFileBean(keyIndex, onlineUrl));
                }
            }
        }

        // The keyboard entry is queued through the five-argument constructor with its bounds
        // whenever its path is non-empty; whether that path is an online URL is not checked here.
        StudentTempKeyboardBean studentTempKeyboard = GsonUtil.fromJson(StudentTempKeyboardBean.class, keyBoardJson);

        if (studentTempKeyboard != null) {
            String tempKeyboardPath = studentTempKeyboard.getTempKeyboardPath();
            if (!TextUtils.isEmpty(tempKeyboardPath)) {
                downloadList.add(new SimpleDownloadTempFileBean(studentTempKeyboard.getLeft(),
                        studentTempKeyboard.getTop(), studentTempKeyboard.getRight(),
                        studentTempKeyboard.getBottom(), tempKeyboardPath));
            }
        }

        // If nothing needs downloading, no service is started and the database is left untouched.
        if (downloadList.size() > 0) {
            Intent intent = new Intent(Utils.getContext(), DownloadTempFileService.class);
            intent.setAction(ACTION_DOWNLOAD_TEMP_STROKES_FILE);
            intent.putExtra("taskId", taskId);
            intent.putParcelableArrayListExtra(EXTRA_DOWNLOAD_LIST, downloadList);

            Utils.getContext().startService(intent);
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_TEMP_STROKES_FILE.equals(action)) {
                final String taskId = intent.getStringExtra("taskId");
                final ArrayList<SimpleDownloadTempFileBean> downloadList = intent.getParcelableArrayListExtra(EXTRA_DOWNLOAD_LIST);
                handleDownloadAction(taskId, downloadList);
            }
        }
    }

    private void handleDownloadAction(final String taskId, final ArrayList<SimpleDownloadTempFileBean> simpleDownloadTempFileBeanList) {

        // The fixed total that the finished-download counter is compared against.
        final int totalSize = simpleDownloadTempFileBeanList.size();

        HLog.d(TAG, "handleDownloadAction: taskId=" + taskId + " 一共几张=" + totalSize);

        // A one-element array, because the anonymous callbacks cannot assign to a captured local
        // int. It counts successes and failures alike.
        final int[] successSize = {0};

        for (SimpleDownloadTempFileBean fileBean : simpleDownloadTempFileBeanList) {

            final int fileType = fileBean.getFileType();
            final int index = fileBean.getIndex();
            String onlineUrl = fileBean.getOnlineUrl();
            HLog.d(TAG, "去下载笔迹文件: " + " index=" + index + " onlineUrl = " + onlineUrl);

            // fileType 0 selects the boolean flag for getTempAnswerFileRoot. The trailing index
            // and fileType arguments come back in argObjs on success so the matching entry can be
            // found.
            DownloadFileManager.INSTANCE.downloadFile(onlineUrl,
                    FilePathUtil.getTempAnswerFileRoot(taskId, fileType == 0, index),
                    new DownloadFileManager.DownloadFileObserver() {
                        @Override
                        public void onStartDownload(boolean isStart) {

                        }

                        @Override
                        public void onDownloadSuccess(String localPath, Object... argObjs) {

                            // argObjs holds the index and then the file type, in the order they
                            // were passed to downloadFile.
                            int downIndex = (int) argObjs[0];
                            int downFileType = (int) argObjs[1];
                            HLog.d(TAG, "onDownloadSuccess: 下载成功了 index=" + downIndex + " fileType=" + downFileType + " localPath=" + localPath);

                            successSize[0]++;

                            // The entry is matched on both file type and index, since a keyboard
                            // entry and a stroke entry could share an index. Only the first match
                            // gets the path.
                            for (SimpleDownloadTempFileBean downloadBean : simpleDownloadTempFileBeanList) {
                                if (downloadBean.getFileType() == downFileType && downloadBean.getIndex() == downIndex) {
                                    downloadBean.setLocalPath(localPath);
                                    break;
                                }
                            }

                            // The database is updated once, when the last callback arrives. For
                            // example, with 3 files where one fails, the counter reaches 3 on
                            // whichever callback comes last, and the failed entry keeps no local
                            // path.
                            if (successSize[0] == totalSize) {
                                //所有文件下载结束，更新数据库
                                StudentAnswerSheetDaoHelper.getInstance()
                                        .updateDownloadTempStrokes(taskId, simpleDownloadTempFileBeanList);
                            }
                        }

                        @Override
                        public void onDownloadProgress(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(int code, String msg) {
                            // Failures are counted too, so one failed file does not stop the
                            // database update for the others.
                            successSize[0]++;
                            HLog.d(TAG, "onDownloadFailed: 有文件下载失败 index=" + index + " onlineUrl=" + onlineUrl + " code=" + code + " msg=" + msg);

                            if (successSize[0] == totalSize) {
                                //所有文件下载结束，更新数据库
                                StudentAnswerSheetDaoHelper.getInstance()
                                        .updateDownloadTempStrokes(taskId, simpleDownloadTempFileBeanList);
                            }
                        }
                    }, index, fileType);
        }
    }
}
