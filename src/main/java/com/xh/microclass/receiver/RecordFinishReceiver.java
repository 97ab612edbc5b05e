/*
 * Receives the broadcast sent when a recording finishes and skips repeats that arrive within one
 * second. It renames the returned .cwp and .mp4 files to random UUID names, then passes the new
 * paths, the duration and the extra data to RecordManager.endRecord. A sticky broadcast is removed
 * once it has been handled.
 */
package com.xh.microclass.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.xh.common.log.HLog;
import com.xh.microclass.RecordManager;
import com.xh.xhcore.common.util.XHAppUtil;

import frame.utils.FileUtil;
import frame.utils.UuidUtil;

import java.io.File;

/**
 * 描    述：录制完成后要接收返回数据的广播
 */

public class RecordFinishReceiver extends BaseBroadcastReceiver {
    private static final String TAG = "RecordFinishReceiver";
    public static final int INTERCEPT_TIME = 1000;
    /**
     * 录制完成后返回数据广播标志
     */
    public static final String RECORD_RECEIVER_ACTION = XHAppUtil.getPackageName() + ".record.finish_receiver";
    public static final String RECORD_RECEIVER_ACTION_TYPE = "upload_broadcast_receiver";
    /**
     * This field is static, so the one-second window is shared by every instance of this receiver.
     */
    private static long lastTime = 0;


    /**
     * The tag is only logged and does not affect handling.
     */
    private static Pair<String, String> startTag;

    public static void setStartTag(Pair<String, String> startTag) {
        RecordFinishReceiver.startTag = startTag;
        if (startTag != null) {
            HLog.d(TAG, "setStartTag: startTag = (" + RecordFinishReceiver.startTag.first + "," + RecordFinishReceiver.startTag.second + ")");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long current = System.currentTimeMillis();

        if (startTag != null) {
            Log.d(TAG, "onReceive: startTag = (" + startTag.first + "," + startTag.second + ")");
        }
        //忽略间隔过短的重复广播
        if (Math.abs(current - lastTime) > INTERCEPT_TIME) {
            // This line is reached only when more than INTERCEPT_TIME ms separate this broadcast
            // from the last handled one, in either direction. With lastTime 10000, a broadcast at
            // 10800 is dropped and one at 11200 is handled.
            lastTime = current;
            String path = intent.getStringExtra("path");
            int time = intent.getIntExtra("time", 0);
            String oldVideoPath = intent.getStringExtra("video_path");
            String extraData = intent.getStringExtra("course_extra_data");
            HLog.d(TAG, "onReceive: =================");
            HLog.d(TAG, "onReceive: videoPath: " + oldVideoPath);
            // If the rename fails, the original path comes back, so endRecord still gets the
            // existing file's path.
            String filePath = replaceFileUuidName(path, ".cwp");
            String videoPath = replaceFileUuidName(oldVideoPath, ".mp4");
            HLog.d(TAG, "onReceive: path = " + filePath + " videoPath = " + videoPath + " time = " + time + " this = " + hashCode());
            RecordManager.getInstance().endRecord(filePath, videoPath, time, extraData);
            boolean stick = intent.getBooleanExtra("courseware_sticky_broadcast", false);
            if (stick) {
                // Removing the sticky intent stops it from being delivered to receivers registered
                // later.
                context.removeStickyBroadcast(intent);
            }
        }
    }

    /**
     * 将文件重命名为uuid名称，重命名成功返回新路径，否则返回原路径
     */
    private String replaceFileUuidName(String path, String endfix) {
        String name;
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File file = new File(path);
        name = FileUtil.getFileNameWithExtension(path);
        // Every occurrence of the file name in the path is replaced; "/rec/a.cwp" becomes
        // "/rec/<uuid>.cwp". The new extension is always endfix, whatever the old one was.
        String newPath = path.replace(name, UuidUtil.genUUID() + endfix);
        if (file.exists()) {
            boolean success = file.renameTo(new File(newPath));
            return success ? newPath : path;
        }
        return path;
    }

}
