/*
 * Plays downloaded aside audio in response to aside status messages. startPlay finds the matching
 * MarkAside in the markpoint list, and checkAsideList keeps a queue of asides. A new aside is
 * appended and starts only if nothing is playing. An aside that is already queued moves to the
 * head and is handled at once. When playback completes, the finished aside is dropped and the head
 * of the queue starts. The isPlaying and mPlayingAsideId fields are shared by these paths, and
 * stopPlayer empties the queue.
 */
package com.xh.stusynplayer.stu.manager.narrator;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.xh.common.log.HLog;
import com.xh.player.audio.IPlayerManager;
import com.xh.player.audio.PlayerManagerFactory;
import com.xh.stusynplayer.stu.bean.AsideStatusBean;
import com.xh.stusynplayer.stu.bean.MarkAside;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 处理旁白音频播放、停止
 */
public class NarratorPlayHelper implements IPlayerManager.PlayProgressCallBack, IPlayerManager.FrameVolumeCallBack {
    private String TAG = "NarratorPlayHelper";

    IPlayerManager mIPlayerManager;

    private boolean isPlaying;
    List<MarkpointStuRes> data;
    PlayStateListener mPlayStateListener;


    /**
     * Asides in arrival order; completion removes the aside that finished and starts the head.
     */
    private LinkedList<Pair<MarkAside,AsideStatusBean>> mAsideLinkedList=new LinkedList<>();

    private String mPlayingAsideId;

    public NarratorPlayHelper(List<MarkpointStuRes> data) {
        this.data = data;
        PlayerManagerFactory mIPlayerManagerFactory = new PlayerManagerFactory();
        mIPlayerManager = mIPlayerManagerFactory.create();
        mIPlayerManager.setFrameVolumeCallback(this);
        mIPlayerManager.setVolume(6f);//音量

        mIPlayerManager.setCallBack(this);//时间
    }

    public void startPlay(AsideStatusBean asideStatusBean) {
        if(data==null){
            return;
        }
        HLog.d(TAG, "开始查找旁白");
        // Only the first markpoint whose id matches is examined; the break ends the search after
        // it. The aside list is chosen like this. If the event type equals the aside type, type 3
        // uses the attachment asides and other types use the main asides. Otherwise, type 3 uses
        // the attachment asides when attachment resources exist, and type 101 uses the rest asides
        // when the markpoint has a rest. Any other case plays nothing. Example: eventType 1,
        // asideType 101, isHasRest true selects the rest asides.
        for (MarkpointStuRes markpointStuRes : data) {
            if (TextUtils.equals(markpointStuRes.getCwpMarkpointId(), asideStatusBean.getCwpMarkpointId())) {
                int asideType = asideStatusBean.getAsideType();
                if (markpointStuRes.getEventType() == asideType) {
                    //同一个markpoint
                    if(asideType==3){
                        findAside(asideStatusBean,markpointStuRes.getCwpMarkAttacthmentAsides());
                    }else {
                        findAside(asideStatusBean,markpointStuRes.getCwpMarkAsides());
                    }
                } else {
                    boolean hasAttachment=markpointStuRes.getCwpMarkAttacthmentResList()!=null&&markpointStuRes.getCwpMarkAttacthmentResList().size()>0;
                    if(hasAttachment&&asideType==3){
                        findAside(asideStatusBean,markpointStuRes.getCwpMarkAttacthmentAsides());
                    }else if(markpointStuRes.isHasRest()&&asideType==101){
                        findAside(asideStatusBean,markpointStuRes.getCwpMarkRestAsides());
                    }

                }
                break;
            }
        }
    }

    /**
     * Uses the first aside whose id matches; a null list or no match leaves the queue untouched.
     */
    private void findAside(AsideStatusBean asideStatusBean, List<MarkAside> cwpMarkAsides) {
        if (cwpMarkAsides != null) {
            for (MarkAside markAside : cwpMarkAsides) {
                if (TextUtils.equals(markAside.getAsideId(), asideStatusBean.getAsideId())) {
                    checkAsideList(markAside, asideStatusBean);
                    break;
                }
            }
        }
    }

