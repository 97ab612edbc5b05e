/*
 * Base presenter for the record-sound views. Attaching creates a fresh AudioPlayerManager, which
 * the pause and start helpers and the subclasses reach through the getter. It also holds a task id
 * that subclasses put into outgoing messages. attach must run before pausePlayer or startPlayer,
 * because the manager is null until then.
 */
package com.xh.record_sound.presenter.impl;

import com.xh.comm.AudioPlayerManager;
import com.xh.common.util.DateUtils;
import com.xh.record_sound.ui.IRecordSoundView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class RecordSoundPresenter<T extends IRecordSoundView> extends XhBasePresenter<T> {
    private AudioPlayerManager mAudioTrackPlayerManager;
    String taskId = null;

    public AudioPlayerManager getAudioTrackPlayerManager() {
        return mAudioTrackPlayerManager;
    }

    @Override
    public void attach(T t) {
        super.attach(t);
        mAudioTrackPlayerManager = new AudioPlayerManager();
    }

    public boolean mViewIsNull(){
        return mView == null;
    }

    public String getTimeString(int s){
        return DateUtils.second2Time(s);
    }

    public void pausePlayer(){
        mAudioTrackPlayerManager.pauseMediaPlayer();
    }

    public void startPlayer(){
        mAudioTrackPlayerManager.startMediaPlayer();
    }

    public void setTaskId(String taskId){
        this.taskId = taskId;
    }
}
