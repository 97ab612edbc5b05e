/*
 * Orders the playback queue in two groups: students whose audio path points to an existing file
 * come first, then those whose file is missing. Within each group, the earlier add-to-playlist
 * time comes first. Every comparison checks the file system, so the same list can sort differently
 * once a download finishes.
 */
package com.xh.audioanswer.tea.utils;

import android.util.Log;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import frame.utils.FileUtil;

import java.util.Comparator;

/**
 * 播放答案队列排序规则：
 * 1、比较是否有本地语音地址，有的在前，无的在后；
 * 2、都有或者都没有，会比较 按照时间插入 的先后顺序；
 */
public class PlayAnswerSortComparator implements Comparator<AudioAnswerStudentBean> {
    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        String o1AudioLocalPath = o1.getAudioPath();
        String o2AudioLocalPath = o2.getAudioPath();
        Log.d("compare", "o1: name=" + o1.getStuChineseName() + " o1AudioLocalPath=" + o1AudioLocalPath);
        Log.d("compare", "o2: name=" + o2.getStuChineseName() + " o2AudioLocalPath=" + o2AudioLocalPath);
        // When both files exist or both are missing, ascending add time decides.
        if (FileUtil.isFileExist(o1AudioLocalPath) && FileUtil.isFileExist(o2AudioLocalPath)) {
            return Long.compare(o1.getAddPlayListTime(), o2.getAddPlayListTime());
        } else if (!FileUtil.isFileExist(o1AudioLocalPath) && !FileUtil.isFileExist(o2AudioLocalPath)) {
            return Long.compare(o1.getAddPlayListTime(), o2.getAddPlayListTime());
        } else {
            // Exactly one file exists here, and the student with the file sorts first.
            return FileUtil.isFileExist(o1AudioLocalPath) ? -1 : 1;
        }
    }
}
