/*
 * Uploads a batch of temporary files for one task through BatchUploadFileManager and broadcasts
 * the list with its online URLs once every upload has succeeded. Either startUploadAction overload
 * packs the beans and a taskId into an intent, and onHandleIntent hands them to handleUploadAction
 * on the worker thread. Each upload callback writes its URL onto the bean with the matching type
 * and index. The callbacks share a completion count and a failure flag, and the broadcast goes out
 * only if the last completion finds no failure.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;

import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.Map;

public class UploadTempFileService extends IntentService {

    private static final String TAG = UploadTempFileService.class.getSimpleName();

    private static final String ACTION_UPLOAD_TEMP_STROKES_FILE = "action_upload_temp_strokes_file";

    private static final String EXTRA_UPLOAD_LIST = "extra_upload_list";

    public UploadTempFileService() {
        super("UploadTempStrokesService");
    }


    /**
     * Map overload: each entry's key becomes the index and its value the local path.
     */
    public static void startUploadAction(String localDirPath, Map<Integer, String> tempStrokesBeanList) {

        ArrayList<SimpleUploadTempFileBean> strokesBeanArrayList = new ArrayList<>();
        if (tempStrokesBeanList != null) {
            for (Integer index : tempStrokesBeanList.keySet()) {
                // The type is fixed at 0, which the callback below labels as a strokes file. The
                // beans follow the map's keySet iteration order.
                strokesBeanArrayList.add(new SimpleUploadTempFileBean(0, index, tempStrokesBeanList.get(index)));
            }
        }

        // A null or empty map starts no service at all.
        if (strokesBeanArrayList.size() > 0) {
            Intent intent = new Intent(Utils.getContext(), UploadTempFileService.class);
            intent.setAction(ACTION_UPLOAD_TEMP_STROKES_FILE);
            // The local directory path serves as the taskId, which comes back unchanged in the
            // completion broadcast.
            intent.putExtra("taskId", localDirPath);
            intent.putParcelableArrayListExtra(EXTRA_UPLOAD_LIST, strokesBeanArrayList);
            Utils.getContext().startService(intent);
        }

    }



    public static void startUploadAction(String localDirPath, ArrayList<SimpleUploadTempFileBean> tempStrokesBeanList) {
        // An empty list starts nothing, so handleUploadAction always receives at least one bean
        // from this path.
        if (tempStrokesBeanList.size() > 0) {
            Intent intent = new Intent(Utils.getContext(), UploadTempFileService.class);
            intent.setAction(ACTION_UPLOAD_TEMP_STROKES_FILE);
            intent.putExtra("taskId", localDirPath);
            intent.putParcelableArrayListExtra(EXTRA_UPLOAD_LIST, tempStrokesBeanList);
            Utils.getContext().startService(intent);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD_TEMP_STROKES_FILE.equals(action)) {

                final String taskId = intent.getStringExtra("taskId");
                final ArrayList<SimpleUploadTempFileBean> tempStrokesBeanArrayList = intent.getParcelableArrayListExtra(EXTRA_UPLOAD_LIST);
                handleUploadAction(taskId, tempStrokesBeanArrayList);
            }
        }
    }

    /**
     * 上传文件
     *
     * @param taskId
     * @param tempStrokesBeanArrayList
     */
    private void handleUploadAction(String taskId, ArrayList<SimpleUploadTempFileBean> tempStrokesBeanArrayList) {
        final int totalSize = tempStrokesBeanArrayList.size();
        HLog.d(TAG, "handleUploadAction: taskId=" + taskId + " 一共几张=" + totalSize);
        // The one-element arrays let every upload callback update the same count and failure flag.
        final int[] successSize = {0};
        final boolean[] anyFailed = {false};

        for (SimpleUploadTempFileBean fileBean : tempStrokesBeanArrayList) {
            int index = fileBean.getIndex();
            String localPath = fileBean.getLocalPath();
            HLog.d(TAG, "去上传笔迹文件: " + " index=" + index + " localPath = " + localPath);
            // The index and file type passed as trailing arguments are what the callback reads
            // back as value[0] and value[1].
            BatchUploadFileManager.getInstance().singleUploadWithIndex(localPath, false, new BatchUploadFileManager.UploadFileResultWithIndexObserver() {
                @Override
                public void onSuccessCallBackWithIndex(String onlineFileUrl, Object[] value) {
                    //笔迹文件0,键盘文件1,图片2.
                    int index = (int) value[0];
                    int fileType = (int) value[1];
                    successSize[0]++;
                    HLog.d(TAG, "singleUpload: 上传成功了 笔迹文件0,键盘文件1,图片2.fileType=" + fileType + " 索引=" + index + " onlineFileUrl=" + onlineFileUrl);
                    // Matching uses both type and index because the same index can occur for
                    // different file types, for example a strokes file and an image both at index
                    // 3.
                    for (SimpleUploadTempFileBean simpleUploadTempFileBean : tempStrokesBeanArrayList) {
                        if (simpleUploadTempFileBean.getFileType() == fileType && simpleUploadTempFileBean.getIndex() == index) {
                            simpleUploadTempFileBean.setOnlineUrl(onlineFileUrl);
                            break;
                        }
                    }

                    // If any upload fails, nothing is broadcast: an earlier failure has already
                    // set anyFailed, and a failure that finishes last never reaches this check.
                    if (successSize[0] == totalSize && !anyFailed[0]) {
                        //所有笔迹文件都上传成功
                        ContextMessage.sendMsg("action_temp_strokes_file_all_upload_success",
                                new UploadTempStrokesFileBean(taskId, tempStrokesBeanArrayList));
                    }
                }

                @Override
                public void onFailedCallBack(String errorDesc, int failedCode, String failedDesc, Object[] value) {
                    anyFailed[0] = true;
                    // Failures still count toward totalSize so that the count matches the number
                    // of uploads. No message is sent for a failed batch.
                    successSize[0]++;
                    HLog.d(TAG, "onFailedCallBack: 有文件上传失败 index=" + index + " code=" + failedCode + " msg=" + failedDesc);
                }
            }, index, fileBean.getFileType());
        }
    }


}
