/*
 * Plays a small-class recording. It uses the local copy when one exists; otherwise it downloads
 * the file from the teacher through StuFtpManager into the image small-class folder and plays it
 * from there. The listener passed to playRecord is kept in a field and told about each play, with
 * isDown true only after a fresh download. clear() drops the listener, so later plays run without
 * notifying anyone. Download results come back through OnDownResultListener and are handled on the
 * main thread.
 */
package com.xh.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.ftp.StuFtpManager;
import com.xh.microclass.RecordManager;
import com.xh.tea.bean.req.ImageRecordReqBean;

import frame.utils.FileUtil;

import java.io.File;

public class ImageSmallClassPlayManager {

    private ImageSmallClassPlayManager.SmallClassClickListener mSmallClassClickListener;

    /**
     * 微课播放
     *
     * @param isLandPlay      播放方向:是否横屏播放
     * @param smallClassInfos 微课详情信息
     * @param position        微课播放位置
     */
    public void playRecord(boolean isLandPlay, int position, ImageRecordReqBean.ImageSmallClassInfo smallClassInfos, SmallClassClickListener smallClassClickListener) {
        this.mSmallClassClickListener = smallClassClickListener;
        if (smallClassInfos != null) {
            String url = smallClassInfos.getFileUrl();
            String filePath = smallClassInfos.getFilePath();
            // A stored filePath that still exists wins over the URL, so a recording downloaded
            // once plays locally afterwards.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {//已经下载过了,直接播放
                HLog.d("tag", "播放地址: " + filePath);
                if (mSmallClassClickListener != null) {
                    mSmallClassClickListener.onSmallClassPlay(position, smallClassInfos, false);
                }
                RecordManager.getInstance().previewRecord(AppManager.getAppManager().currentActivity(), isLandPlay, filePath);
            } else if (TextUtils.isEmpty(url)) {
                ToastUtils.showShort("文件地址异常");
            } else {
                // When noNetWorkCheck() returns true, nothing is started and no progress dialog is
                // shown.
                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    CommonDialogHelper.getInstance().showProgress();
                    // The result may arrive on another thread, so it is moved to the main thread
                    // before touching the dialog, toast or player; the dialog is hidden on both
                    // outcomes.
                    downSmallClass(smallClassInfos.getFileUrl(), FilePathUtil.getImageSmallClassPath(), (success, path, msg) -> ViewHandler.runOnMain(() -> {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (success) {
                            // Storing the path sends the next playRecord call down the local
                            // branch.
                            smallClassInfos.setFilePath(path);
                            HLog.d("tag", "下载后播放地址: " + path);
                            if (mSmallClassClickListener != null) {
                                mSmallClassClickListener.onSmallClassPlay(position, smallClassInfos, true);
                            }
                            RecordManager.getInstance().previewRecord(AppManager.getAppManager().currentActivity(), isLandPlay, path);
                        } else {
                            ToastUtils.showShort("微课下载失败! " + msg);
                        }
                    }));
                }
            }
        }
    }


    /**
     * Defaults to portrait playback (isLandPlay false).
     */
    public void playRecord(int position, ImageRecordReqBean.ImageSmallClassInfo smallClassInfos, SmallClassClickListener smallClassClickListener) {
        playRecord(false, position, smallClassInfos, smallClassClickListener);
    }


    /**
     * 下载微课
     */
    private void downSmallClass(String url, String downPath, OnDownResultListener resultListener) {
        // The target name is rebuilt from the URL's name and extension. An existing file with that
        // name counts as already downloaded and is reported at once, without starting a download.
        String fileName = FileUtil.getFileName(url) + "." + FileUtil.getFileExtension(url);
        String saveFilePath = downPath + File.separator + fileName;
        if (new File(saveFilePath).exists()) {
            if (resultListener != null) {
                resultListener.onDownResult(true, saveFilePath, "");
            }
        } else {
            StuFtpManager.getInstance().downloadFromTeacher(saveFilePath, "record", url, false, new StuFtpManager.BaseFtpDownloadCallBack() {

                @Override
                public void onSuccess(String savePath) {
                    HLog.d("DownSmallClassTask", "success: savePath = " + savePath);
                    if (resultListener != null) {
                        // Reports the locally built saveFilePath, not the savePath from the
                        // callback, and passes it again as the message.
                        resultListener.onDownResult(true, saveFilePath, saveFilePath);
                    }

                }

                @Override
                public void onFailed(int errorType, String errorMessage) {
                    super.onFailed(errorType, errorMessage);
                    if (resultListener != null) {
                        // Failure reports a null path and the error message, which playRecord
                        // shows in its toast.
                        resultListener.onDownResult(false, null, errorMessage);
                    }
                }
            });
        }
    }

    public void clear() {
        mSmallClassClickListener = null;

    }

    public interface SmallClassClickListener {
        void onSmallClassPlay(int playPosition, ImageRecordReqBean.ImageSmallClassInfo smallClassInfos, boolean isDown);
    }

    public interface OnDownResultListener {
        void onDownResult(boolean result, String path, String msg);
    }
}
