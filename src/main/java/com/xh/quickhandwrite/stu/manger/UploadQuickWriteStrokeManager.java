/*
 * Drains a local database queue of quick-write stroke records one at a time. checkLocalExitStrokes
 * takes the first record and resumes where it left off: it uploads the thumbnail while its URL is
 * empty, then the note file, then sends the note info. Each upload step stores its URL in the
 * record, so a later pass skips that step. After a confirmed send the record is deleted and the
 * next one is checked, so the chain continues until the table is empty, the stop flag is set, or a
 * step fails. A failed step leaves its record for the next pass.
 */
package com.xh.quickhandwrite.stu.manger;

import android.text.TextUtils;

import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.dbhelper.QuickWriteUpdateStrokesDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.log.HLog;
import com.xh.quickhandwrite.stu.bean.SendNoteResBean;
import com.xh.quickhandwrite.stu.model.task.QuickWriteSendNoteTask;

import java.io.File;
import java.util.List;

public class UploadQuickWriteStrokeManager {

    private final static String TAG = "UploadQuickWriteStrokeManager";

    private static UploadQuickWriteStrokeManager instance;

    /**
     * When true, checkLocalExitStrokes only logs; setStop and the class-state listener in
     * idlerCheck both write this flag.
     */
    private boolean isStop = false;

    public static UploadQuickWriteStrokeManager getInstance() {
        if (null == instance) {
            synchronized (UploadQuickWriteStrokeManager.class) {
                if (null == instance) {
                    instance = new UploadQuickWriteStrokeManager();
                }
            }
        }
        return instance;
    }

    private UploadQuickWriteStrokeManager() {

    }

    /**
     * Runs one pass, then registers a listener that keeps isStop equal to whether a class is in
     * progress. The listener only updates the flag and starts no pass, and each call to this
     * method adds another listener.
     */
    public void idlerCheck() {
        checkLocalExitStrokes();
        UpClassStateHelper.addUpStateChangeListener(gradeState -> isStop = UpClassStateHelper.isUpClass());
    }

    /**
     * Setting the flag also starts a pass: false resumes the queue, while true only reaches the
     * log.
     */
    public void setStop(boolean stop) {
        isStop = stop;
        checkLocalExitStrokes();
    }

    private void checkLocalExitStrokes() {
        // Exceptions from the query, or from steps started synchronously inside the try, are
        // dropped by the empty catch.
        try {
            List<QuickWriteUpdateStrokesBean> beans = QuickWriteUpdateStrokesDaoHelper.getInstance().queryAll();
            // A null result, an empty table and the stopped state all end in the log alone.
            if (beans == null || (beans != null && beans.size() == 0) || isStop) {
                HLog.d(TAG, "快写笔记数据库为空 isStop: " + isStop);
            } else {
                // Only the first record is handled; the others wait for the pass that runs after
                // this one is deleted.
                QuickWriteUpdateStrokesBean quickWriteUpdateStrokesBean = beans.get(0);
                // For example, a record that already has a thumbnail URL but no note URL goes
                // straight to uploadNoteFile.
                if (TextUtils.isEmpty(quickWriteUpdateStrokesBean.getThumbnailUrl())) {//缩略图
                    uploadThumbnailFile(quickWriteUpdateStrokesBean);
                } else if (TextUtils.isEmpty(quickWriteUpdateStrokesBean.getMsgUrl())) {//笔记
                    uploadNoteFile(quickWriteUpdateStrokesBean);
                } else {//消息推送
                    updateQuickWriteInfo(quickWriteUpdateStrokesBean);
                }
            }
        } catch (Exception e) {
        }
    }

