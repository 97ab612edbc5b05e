/*
 * Plays downloaded narration files one after another through a single player from
 * PlayerManagerFactory. startPlay checks that the narration's success file exists, finds the
 * matching detail bean by asideId and appends it to a queue whose head is the item playing. play
 * starts only when nothing is playing, and the completion callback removes the head and plays the
 * next. Volume frames from the player are forwarded to an optional listener.
 */
package com.xh.narrator;

import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.player.audio.IPlayerManager;
import com.xh.player.audio.PlayerManagerFactory;

import java.util.LinkedList;
import java.util.List;

public class AsidePlayHelper implements IPlayerManager.PlayProgressCallBack, IPlayerManager.FrameVolumeCallBack {
    private String TAG = "AsidePlayHelper";

    /**
     * 待播放的task列表
     */
    private LinkedList<ClassroomAsideDetailBean> mAsideLinkedList = new LinkedList<>();

    List<ClassroomAsideDetailBean> data;
    /**
     * True from the start of a file until its completion or stopPlay; while set, play only leaves
     * the item in the queue.
     */
    private boolean isPlaying;
    PlayStateListener mPlayStateListener;
    IPlayerManager mIPlayerManager;

    public interface PlayStateListener {
        void onVolumeCallback(int v);
    }

    public AsidePlayHelper(List<ClassroomAsideDetailBean> data) {
        this.data = data;
        mIPlayerManager = new PlayerManagerFactory().create();
        // The player reports completion and volume back to this object, which is what advances the
        // queue.
        mIPlayerManager.setFrameVolumeCallback(this);
        mIPlayerManager.setVolume(6.0F);
        mIPlayerManager.setCallBack(this);

    }

    public void startPlay(AsidePlayStatusBean bean) {
        HLog.d(TAG, "startPlay");
        if (data == null) {
            return;
        }

        HLog.d(TAG, "处理旁白消息 ClassroomAsideDetailBean：" + bean.toString());
        // getIndex throws if the message's taskType was not in the downloaded list; a file not yet
        // downloaded means the message is dropped, not kept for later.
        boolean isDownLoad = AsideDownloadHelpter.checkFileDownload(AsideDownloadHelpter.getIndex(bean.getTaskType()), bean.getAsideUrl());
        if (!isDownLoad) {//  并没有下载，先不放入队列
            HLog.d(TAG, "旁白文件未找到  index：" + bean.getAsideId());
            return;
        }

        HLog.d(TAG, "开始查找旁白");
        for (ClassroomAsideDetailBean classroomAsideDetailBean : data) {
            // Only the first detail bean with a matching asideId is queued.
            if (TextUtils.equals(classroomAsideDetailBean.getAsideId(), bean.getAsideId())) {
                mAsideLinkedList.add(classroomAsideDetailBean);
                play(classroomAsideDetailBean);
                break;
            }
        }
    }

    /**
     * 开始播放
     */
    private void handleAside(ClassroomAsideDetailBean bean) {
        HLog.d(TAG, "播放旁白 path:" + AsideDownloadHelpter.getSuccessFileName(AsideDownloadHelpter.getIndex(bean.getTaskType()), bean.getAsideUrl()));
        mIPlayerManager.initMediaPlayer(AsideDownloadHelpter.getSuccessFileName(AsideDownloadHelpter.getIndex(bean.getTaskType()), bean.getAsideUrl()));
        mIPlayerManager.seekToProgress(0);
        mIPlayerManager.startMediaPlayer();
    }

    /**
     * 暂停并释放播放器
     */
    public void clear() {
        mIPlayerManager.pauseMediaPlayer();
        mIPlayerManager.releaseMediaPlayer();
    }

    @Override
    public void onProgressChange(int progress) {

    }

    @Override
    public void onCourseAudioPlayCompleted() {
        // Removes the item that just finished, since the playing item stays at the head. E.g. A
        // playing, B arrives: queue [A, B] and play(B) does nothing; A completes, A is removed and
        // B starts.
        mAsideLinkedList.poll();
        HLog.d(TAG, "播放旁白完成 listSize: " + mAsideLinkedList.size());
        isPlaying = false;
        mIPlayerManager.pauseMediaPlayer();
        if (!mAsideLinkedList.isEmpty()) {
            play(mAsideLinkedList.peek());
        }
    }

    /**
     * 播放旁白
     */
    private void play(ClassroomAsideDetailBean bean) {
        HLog.d(TAG, "播放旁白：isPlaying:" + isPlaying + "asideId:" + bean.getAsideId());
        if (!isPlaying) {
            isPlaying = true;
            handleAside(bean);
        }
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.mPlayStateListener = playStateListener;
    }

    @Override
    public void onVolumeCallback(int v) {
        if (mPlayStateListener != null) {
            mPlayStateListener.onVolumeCallback(v);
        }
    }




    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mIPlayerManager != null) {
            HLog.d(TAG, "关闭任务旁白");
            // Discards queued items as well as pausing the current one.
            mAsideLinkedList.clear();
            mIPlayerManager.pauseMediaPlayer();
            isPlaying = false;
        }
    }

}
