/*
 * Starts micro-lesson playback for a classroom and passes play results on to registered listeners.
 * init stores the classroom, registers a receiver for the two play-end actions and builds the same
 * per-classroom directory that RecordManager uses. Every previewRecord overload leads to the
 * four-argument form, which returns the assist's startPlay result. doPlayResult notifies
 * listeners, and clearAll releases the receiver, the assist and the listeners.
 */
package com.xh.microclass;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.Utils;
import com.xh.microclass.assist.RecordPlayAssist;
import com.xh.microclass.receiver.PlayFinishReceiver;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微课播放逻辑处理
 */
public class RecordPlayManager {
    public static final String RECORD_TEMP = "record";
    /**
     * Formatted with createTime; for example, "abc" becomes play_record_temp_abc.txt.
     */
    private static final String PLAY_RECORD_FILE_NAME = "play_record_temp_%s.txt";
    private static RecordPlayManager sRecordPlayManager;
    private RecordPlayAssist mRecordPlayAssist;
    private PlayFinishReceiver playFinishReceiver;

    private String classroomId;
    private String mFileBasePath;     //文件路径

    /**
     * Created lazily, with no duplicates, and set to null by clearAll.
     */
    private List<IPlayListener> playListenerList;

    public static RecordPlayManager getInstance(){
        if (sRecordPlayManager == null){
            synchronized (RecordPlayManager.class){
                if (sRecordPlayManager == null){
                    sRecordPlayManager = new RecordPlayManager();
                }
            }
        }
        return sRecordPlayManager;
    }

    private RecordPlayManager() {}

    /**
     * Called from RecordManager.init. mFileBasePath is only set here, so previewRecord needs init
     * to have run first.
     */
    public void init(String classroomId){
        this.classroomId = classroomId;

        playFinishReceiver = new PlayFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CwpPlayEnd");
        intentFilter.addAction("CwpPlayExit");
        playFinishReceiver.registerReceiver(Utils.getContext(), intentFilter);

        initFileBasePath(classroomId);
    }

    private void initFileBasePath(String classroomId) {
        mFileBasePath = FilePathUtil.getZalneRexFileBasePath() + File.separator + "record_"
                + classroomId;
        // 初始化录制文件目录
        FileUtil.initHideDirectory(mFileBasePath);
        Log.d("RecordManager", "init: mFileBasePath = " + mFileBasePath);

    }

    /**
     * 微课预览
     */
    public boolean previewRecord(Context context, String videoUrl) {
        // The overloads default isLocal to false and createTime to an empty string.
        return previewRecord(context, videoUrl, "");
    }

    /**
     * 微课预览
     */
    public boolean previewRecord(Context context, boolean isLocal, String videoUrl) {
        return previewRecord(context, isLocal, videoUrl, "");
    }

    /**
     * 微课预览
     * @param context
     * @param videoUrl
     */
    public boolean previewRecord(Context context, String videoUrl, String createTime) {
        return previewRecord(context, false, videoUrl, createTime);
    }

    /**
     * 微课预览
     */
    public boolean previewRecord(Context context, boolean isLocal, String videoUrl, String createTime) {

        // The assist is created on first use and kept until clearAll, which lets the next preview
        // build a fresh one.
        if (mRecordPlayAssist == null) {
            mRecordPlayAssist = new RecordPlayAssist();
        }//创建时间为空时不生成播放记录文件
        String playRecordPath = "";
        if (!TextUtils.isEmpty(createTime)) {
            // For example, base "<base>/record_42" and createTime "abc" give
            // "<base>/record_42/play_record_temp_abc.txt". An empty createTime passes an empty
            // path to startPlay instead.
            playRecordPath = mFileBasePath + File.separator + String.format(PLAY_RECORD_FILE_NAME, createTime);
            FileUtil.initFile(playRecordPath);
        }

        return mRecordPlayAssist.startPlay(context, isLocal, videoUrl, playRecordPath);
    }

    public void doPlayResult(long time){
        if (playListenerList != null){
            // Iterates over a copy, so a listener can remove itself during onPlayResult without
            // breaking the loop.
            List<IPlayListener> tempList = new ArrayList<>();
            tempList.addAll(playListenerList);
            for (IPlayListener listener : tempList) {
                listener.onPlayResult(time);
            }
        }
    }

    public void addPlayListener(IPlayListener listener){
        if (playListenerList == null){
            playListenerList = new ArrayList<>();
        }
        // Null listeners and listeners equal to one already registered are skipped.
        if (listener != null && !playListenerList.contains(listener)){
            playListenerList.add(listener);
        }
    }

    public void removePlayListener(IPlayListener listener){
        if (playListenerList != null && listener != null){
            playListenerList.remove(listener);
        }
    }

    /**
     * classroomId and mFileBasePath survive clearAll; only the receiver, the assist and the
     * listeners are released.
     */
    public void clearAll() {
        if (playFinishReceiver != null){
            playFinishReceiver.unregisterReceiver(Utils.getContext());
        }
        playFinishReceiver = null;
        mRecordPlayAssist = null;
        if (playListenerList != null){
            playListenerList.clear();
        }
        playListenerList = null;
    }

    public interface IPlayListener{
        void onPlayResult(long time);
    }
}
