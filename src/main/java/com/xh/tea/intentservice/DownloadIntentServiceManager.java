/*
 * Starts DownLoadAudioIntentService with the download parameters as intent extras, using the
 * context from Utils.getContext(). The single instance is created lazily on first use. The two
 * starters send the same keys except for the id extra ("desktopId" or "materialId"). Each also
 * sets its own action string, which lets the service tell the two kinds of request apart.
 */
package com.xh.tea.intentservice;

import android.content.Context;
import android.content.Intent;

import com.xh.common.util.Utils;

public class DownloadIntentServiceManager {

    private static DownloadIntentServiceManager instance = null;

    private DownloadIntentServiceManager() {

    }

    public static DownloadIntentServiceManager getInstance() {
        if (instance == null) {
            instance = new DownloadIntentServiceManager();
        }
        return instance;
    }

    public void startDownloadServiceFromDeskTop(String taskId, String desktopId, String onlineAudioUrl, String localAudioPath, int AudioTime) {
        Context mContext = Utils.getContext();
        Intent intent = new Intent(mContext,DownLoadAudioIntentService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("desktopId", desktopId);
        intent.putExtra("onlineAudioUrl", onlineAudioUrl);
        intent.putExtra("localAudioPath", localAudioPath);
        intent.putExtra("AudioTime", AudioTime);
        // This action string is what separates a desktop download from the material download
        // below.
        intent.setAction("com.xh.business_module.action.action_down_audio2");
        mContext.startService(intent);
    }
    public void startDownloadService(String taskId,String materialId, String onlineAudioUrl, String localAudioPath, long AudioTime) {
        Context mContext = Utils.getContext();
        Intent intent = new Intent(mContext,DownLoadAudioIntentService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("materialId",materialId);
        intent.putExtra("onlineAudioUrl", onlineAudioUrl);
        intent.putExtra("localAudioPath", localAudioPath);
        // The long duration is narrowed to int so both starters put "AudioTime" as the same type.
        // Values above Integer.MAX_VALUE wrap around.
        intent.putExtra("AudioTime", (int)AudioTime);
        intent.setAction("com.xh.business_module.action.action_down_audio");
        mContext.startService(intent);
    }
}
