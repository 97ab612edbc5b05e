/*
 * Unzips a courseware file from path into unzipPath through UnZipCwpUtil and forwards progress,
 * completion and errors to an optional listener. On completion it logs the names in the "ppt"
 * subfolder and creates validFile as a marker; on error it deletes unzipPath and validFile before
 * reporting.
 */
package com.xh.business_module.cwpplayer;

import com.xh.common.log.HLog;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileUtil;

import java.io.File;

public class StuCwpUnzipUntil {
	private final static String TAG = "CwpUnzipUntil";

	public static void unzipCwpFile(final String path, final String unzipPath, final File validFile,
	                                final OnUnZipCwpListener cwpListener) {

		UnZipCwpUtil.getInstance().unZip(path, unzipPath, new UnZipCwpUtil.UnZipCwpObserver() {
			@Override
			public void onUnZipCwpProcess(int progress) {
				// A null listener is allowed; each callback checks for it.
				if (cwpListener != null) {
					cwpListener.onUnZipCwpProcess(progress);
				}
			}

			@Override
			public void onUnZipCwpComplete(String unzipDir) {
				HLog.d(TAG,"解压后的目录: " + unzipDir);
				StringBuilder pptsb = new StringBuilder();
				File file = new File(unzipDir, "ppt");
				if (file.exists()) {
					File[] files = file.listFiles();
					// The null check covers listFiles returning null when the folder cannot be
					// read.
					for (int i = 0; files != null && i < files.length; i++) {
						pptsb.append(files[i].getName()).append(",");
					}
					HLog.d(TAG,"解压后ppt文件夹内容:" + pptsb);
				}
				//解压成功后创建有效文件
				XHFileUtil.createOrExistsFile(validFile);

				if (cwpListener != null) {
					cwpListener.onUnZipCwpComplete(unzipDir);
				}

			}

			@Override
			public void onUnZipCwpError() {
				HLog.d(TAG,"解压失败");
				//解压失败，删除原目录和原文件
				FileUtil.deleteFile(unzipPath);
				XHFileUtil.deleteFile(validFile);

				if (cwpListener != null) {
					cwpListener.onUnZipCwpError(path, unzipPath);
				}
			}
		});
	}


	public interface OnUnZipCwpListener {
		void onUnZipCwpProcess(int progress);

		void onUnZipCwpComplete(String unzipUrl);

		void onUnZipCwpError(String cwpUrl, String unzipUrl);

	}
}
