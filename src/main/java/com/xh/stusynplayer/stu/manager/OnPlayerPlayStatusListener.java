package com.xh.stusynplayer.stu.manager;

import com.xh.stusynplayer.stu.bean.MarkpointStuRes;

import java.util.List;

/**
 * 播放器播放的状态
 */
public abstract class OnPlayerPlayStatusListener {

    /**
     * 开始播放
     */
    public  void doStartPlay(String id, List<MarkpointStuRes> mMarkRes) {

    }

    /**
     * 播放进度的变化
     */
    public  void onProgressChanged(String id, int offset, boolean isPlaying) {

    }

    /**
     * 播放结束
     */
    public void doEndPlay(String id) {

    }


}
