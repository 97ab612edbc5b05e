/*
 * Appends timestamped lines to per-item log files under configurable audio and ppt directories,
 * writing on one background thread. Setting a directory creates it, or deletes files in it older
 * than 72 hours if it already exists. Writes are skipped unless external storage is mounted. A
 * file already past the size limit is deleted just before the next append, so it starts again from
 * empty.
 */
package com.xh.common.service;

import android.os.Environment;
import android.text.TextUtils;

import com.xh.common.log.ZhLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogRecordService {

	/**
	 * Limit in bytes, 524288, passed as the mode argument of record.
	 */
	static final int MAX_FILE_LENGTH = 512 * 1024;//512KB
	
	/**
	 * 72 hours in milliseconds: 72 × 3600 × 1000 = 259,200,000.
	 */
	private static final long SAVE_TIME = 72 * 60 * 60 * 1000L;
	private static String audioDir = "";
	private static String pptDir = "";

	public LogRecordService() {
	}

	public static void setAudioDir(String dir) {
		checkDir(dir);
		audioDir = dir;
	}


	public static void setPptDir(String dir) {
		checkDir(dir);
		pptDir = dir;
	}

	/**
	 * Purging happens only when the directory already existed; a newly created one has nothing to
	 * clear.
	 */
	private static void checkDir(String dir) {
		File file = new File(dir);
		//检查这个文件夹是否存在，不存在就创建
		if (!file.exists()) {
			file.mkdirs();
		} else {
			// 文件夹已经存在，需要去检查里面是否有三天前的文件，有就该删除
			clearOldFile(file);
		}
	}

	private static void clearOldFile(File dir) {
		File[] files = dir.listFiles();
		long nowTime = System.currentTimeMillis();
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			long fileTime = file.lastModified();
			// Compares modification time only; subdirectories are deleted too, but only if empty,
			// since File.delete fails on non-empty directories.
			if (fileTime < nowTime - SAVE_TIME) {
				//三天前的，删除掉
				file.delete();
			}
		}
	}

	/**
	 * One worker thread runs writes in submission order, so lines sent to the same file keep the
	 * order of the calls.
	 */
	public static Executor singleExecutor = Executors.newSingleThreadExecutor();

	public static final String ACTION = "com.xh.common.service.LogRecordService";

	/**
	 * Empty or null data is dropped before any work is queued.
	 */
	public static void record(final String name, final String data, final int mode) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		singleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				writeLog(name, data, mode);
			}
		});
	}

	public static void recordAudio(String msgId, String teaId, String log) {
		// Logging stays off until setAudioDir has been given a non-empty directory.
		if (TextUtils.isEmpty(audioDir)) {
			return;
		}
		String name = audioDir + "/" + msgId + "_" + teaId + ".log";
		record(name, log, MAX_FILE_LENGTH);
	}

	public static void recordPpt(String taskId, String log) {
		if (TextUtils.isEmpty(pptDir) || TextUtils.isEmpty(taskId)) {
			return;
		}
		String name = pptDir + "/" + taskId + ".log";
		record(name, log, MAX_FILE_LENGTH);
	}

	private static void writeLog(String path, String data, int mode) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		File file = new File(path);
		if (file.exists()) {
			long length = file.length();
			// The file is deleted only when strictly longer than the limit, so a file of exactly
			// 524288 bytes is appended to once more.
			if (length > mode) {
				file.delete();
			}
		}
		data = getCurrentData() + "  " + data + "\n";
		writeFile(path, data);
	}

	public static String getCurrentData() {
		// The pattern has no year; a new formatter is built per call, so no instance is shared
		// across threads.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm:ss:SSS");
		String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		return date;
	}

	public static void writeFile(String path, String data) {
		FileWriter fw = null;
		try {
			// Opened in append mode, so each call adds to the end of the file.
			fw = new FileWriter(path, true);
			// 写入到缓冲区
			fw.write(data);
		} catch (IOException e) {
			ZhLog.logNoToSave("错误了..." + e.getMessage());
			e.printStackTrace();
		} finally {
			// 使用完关闭流
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
					ZhLog.logNoToSave("错误了2..." + e.getMessage());
				}
			}
		}
	}
}