    private void checkAsideList(MarkAside markAside, AsideStatusBean asideStatusBean) {
        Pair<MarkAside, AsideStatusBean> sameAside = null;
        // A queued aside is replaced by a pair holding the newest status, moved to the front and
        // handled immediately, even if another aside is playing. The break right after
        // remove/addFirst is required, because advancing this iterator after changing the list
        // would throw ConcurrentModificationException.
        for (Pair<MarkAside, AsideStatusBean> markAsideAsideStatusBeanPair : mAsideLinkedList) {
            if (TextUtils.equals(markAsideAsideStatusBeanPair.first.getAsideId(),markAside.getAsideId())) {//列表有该旁白
                sameAside = new Pair<>(markAside, asideStatusBean);
                mAsideLinkedList.remove(markAsideAsideStatusBeanPair);
                mAsideLinkedList.addFirst(sameAside);
                handleAside(markAside,asideStatusBean);
                break;
            }
        }

        if (sameAside == null) {
            //列表为空或不存在该旁白
            mAsideLinkedList.add(new Pair<>(markAside,asideStatusBean));
            play(markAside,asideStatusBean);
        }

    }

    /**
     * 开始点击旁白未开启播放，停止播放已点击旁白继续播放，播放完成继续下一个
     */
    private void play(MarkAside markAside, AsideStatusBean asideStatusBean) {
        // While something is playing, the aside stays queued until a completion reaches it.
        if (!isPlaying) {
            //开头点击
            isPlaying = true;
            handleAside(markAside,asideStatusBean);
        }
    }

    /**
     * 处理旁白消息
     */
    private void handleAside(MarkAside markAside, AsideStatusBean asideStatusBean) {
        HLog.d(TAG, "处理旁白消息 markAside："+markAside.toString());
        // To play, the file must already be downloaded for this markpoint. If it is missing,
        // isPlaying is cleared and the entry stays queued. Otherwise mPlayingAsideId is recorded
        // so that completion knows which entry to drop, and playback starts from the message's
        // offset. A non-play status pauses instead.
        if (asideStatusBean.isPlay()) {
            if(!AudioDownloadHelpter.checkFileDownload(asideStatusBean.getCwpMarkpointId(),markAside.getAsideUrl())){
                HLog.d(TAG, "旁白文件未找到  asideId："+markAside.getAsideId());
                isPlaying = false;
                return;
            }
            isPlaying = true;
            mPlayingAsideId = markAside.getAsideId();
            mIPlayerManager.initMediaPlayer(AudioDownloadHelpter.getSuccessFileName(asideStatusBean.getCwpMarkpointId(),markAside.getAsideUrl()));
            mIPlayerManager.seekToProgress(asideStatusBean.getOffset());
            mIPlayerManager.startMediaPlayer();
            HLog.d(TAG, "处理旁白消息 开始播放");
        }else {
            isPlaying = false;
            mIPlayerManager.pauseMediaPlayer();
            HLog.d(TAG, "处理旁白消息 暂停播放");
        }
    }

    public void clear() {
        mIPlayerManager.releaseMediaPlayer();
    }

    //结束继续下一个
    @Override
    public void onCourseAudioPlayCompleted() {
        // The finished aside is removed from the list. isPlaying is cleared before play() so the
        // next aside actually starts, from its own stored offset.
        Iterator<Pair<MarkAside, AsideStatusBean>> iterator = mAsideLinkedList.iterator();
        while (iterator.hasNext()) {
            // Removes only the first entry whose id matches the aside that just finished.
            if (TextUtils.equals(iterator.next().first.getAsideId(), mPlayingAsideId)) {
                iterator.remove();
                break;
            }
        }
        isPlaying = false;
        mIPlayerManager.pauseMediaPlayer();
        mIPlayerManager.seekToProgress(0);
        if(!mAsideLinkedList.isEmpty()){
            // peek leaves the head in the queue; it is removed only when its own completion fires.
            // Example: with queue [A, B] and A finishing, A is removed and B is started.
            Pair<MarkAside, AsideStatusBean> topPair = mAsideLinkedList.peek();
            play(topPair.first,topPair.second);
        }
        HLog.d(TAG, "播放完成");

    }

    public void setPlayStateListener(PlayStateListener mPlayStateListener) {
        this.mPlayStateListener = mPlayStateListener;
    }

    @Override
    public void onVolumeCallback(int i) {
        if (this.mPlayStateListener != null) {
            this.mPlayStateListener.onVolumeCallback(i);
        }
    }

    /**
     * Progress ticks from the player are ignored.
     */
    @Override
    public void onProgressChange(int i) {

    }

    /**
     * Pauses the player and drops every queued aside, so a later completion finds nothing to
     * start.
     */
    public void stopPlayer() {
        if (mIPlayerManager != null) {
            HLog.d(TAG, "关闭旁白");
            mIPlayerManager.pauseMediaPlayer();
            mAsideLinkedList.clear();
            isPlaying = false;
        }
    }

    public interface PlayStateListener {
        void onVolumeCallback(int i);
    }
}