    private void updateQuickWriteInfo(QuickWriteUpdateStrokesBean bean) {
        long startTime = System.currentTimeMillis();
        HLog.d(TAG, " time 发送学生讲解开始: " + startTime);
        // The two empty strings and the false and true flags are the same for every record; all
        // other values come from the stored record.
        QuickWriteSendNoteTask.sendNote(bean.getQuickWriterMsgId(), bean.getIndex(), bean.getStuId(), bean.getClassroomId(), bean.getDesktopId(),
                bean.getStuName(), "", bean.getQuickWriteId(),
                "", bean.getMsgUrl(), bean.getThumbnailUrl(), false, true, new QuickWriteSendNoteTask.Listener() {
                    @Override
                    public void onSuccess(SendNoteResBean.Data dataBean, boolean correctEnable, boolean isRetry) {
                        long id = System.currentTimeMillis();
                        HLog.d(TAG, " time 发送学生讲解结束: " + id + " 耗时: " + (id - startTime));
                        // The record is removed and the next one checked only when correctEnable
                        // is true; otherwise the record stays and the chain stops here.
                        if (correctEnable) {
                            QuickWriteUpdateStrokesDaoHelper.getInstance().deleteByMsgId(dataBean.getQuickWriterMsgId());
                            checkLocalExitStrokes();
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String errorMsg) {
                        // Only logs. The record keeps both URLs, so the next pass retries just
                        // this send.
                        HLog.d(TAG, "业务失败 code: " + errCode + " msg: " + errorMsg);
                    }
                });
    }

    private void uploadNoteFile(QuickWriteUpdateStrokesBean bean) {
        String localImageFilePath = bean.getMsgLocalPath();
        HLog.d(TAG, "上传笔记文件 notePath: " + localImageFilePath);
        // A missing path or file cannot be uploaded, so the whole record is deleted and the next
        // one is tried at once.
        if (TextUtils.isEmpty(localImageFilePath) || !new File(localImageFilePath).exists()) {
            QuickWriteUpdateStrokesDaoHelper.getInstance().deleteByMsgId(bean.getQuickWriterMsgId());
            checkLocalExitStrokes();
            return;
        }
        long startTime = System.currentTimeMillis();
        HLog.d(TAG, " time 上传笔记文件开始: " + startTime);
        UploadFileManager.INSTANCE.singleUpload(localImageFilePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String onlineFileUrl) {
                // An empty URL stores nothing and ends the chain for this record.
                if (TextUtils.isEmpty(onlineFileUrl)) return;
                HLog.d(TAG, "笔记文件上传成功: 文件地址 onlineFileUrl: " + onlineFileUrl);
                long id = System.currentTimeMillis();
                HLog.d(TAG, " time 上传笔记文件结束: " + id + " 耗时: " + (id - startTime));
                // The URL is stored before the send, so a pass after a failed send skips this
                // upload.
                bean.setMsgUrl(onlineFileUrl);
                QuickWriteUpdateStrokesDaoHelper.getInstance().updateBean(bean);
                updateQuickWriteInfo(bean);
            }

            @Override
            public void onFailedCallBack(String filePath, int errorCode, String errorStr) {
                // Only logs; the note URL stays empty, so the next pass starts again at the note
                // upload.
                HLog.d(TAG, "笔记上传失败 errorCode： " + errorCode + " errorStr： " + errorStr);
            }
        }, false);
    }

    private void uploadThumbnailFile(QuickWriteUpdateStrokesBean bean) {
        String localImageFilePath = bean.getThumbnailLocalPath();
        HLog.d(TAG, "上传缩略图 localImageFilePath ： " + localImageFilePath);
        // Deleting here also drops the record's note, even if the note file still exists.
        if (TextUtils.isEmpty(localImageFilePath) || !new File(localImageFilePath).exists()) {
            QuickWriteUpdateStrokesDaoHelper.getInstance().deleteByMsgId(bean.getQuickWriterMsgId());
            checkLocalExitStrokes();
            return;
        }
        long startTime = System.currentTimeMillis();
        HLog.d(TAG, " time 上传截图开始: " + startTime);
        UploadFileManager.INSTANCE.singleUpload(localImageFilePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String onlineFileUrl) {
                if (TextUtils.isEmpty(onlineFileUrl)) return;
                // Persisted before moving on, so a retry after a failed note upload starts at the
                // note rather than the thumbnail.
                bean.setThumbnailUrl(onlineFileUrl);
                QuickWriteUpdateStrokesDaoHelper.getInstance().updateBean(bean);
                HLog.d(TAG, "上传缩略图成功: thumbnailUrl: " + onlineFileUrl);
                long id = System.currentTimeMillis();
                HLog.d(TAG, " time 上传截图结束: " + id + " 耗时: " + (id - startTime));
                // Goes straight to the note upload with the same bean, without querying the
                // database again.
                uploadNoteFile(bean);
            }

            @Override
            public void onFailedCallBack(String filePath, int errorCode, String errorStr) {
                HLog.d(TAG, "图片上传失败 errorCode: " + errorCode + " errorStr: " + errorStr);
            }
        }, true);
    }
}
