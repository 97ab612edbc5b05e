/*
 * Builds the narrator parts for one task around a shared markpoint list. The play helper and the
 * download helper both get that list. The message helper's launch and close events start and stop
 * playback in the play helper. Progress reported through DotStatusListener goes to the download
 * helper, and clear() releases all three helpers.
 */
package com.xh.stusynplayer.stu.manager.narrator;

import com.xh.stusynplayer.stu.bean.AsideStatusBean;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;

import java.util.List;

public class NarratorManager {
    NarratorPlayHelper mNarratorPlayHelper;
    NarratorIMMHelper mNarratorIMMHelper;
    AudioDownloadHelpter mAudioDownloadHelpter;
    private List<MarkpointStuRes> dotList;
    String taskId;

    public NarratorManager(List<MarkpointStuRes> dotList,String taskId) {
        this.dotList = dotList;
        this.taskId=taskId;
        mNarratorPlayHelper = new NarratorPlayHelper(dotList);
        // mOnLaunchListener is a field initializer, so it already exists when this constructor
        // body passes it to the message helper.
        mNarratorIMMHelper = new NarratorIMMHelper(taskId,mOnLaunchListener);
        mNarratorPlayHelper.setPlayStateListener(mPlayStateListener);
        mAudioDownloadHelpter=new AudioDownloadHelpter(dotList);
    }

    /**
     * Turns aside messages into calls on the play helper: a launch message is handed to startPlay,
     * and a close message stops the player and empties its queue.
     */
    NarratorIMMHelper.OnLaunchListener mOnLaunchListener = new NarratorIMMHelper.OnLaunchListener() {

        @Override
        public void onLaunch(AsideStatusBean asideStatusBean) {
            mNarratorPlayHelper.startPlay(asideStatusBean);
        }

        @Override
        public void closeAside() {
            if (mNarratorPlayHelper != null) {
                mNarratorPlayHelper.stopPlayer();
            }
        }
    };
    /**
     * Volume values from the player arrive here and are ignored.
     */
    NarratorPlayHelper.PlayStateListener mPlayStateListener = new NarratorPlayHelper.PlayStateListener() {
        @Override
        public void onVolumeCallback(int volume) {

        }
    };

    /**
     * Whoever tracks playback position pushes it through this listener, so the download helper
     * learns the current progress.
     */
    public DotStatusListener getDotStatusListener() {
        return mDotStatusListener;
    }

    DotStatusListener mDotStatusListener = new DotStatusListener() {
        @Override
        public void onCurrentProgress(long toLong) {
            mAudioDownloadHelpter.setCurrentProgress(toLong);
        }
    };

    /**
     * Releases the player, unregisters the message listeners and clears the download helper.
     */
    public void clear() {
        mNarratorPlayHelper.clear();
        mNarratorIMMHelper.clear();
        mAudioDownloadHelpter.clear();
    }

    public interface DotStatusListener {
        void onCurrentProgress(long toLong);
    }
}
