/*
 * Plays or fetches one phrase voice clip per intent, keyed by the voiceId extra. If the database
 * record for that id points at a local file that exists, the clip is played when needPlay is set.
 * Otherwise downLoad fetches voiceUrl over FTP, records the local path against the id, and plays
 * it if asked. The worker thread then polls executeTag every 200 ms and stays inside
 * onHandleIntent until a playback or download callback, onDestroy, or the one-minute limit clears
 * it, so the service outlives its asynchronous callbacks.
 */
package com.xh.business_module.pushmsgservice;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.dbhelper.PhraseInfoDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.communits.FilePathCheckToos;
import com.xh.communits.MediaPlayerUnits;
import com.xh.ftp.StuFtpManager;

import java.io.File;

public class DownLoadPhraseService extends IntentService {
    /**
     * Stays true while onHandleIntent must keep waiting; the playback, download-failure and
     * onDestroy paths clear it to release the wait loop.
     */
    private   boolean  executeTag;
    private  boolean  needPlay;
    /**
     * Android creates services through a no-argument constructor; here the worker thread gets an
     * empty name.
     */
    public DownLoadPhraseService() {
        super("");
    }
    /**
     * Milliseconds spent in the wait loop for the current intent, reset at the start of each one.
     */
    private int executeTime = 0;
    /**
     * 1 × 60 × 1000 = 60000 ms, reached after 300 sleeps of 200 ms.
     */
    public static final  int MAX_EXECUTE_TIME = 1 * 60 * 1000;

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public DownLoadPhraseService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ZhLog.logws("###学生端收到短语 DownLoadPhraseService onHandleIntent执行");
        executeTime=0;
        executeTag=true;
        String voiceId=intent.getStringExtra("voiceId");
        String voiceUrl=intent.getStringExtra("voiceUrl");
        // Kept in a field rather than a local because the download callback reads it later.
        needPlay=intent.getBooleanExtra("needPlay",false);
        PhraseInfo  tempPhraseInfo=   PhraseInfoDaoHelper.getInstance().getPhraseInfo(voiceId);
        // The cached branch needs a record with a non-empty local path that FilePathCheckToos
        // reports as existing; anything else falls through to a fresh download.
        if (tempPhraseInfo!=null&&(tempPhraseInfo==null||!TextUtils.isEmpty(tempPhraseInfo.getLocalPath()))&&(tempPhraseInfo==null|| FilePathCheckToos.getInstance().checkFileHasExits(tempPhraseInfo.getLocalPath()))){
            if (needPlay) {
                String  playPath=  tempPhraseInfo.getLocalPath();
                File   file=new File(playPath);
                // Even with a cached record, the file is checked again before playing and
                // downloaded anew if it is gone.
                if (!file.exists()){
                    downLoad(voiceUrl,voiceId);
                }else {
                    MediaPlayerUnits.getInstance().playVoice(playPath, 0, new MediaPlayerUnits.IMediaPlayerPlayListener() {
                        @Override
                        public void progressChange(int progress) {
                        }
                        @Override
                        public void playNewMedia(int playPosition) {
                        }
                        @Override
                        public void callBackCompletion(int completionType, int palyPosition) {
                            ZhLog.logws("播放完成");
                            executeTag=false;
                        }
                    });
                }
            }else {
                // File is already on disk and nothing has to play, so the wait loop is skipped at
                // once.
                executeTag=false;
            }

        }else {
            ZhLog.logws("###学生端收到短语 为空");
            downLoad(voiceUrl,voiceId);
        }
        // Returning from onHandleIntent lets IntentService stop itself, so this loop holds the
        // worker thread until a callback or the timeout clears executeTag; an interrupted sleep
        // adds no time for that round.
        while (executeTag){
            try {
                Thread.sleep(200);
                executeTime+=200;
                if (executeTime>=MAX_EXECUTE_TIME){
                    executeTag=false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public   void downLoad(String voiceUrl,String voiceId){
        //获取文件名字
        String  fileName=voiceUrl.substring(voiceUrl.lastIndexOf("/")+1);
        String   filePath= FilePathUtil.getDownLoadPath()+fileName;
        StuFtpManager.getInstance().downloadFromTeacher(filePath, "ztktv4_resource", voiceUrl
                , true, new StuFtpManager.BaseFtpDownloadCallBack() {
                    @Override
                    public void onSuccess(String fileRootPath) {
                        // Insert or update keyed by voiceId, so the next intent for the same id
                        // finds this path and takes the cached branch.
                        PhraseInfo tempInfo=PhraseInfoDaoHelper.getInstance().getPhraseInfo(voiceId);
                        if (tempInfo==null){
                            PhraseInfo info=new PhraseInfo();
                            info.setVoiceId(voiceId);
                            info.setLocalPath(fileRootPath);
                            PhraseInfoDaoHelper.getInstance().insert(info);
                        }else {
                            tempInfo.setLocalPath(fileRootPath);
                            PhraseInfoDaoHelper.getInstance().updatePhrase(tempInfo);
                        }
                        ZhLog.log("播放地址下载成功:"+fileRootPath);
                        if (!needPlay){
                            executeTag=false;
                        }else {
                            //播放
                            ContextMessage.sendMsg("student_play_phrase", "");
                            MediaPlayerUnits.getInstance().playVoice(fileRootPath, 0, new MediaPlayerUnits.IMediaPlayerPlayListener() {
                                @Override
                                public void progressChange(int progress) {
                                }
                                @Override
                                public void playNewMedia(int playPosition) {
                                }
                                @Override
                                public void callBackCompletion(int completionType, int palyPosition) {
                                    ZhLog.logws("播放完成");
                                    ContextMessage.sendMsg("student_stop_phrase", "");
                                    executeTag=false;
                                }
                            });
                        }


                    }

                    @Override
                    public void onFailed(int resultCode, String message) {
                        super.onFailed(resultCode, message);
                        ZhLog.log("下载失败:"+resultCode+message);
                        ZhLog.logws("###学生端收到短语 下载失败:"+resultCode+message);
                        // A failed download ends the wait so the service can stop without playing
                        // anything.
                        executeTag=false;
                    }
                }
        );
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag so a wait loop still running on the worker thread ends at its next
        // check.
        executeTag=false;
        ZhLog.logws("###\u5b66\u751f\u7aef\u6536\u5230\u77ed\u8bed \u77ed\u8bed\u4e0b\u8f7d\u670d\u52a1\u5668\u9500\u6bc1\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09\uff09");

    }
}
