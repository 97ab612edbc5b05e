/*
 * Starts an external player app's splash activity to play the recording at a given path,
 * optionally passing a progress file path and whether to hide the collect button. The boolean
 * result is true only when startActivity returns normally; a missing package or an exception from
 * the launch shows a toast and returns false.
 */
package com.xh.microclass.assist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;

import frame.toast.UnifiedToast;
import frame.utils.AppUtil;

/**
 * 播放录课类
 */
public class RecordPlayAssist
{
    private static final String CWP_PLAYER_CLASS = "com.zalnerex.cwpplayer.SplashScreen";
    private static final String CWP_PLAYER_PACKAGE = "com.zalnerex.cwpplayer";


   /**
    * Two-path overload that leaves the collect button visible by passing false.
    */
   public boolean startPlay(Context context, String path,String progressPath)
    {
       return startPlay(context,false,path,progressPath);
    }
    public boolean startPlay(Context context, boolean isCollectHide, String path, String progressPath)
    {
        if (AppUtil.isAppInstalled(context, CWP_PLAYER_PACKAGE))
        {
            try{
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(CWP_PLAYER_PACKAGE, CWP_PLAYER_CLASS));
                intent.putExtra("path", path);
                // 是否隐藏收藏按钮
                intent.putExtra("isCollectHide", isCollectHide);
                // The caller's own package name is sent along and also logged.
                intent.putExtra("packageName", context.getPackageName());
                HLog.d("RecordPlayAssist", "startPlay: context.getPackageName() = " + context.getPackageName());
                // The progress extra is added only when non-empty, so the player gets no such
                // extra rather than an empty one.
                if (!TextUtils.isEmpty(progressPath)) {
                    intent.putExtra("play_progress_path", progressPath);
                }
                // NEW_TASK lets this start from a non-Activity context such as an application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
            catch (Exception e){
                e.printStackTrace();
                ToastUtils.showShort("请先安装播放器！");
            }
        }
        else
        {
            UnifiedToast.showMsg("请先安装播放器！");
        }
        return false;
    }

}
