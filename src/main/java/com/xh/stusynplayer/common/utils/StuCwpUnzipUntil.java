/*
 * Unzips a courseware package with UnZipCwpUtil and keeps a marker file in step with the result.
 * Progress is relayed to the optional listener. On completion, the unpacked ppt folder's contents
 * are logged, the valid marker file is created, and then the listener is told. On error, the unzip
 * directory and the marker are deleted before the listener receives both paths, so the marker
 * exists only after a successful extraction here.
 */
package com.xh.stusynplayer.common.utils;

import com.xh.common.log.HLog;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileUtil;

import java.io.File;

public class StuCwpUnzipUntil {
    private static final String TAG = "CwpUnzipUntil";

    /**
     *
     * @param zipPath zip包的绝对路径 例如：/storage/emulated/0/Android/data/com.xh.microphone/files/localdata/courseware/602055/699423/656628/cwp/10511899417NLenmk.zip
     * @param unzipPath 解压路径 例如： /storage/emulated/0/Android/data/com.xh.microphone/files/localdata/courseware/602055/699423/656628/ppt/
     * @param validFile zip包有效性文件，用于标记zip包是否可用，例如：10511899417NLenmk.zip.valid
     */
    public static void unzipCwpFile(final String zipPath, final String unzipPath, final File validFile, final OnUnZipCwpListener onUnZipCwpListener) {
        UnZipCwpUtil.getInstance().unZip(zipPath, unzipPath, new UnZipCwpUtil.UnZipCwpObserver() {
            @Override
            public void onUnZipCwpProcess(final int progress) {
                // The listener is optional; each callback checks it for null before forwarding.
                if (onUnZipCwpListener != null) {
                    onUnZipCwpListener.onUnZipCwpProcess(progress);
                }
            }

            @Override
            public void onUnZipCwpComplete(final String unzipFilePath) {
                HLog.d(TAG, "解压后的目录: " + unzipFilePath);
                StringBuilder sb = new StringBuilder();
                // Lists a ppt subfolder of the directory UnZipCwpUtil reports, e.g. for
                // unzipFilePath /a/b it lists /a/b/ppt; the listing is only logged.
                File dirsFile = new File(unzipFilePath, "ppt");
                if (dirsFile.exists()) {
                    File[] files = dirsFile.listFiles();
                    // listFiles yields null when listing fails, which ends the loop at once.
                    for (int i = 0; files != null && i < files.length; i++) {
                        // Every name gets a trailing comma, e.g. two slides log as 1.png,2.png,
                        sb.append(files[i].getName()).append(",");
                    }
                    HLog.d(TAG, "解压后ppt文件夹内容:" + sb);
                }
                // The marker is created before the listener runs, so the listener already sees it
                // present.
                XHFileUtil.createOrExistsFile(validFile);
                if (onUnZipCwpListener != null) {
                    onUnZipCwpListener.onUnZipCwpComplete(unzipFilePath);
                }
            }

            @Override
            public void onUnZipCwpError() {
                HLog.d((TAG), "解压失败");
                // 删除目录
                FileUtil.deleteFile(unzipPath);
                // 删除有效性标记
                XHFileUtil.deleteFile(validFile);
                if (onUnZipCwpListener != null) {
                    onUnZipCwpListener.onUnZipCwpError(zipPath, unzipPath);
                }
            }
        });
    }

    public interface OnUnZipCwpListener {
        void onUnZipCwpProcess(int progress);

        void onUnZipCwpComplete(String unzipFilePath);

        /**
         * Receives the original paths after the unzip directory has already been deleted.
         */
        void onUnZipCwpError(String zipPath, String unzipPath);

    }
}
