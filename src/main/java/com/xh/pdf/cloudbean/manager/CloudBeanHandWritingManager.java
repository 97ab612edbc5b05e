/*
 * Moves cached handwriting notes from one key to another and starts a sync-upload service, and
 * stores or fetches handwriting content as files on a server. Upload writes the content to a local
 * file, uploads it and records the returned URL against that local path in FileUrlDaoHelper.
 * Download reads that record first and reuses the local file when it still exists. Otherwise it
 * downloads to a path built from the URL's MD5 and records the new mapping. Results go back
 * through the two listener interfaces, so callers never get a return value.
 */
package com.xh.pdf.cloudbean.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.FileUrlDaoHelper;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.util.Utils;
import com.xh.player.util.StringUtils;
import com.xh.xhcore.common.http.archi.MD5Util;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;
import frame.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;

public class CloudBeanHandWritingManager {

    private CloudBeanHandWritingManager() {
    }

    /**
     * Created lazily by getInstance; the null check is repeated inside the class lock so two
     * threads racing on first use do not both construct one.
     */
    private static CloudBeanHandWritingManager instance;

    public static CloudBeanHandWritingManager getInstance() {
        if (instance == null) {
            synchronized (CloudBeanHandWritingManager.class) {
                if (instance == null) {
                    instance = new CloudBeanHandWritingManager();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public void sendMaterialHandWriting(String url, String localPath, int fileType) {
        // Every note cache row stored under url, one per page and note source.
        ArrayList<NoteCache> notecacheAll = NoteCacheDaoHelper.getInstance().queryAllNoteCache(url);

        for (int i = 0; i < notecacheAll.size(); i++) {
            NoteCache noteCache = notecacheAll.get(i);
            // Every occurrence of url inside the stored path is swapped for localPath, so a path
            // containing url keeps its page-specific suffix under the new location.
            String newlocalPath = noteCache.getLocalPath().replace(url, localPath);

            // The file is checked at the rewritten path; when nothing is there, the row still
            // keyed by the old url is deleted for that page and note source.
            File file = new File(newlocalPath);
            // The page number passed is the note's own noteCache.getPageNo().
            NoteCacheDaoHelper.getInstance().noteChangeOper(localPath, noteCache.getPageNo(), newlocalPath);
            //原有的本地缓存笔迹，数据库更换后，在本地应该移除
            if (!file.exists()) {
                //如果文件不存笔迹，移除对应的缓存数据
                NoteCacheDaoHelper.getInstance().deleteNoteCache(url, noteCache.getPageNo(), noteCache.getNoteFrom());
            }
        }
        // File types 14, 11 and 18 use the PDF variant of the sync service; type 8 uses the plain
        // one; any other type only rewrites the note cache and starts no service.
        if (fileType == 14 || fileType == 11 || fileType == 18) {
            float scaleValue = XHSPUtil.getFloat("pdf_scale");
            int screenHeight = XHSPUtil.getInt("screen_full_height");
            // A saved height of 0 means none was stored, so the live screen height is used;
            // likewise a saved scale of 0 becomes 1.0f.
            int heightPar = screenHeight == 0 ? ScreenUtil.getScreenHeight(Utils.getContext()) : screenHeight;

            StartServiceHelper.getInstance().startStopSyncUploadCacheServicePdf(
                    localPath, ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    ClassRoomConfig.getInstance().getClassroomName(),
                    heightPar,
                    ScreenUtil.getScreenWidth(Utils.getContext()), (scaleValue == 0 ? 1.0f : scaleValue));
        } else if (fileType == 8) {
            // Type 8 sizes the service by the teacher area from ClassRoomConfig instead of the
            // screen.
            String clazzRoomName = ClassRoomConfig.getInstance().getClassroomName();
            int screenHeight = ClassRoomConfig.getInstance().getTeaAreaHeight();
            int screenWidth = ClassRoomConfig.getInstance().getTeaAreaWidth();

            StartServiceHelper.getInstance().startStopSyncUploadCacheService(
                    localPath,
                    ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),
                    ClassRoomConfig.getInstance().getClassRoomId(), clazzRoomName,
                    screenHeight,
                    screenWidth);
        }
    }

    /**
     * 上传笔迹文件
     */
    public void uploadHandWriting(String handWritingContent, OnUploadHandWritingListener listener) {
        // The returned path is checked for an existing file rather than trusted, so a failed write
        // ends here with onUploadFail and no upload is attempted.
        final String localPath = CloudBeanHandWritingFileHelper.getInstance().writeFile(handWritingContent);
        if (!new File(localPath).exists()) {
            listener.onUploadFail("写入文件失败");
            return;
        }

        UploadFileManager.INSTANCE.singleUpload(localPath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String httpUri) {
                if (TextUtils.isEmpty(httpUri)) {
                    listener.onUploadFail("上传返回url为空");
                    return;
                }
                // Recording the URL against the local file lets a later downloadHandWriting of
                // this URL read the file without any network request.
                FileUrlDaoHelper.insertOrUpdate(httpUri, localPath);
                listener.onUploadSuccess(httpUri);
            }

            @Override
            public void onFailedCallBack(String localHttpUri, int code, String message) {
                listener.onUploadFail(message);
            }
        }, false);
    }

    /**
     * 下载笔迹文件
     */
    public void downloadHandWriting(String strokeUrl, final OnDownloadHandWritingListener listener) {
        // A mapping whose file has since been deleted falls through to a fresh download below.
        String localPath = FileUrlDaoHelper.getLocalPath(strokeUrl);

        if (!StringUtils.isEmpty(localPath)) {
            if (new File(localPath).exists()) {
                String strokeContent = FileUtil.readFile(localPath);
                listener.onDownloadSuccess(strokeContent);
                return;
            }
        }

        // The file name comes from the URL's MD5, so repeated downloads of one URL always target
        // the same file and overwrite it.
        localPath = FilePathUtil.getCloudBeanStrokesPath(MD5Util.encode(strokeUrl));

        DownloadFileManager.INSTANCE.downloadFile(strokeUrl, localPath, new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onDownloadSuccess(String localPath, Object[] userData) {
                // Success is only reported when the file really exists; otherwise the listener
                // gets code 404, which is produced here rather than by the server.
                if (!StringUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    FileUrlDaoHelper.insertOrUpdate(strokeUrl, localPath);
                    String strokeContent = FileUtil.readFile(localPath);
                    listener.onDownloadSuccess(strokeContent);
                } else {
                    listener.onDownloadFail(404, "下载文件不存在");
                }
            }

            @Override
            public void onDownloadFailed(int code, String message) {
                listener.onDownloadFail(code, message);
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onStartDownload(boolean isAsync) {
            }
        });
    }

    public interface OnUploadHandWritingListener {
        void onUploadSuccess(String httpUrl);

        void onUploadFail(String errorMsg);
    }

    public interface OnDownloadHandWritingListener {
        void onDownloadSuccess(String handWritingContent);

        void onDownloadFail(int code, String errorMsg);
    }
}
