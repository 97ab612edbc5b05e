/*
 * Moves handwriting stroke text between the device and remote storage. Upload writes the strokes
 * to an MD5-named local file through CloudBeanHandWritingFileHelper, uploads that file, and
 * records the returned URL against the local path in FileUrlDaoHelper. Download looks up that same
 * URL-to-path record first and reads the cached file; only on a miss does it download into a path
 * keyed by the MD5 of the URL, then record that path. Results are delivered through the two
 * listener interfaces rather than returned. A deprecated method separately moves cached notes from
 * a material PDF path to a page-ID path and starts a sync-upload service chosen by screen type.
 */
package com.xh.pdf.manager;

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
import java.util.List;

public class CloudBeanHandWritingManager {
    private static CloudBeanHandWritingManager instance;
    private CloudBeanHandWritingManager(){}
    public static CloudBeanHandWritingManager getInstance(){
        if (instance == null) {
            synchronized (CloudBeanHandWritingManager.class){
                if (instance == null) {
                    instance = new CloudBeanHandWritingManager();
                }
            }
        }
        return instance;
    }
    /**
     * Each cached note of the material PDF gets materialPdfPath replaced by currentPageIds in its
     * local path. The new path and the position i + 1 are passed to noteChangeOper, so list order
     * decides that number; the third note, for example, gets 3.
     */
    @Deprecated
    public void sendMaterialHandWriting(String materialPdfPath, String currentPageIds, int currentScreenType) {
        //素材手写上传
        ArrayList<NoteCache> notefs = NoteCacheDaoHelper.getInstance()
                .queryAllNoteCache(materialPdfPath);
        for (int i = 0; i < notefs.size(); i++) {
            NoteCache note = notefs.get(i);
            // String.replace swaps every occurrence of materialPdfPath in the path, not just a
            // leading prefix.
            String newPath = notefs.get(i).getLocalPath().replace(materialPdfPath,
                    currentPageIds);
            File newFile = new File(newPath);
            NoteCacheDaoHelper.getInstance().noteChangeOper(currentPageIds, i + 1, newPath);

            // Existence is checked at the new path, but the cache row removed is the one keyed by
            // the old materialPdfPath and the note's page number and source.
            if (!newFile.exists()) {
                NoteCacheDaoHelper.getInstance().deleteNoteCache(materialPdfPath,
                        note.getPageNo(),note.getNoteFrom());
            }
        }
        // Screen types 14, 11 and 18 start the PDF sync service using the stored scale and height.
        // Type 8 starts the plain service with the teacher-area size. Any other type starts no
        // service.
        if(currentScreenType == 14
                ||currentScreenType == 11
                ||currentScreenType == 18){
            float zoom = XHSPUtil.getFloat("pdf_scale");
            int desktopHeight = XHSPUtil.getInt("screen_full_height");
            // A stored height of 0 falls back to the live screen height. Likewise, a stored
            // pdf_scale of 0 is sent as 1.
            if (desktopHeight == 0) {
                desktopHeight = ScreenUtil.getScreenHeight(Utils.getContext());
            }

            StartServiceHelper.getInstance().startStopSyncUploadCacheServicePdf(
                    currentPageIds,
                    ClassRoomConfig.getInstance().getClassroomName(),
                    desktopHeight,
                    ScreenUtil.getScreenWidth(Utils.getContext()),
                    zoom == 0 ? 1 : zoom);
        }else if(currentScreenType == 8){
            String name = ClassRoomConfig.getInstance().getClassroomName();
            int height = ClassRoomConfig.getInstance().getTeaAreaHeight();
            int width = ClassRoomConfig.getInstance().getTeaAreaWidth();
            StartServiceHelper.getInstance().startStopSyncUploadCacheService(currentPageIds,name,height,width);
        }
    }

    /**
     * 上传手写
     * @param strokesStr 笔迹内容
     * @param listener 上传结果回调
     */
    public void uploadHandWriting(String strokesStr, OnUploadHandWritingListener listener){
        // The strokes are always written to a file first. Identical stroke text reuses the same
        // path, so the same file is uploaded again.
        String path = CloudBeanHandWritingFileHelper.getInstance().writeFile(strokesStr);
        File file = new File(path);
        // A failed write leaves no file behind. The listener gets the failure and no upload
        // starts.
        if (!file.exists()) {
            listener.onUploadFail("写入文件失败");
            return;
        }
        UploadFileManager.getInstance().singleUpload(path,
                new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onFailedCallBack(String localHttpUri, int code, String message) {
                        listener.onUploadFail(message);
                    }
                    @Override
                    public void onBatchSuccessCallBack(List<String> list) {
                        // Only the first returned URL is used. A null list, an empty list, or a
                        // first entry that StringUtils.isSpace flags all count as failure.
                        if (list == null || list.isEmpty() || StringUtils.isSpace(list.get(0))) {
                            listener.onUploadFail("上传返回url为空");
                            return;
                        }
                        String url = list.get(0);
                        //上传成功，保存到数据库
                        FileUrlDaoHelper.newInstance().insertOrUpdate(url, path);
                        listener.onUploadSuccess(url);
                    }
                },false);
    }

    /**
     * 下载手写
     * @param url 笔迹文件地址
     * @param listener 下载结果回调
     */
    public void downloadHandWriting(String url,OnDownloadHandWritingListener listener){
        // Looks up the path recorded by a previous upload or download of this URL. An empty
        // result, or a path whose file is gone, falls through to downloading.
        String localPath = FileUrlDaoHelper.newInstance().getLocalPath(url);
        //如果本地有缓存文件，直接读取，不需要在下载
        if (!StringUtils.isEmpty(localPath) && new File(localPath).exists()) {
            String content = FileUtil.readFile(localPath);
            listener.onDownloadSuccess(content);
            return;
        }
        //若无本地文件，则下载
        String md5 = MD5Util.encode(url);
        String filePath = FilePathUtil.getCloudBeanStrokesPath(md5);
        DownloadFileManager.getInstance().downloadFile(url,
                filePath, new DownloadFileManager.DownloadFileObserver() {
                    @Override
                    public void onStartDownload(boolean b) {}
                    @Override
                    public void onDownloadProgress(int i) {}
                    @Override
                    public void onDownloadSuccess(String localPath, Object[] objects) {
                        // A success callback with no usable file is turned into a failure with
                        // code 404, and nothing is recorded.
                        if(StringUtils.isEmpty(localPath) || !new File(localPath).exists()){
                            listener.onDownloadFail(404,"下载文件不存在");
                            return;
                        }
                        //下载成功后保存，防止相同地址反复下载
                        FileUrlDaoHelper.newInstance().insertOrUpdate(url,localPath);
                        String content = FileUtil.readFile(localPath);
                        listener.onDownloadSuccess(content);
                    }

                    @Override
                    public void onDownloadFailed(int i, String s) {
                        // The downloader's code and message are passed on unchanged.
                        listener.onDownloadFail(i,s);
                    }
                });
    }

    /**
     * The success callback gets the remote URL; the failure callback gets a message from the write
     * check, the uploader or the empty-URL check.
     */
    public interface OnUploadHandWritingListener{
        void onUploadSuccess(String url);
        void onUploadFail(String message);
    }
    /**
     * The success callback gets the file's text content, not its path.
     */
    public interface OnDownloadHandWritingListener{
        void onDownloadSuccess(String strokesStr);
        void onDownloadFail(int code, String message);
    }
}
