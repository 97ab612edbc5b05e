/*
 * Fetches the classroom's recording list and plays entries from it, using recordIndex to track the
 * current position in responseList. Type 1 entries open by URL in the MP4 player activity. Any
 * other type is first downloaded to a local file, which is then opened in the preview activity. A
 * download shows a progress dialog and keeps the transfer proxy so that cancelDownload can stop
 * it. A file that already exists under the download directory is reused without downloading.
 */
package com.xh.recordscreen;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.http.HttpBaseDownload;
import com.xh.recordscreen.data.bean.RecordResponse;
import com.xh.recordscreen.ui.activity.CwpPreviewActivity;
import com.xh.recordscreen.ui.activity.RecordPlayMp4Activity;
import com.xh.recordscreen.viewmodel.task.GetRecordListTask;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import frame.toast.UnifiedToast;
import frame.utils.FileUtil;
import frame.utils.ListUtil;
import frame.utils.MLog;

import java.io.File;
import java.util.List;

public class ScreenRecordPlayManager {
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;
    private static final String TAG = "RecordPlayManager";
    public static final String TEMP_FILE_NAME = "record_temp_file";


    public static ScreenRecordPlayManager getInstance(){
       return RecordPlayViewModelInstance.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * creates the instance exactly once without locking.
     */
    private static class RecordPlayViewModelInstance{
        private static final ScreenRecordPlayManager INSTANCE = new ScreenRecordPlayManager();
    }

    private ScreenRecordPlayManager() {
    }

    public void init(){

    }

    private OnGetRecordHelper mGetRecordHelper = new OnGetRecordHelper();


    public void setRecordIndex(int index){
        recordIndex = index;
    }

    /**
     * Reset to 0 when a list is fetched, and moved forward by the play paths and by
     * setRecordIndex.
     */
    private int recordIndex;

    private List<RecordResponse> responseList;
    public void playNextRecord(Runnable runnable){
        MLog.d(PARENT_TAG, TAG, "playNextRecord: ");
        // Looks at the entry after recordIndex; for example, with index 2 it reads entry 3. It
        // does nothing when getListObject gives null.
        RecordResponse response = ListUtil.INSTANCE.getListObject(responseList, recordIndex + 1);
        if (response != null){
            // 类型 1 为 mp4，其余按 cwp 下载播放
            if (response.getType() == 1){
                startPlayMp4(response, recordIndex + 1);
                // For MP4 the runnable runs right after launch. For other types it runs only once
                // the file is available, so a failed or cancelled download never runs it.
                runnable.run();
            } else {
                startPlayCwp(response, (path,index) -> {
                    recordIndex = index;
                    CwpPreviewActivity.play(path);
                    runnable.run();
                });
            }
        }
    }


    /**
     * Moves recordIndex only when the next entry has the requested type. The toast appears
     * whenever a next entry exists, even if null is then returned.
     */
    public RecordResponse playNextRecord(int type){
        int index = recordIndex + 1;
        RecordResponse response = ListUtil.INSTANCE.getListObject(responseList, index);
        if (response != null){
            UnifiedToast.showMsg("即将播放下一个课件");
            if (type == response.getType()){
                recordIndex = index;
                return response;
            }
        }
        return null;
    }


    public void getRecordList(){
        // Cleared before the request so that a stale list is not used while the fetch is in
        // progress. The user id comes from the teacher or student config, depending on the client
        // role.
        recordIndex = 0;
        responseList = null;
        String userId = String.valueOf(RoleJudgmentHelper.getInstance().isTeacherClient() ? ClassRoomConfig.getInstance().getUserId() : StudentClassRoomConfig.getInstance().getStudentId());
        String classRoomId = RoleJudgmentHelper.getInstance().isTeacherClient() ? ClassRoomConfig.getInstance().getClassRoomId() : StudentClassRoomConfig.getInstance().getClassRoomId();
        GetRecordListTask.getRecordList(userId, classRoomId, (success, msg, list) -> {
            recordIndex = 0;
            responseList = list;
            doGetRecord(success, msg, list);
        });
    }

    /**
     * 开始播放mp4
     */
    public void startPlayMp4(RecordResponse response, int index){
        // Sets the index before launching the player so that later next-record calls count from
        // this entry.
        recordIndex = index;
        RecordPlayMp4Activity.play(AppManager.getAppManager().currentActivity(), response.getMediaUrl());
    }


    /**
     * 开始播放cwp
     */
    public void startPlayCwp(RecordResponse response, OnDownloadListener listener){
        // With no listener given, the default only updates recordIndex and opens the preview.
        if (listener == null){
            listener = (path, index) -> {
                recordIndex = index;
                CwpPreviewActivity.play(path);
            };
        }
       // The position passed on is the response's index in responseList as found by
       // getIndexObject, and it becomes recordIndex when the download finishes.
       downloadResource(response.getMediaUrl(), ListUtil.INSTANCE.getIndexObject(responseList, response), listener);
    }

    private CustomDialog progressDialog;

    /**
     * Returns true only when the progress dialog was showing, meaning a download was in progress
     * and has now been cancelled.
     */
    public boolean cancelDownload(){
        MLog.d(PARENT_TAG, TAG, "cancelDownload: 取消下载！");
        if (progressDialog != null && progressDialog.isShowing()){
            CommonDialogHelper.getInstance().hideProgress();
            if (mDownloadOkHttpProxy != null){
                mDownloadOkHttpProxy.cancel();
            }
            mDownloadOkHttpProxy = null;
            return true;
        } else {
            return false;
        }
    }

    private XHDownloadOkHttpProxy mDownloadOkHttpProxy;


    public void downloadResource(String sourcePath, int pos, OnDownloadListener downloadListener){
        if (!TextUtils.isEmpty(sourcePath)){
            String name = FileUtil.getFileNameWithExtension(sourcePath);
            // Drops any query part after the last '?', so "a.cwp?t=1" becomes "a.cwp" and is
            // cached under that name.
            if (name.contains("?")){
                int index = name.lastIndexOf("?");
                if (index != -1){
                    name = name.substring(0 , index);
                }
            }
            String path = FilePathUtil.getDownLoadPath() + name;
            MLog.d(PARENT_TAG, TAG, "downloadResource: path: " + path);
            File f = new File(path);
            // A file already saved under that name is handed straight to the listener without a
            // progress dialog.
            if (f.exists()){
                downloadListener.onResult(path, pos);
            } else {
                CommonDialogHelper.getInstance().showProgress(false);
                progressDialog = CommonDialogHelper.getInstance().getDialog();
                // Downloads to a fixed temporary name and renames the file to the final name only
                // on success, so a partial download is never found by the existence check above.
                HttpBaseDownload.download(sourcePath, FilePathUtil.getDownLoadPath() + ScreenRecordPlayManager.TEMP_FILE_NAME, true, new HttpBaseDownload.BaseDownloadCallBack(){
                    @Override
                    public void beforeStart(int code, XHDownloadOkHttpProxy proxy) {
                        super.beforeStart(code, proxy);
                        mDownloadOkHttpProxy = proxy;
                    }

                    /**
                     * 下载成功
                     *
                     * @param savePath 下载包路径
                     */
                    @Override
                    public void onSuccess(String savePath) {
                        CommonDialogHelper.getInstance().hideProgress();
                        boolean rename = FileUtil.renameFile(savePath, path);
                        MLog.d(PARENT_TAG, TAG, "onSuccess: savePath: " + savePath + " path: " + path + " rename.isSuccess: " + rename);
                        mDownloadOkHttpProxy = null;
                        // If the rename fails the listener is not called and the temporary file
                        // keeps the data.
                        if (rename){
                            downloadListener.onResult(path, pos);
                        }
                    }

                    /**
                     * 下载失败
                     */
                    @Override
                    public void onFailed(int code, String msg) {
                        // A failure only hides the progress dialog and logs; the listener is never
                        // called.
                        CommonDialogHelper.getInstance().hideProgress();
                        mDownloadOkHttpProxy = null;
                        MLog.e(PARENT_TAG, TAG, "onFailed: code: " + code + " msg: " + msg );
                    }
                });
            }
        }
    }

    public void doGetRecord(boolean success, String text, List<RecordResponse> list) {
        mGetRecordHelper.doGetRecord(success, text, list);
    }

    public void addGetRecordListener(OnGetRecordHelper.OnGetRecordListener listener) {
        mGetRecordHelper.addGetRecordListener(listener);
    }

    public void removeGetRecordListener(OnGetRecordHelper.OnGetRecordListener listener) {
        mGetRecordHelper.removeGetRecordListener(listener);
    }

    /**
     * Receives the local file path and the entry's position in the list.
     */
    public interface OnDownloadListener{
        void onResult(String path, int index);
    }

}
