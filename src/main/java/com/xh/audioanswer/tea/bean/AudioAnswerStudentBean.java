/*
 * Holds one student row of the answering and history lists, and AudioAnswerStudentListAdapter
 * reads and updates it. Construction takes the id and Chinese name and derives the pinyin and its
 * first character for grouping or sorting by letter. The other state is filled by setters as
 * answers arrive: the audio URL and path, the counts and times, the hand, invite and upload flags,
 * the preview flag, the play progress and the time the row was added to a play list.
 */
package com.xh.audioanswer.tea.bean;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 展开列表中正在回答和已回答bean
 */
public class AudioAnswerStudentBean {
    private int stuId;//学生id
    private String stuChineseName;//汉字姓名
    /**
     * This is the whole name converted by Pinyin.toPinyin with an empty separator, so the
     * syllables run together with no spaces.
     */
    private String namePinYin;//姓名拼音
    private char firstLetter;//姓名首字母小写
    private String audioUrl;//语音url
    private String audioPath;//语音path
    private int answerCount;//学生回答次数
    private long answerTime;//回答时间（毫秒）
    private int audioTime;//语音时间
    private boolean isHand;//学生是否举小手
    private boolean isInvite;//学生是否邀请播放
    private boolean isRecording;//是否正在上传语音
    private boolean isPreviewed;//老师是否预览过该音频
    private long playProgress;//语音播放进度
    private long addPlayListTime;//添加到播放列表的时间

    /**
     * The name must convert to a non-empty pinyin string, because the constructor reads its first
     * character without checking the length.
     */
    public AudioAnswerStudentBean(int stuId, String stuChineseName) {
        this.stuId = stuId;
        this.stuChineseName = stuChineseName;
        this.namePinYin = Pinyin.toPinyin(stuChineseName, "");
        char[] chars = namePinYin.toCharArray();
        this.firstLetter = chars[0];
    }

    public String getStuChineseName() {
        return stuChineseName;
    }

    /**
     * Only the name is replaced here, and namePinYin and firstLetter are not recomputed, so update
     * them too when a name changes.
     */
    public void setStuChineseName(String stuChineseName) {
        this.stuChineseName = stuChineseName;
    }

    public char getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(char firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public boolean isHand() {
        return isHand;
    }

    public void setHand(boolean hand) {
        isHand = hand;
    }

    /**
     * A null URL is reported as an empty string, so callers can use the result without a null
     * check.
     */
    public String getAudioUrl() {
        return audioUrl == null ? "" : audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * This can be null until a path is set. The adapter passes the value to FileUtil.isFileExist
     * to decide whether to show the preview bar.
     */
    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean isInvite) {
        this.isInvite = isInvite;
    }

    public long getAddPlayListTime() {
        return addPlayListTime;
    }

    public void setAddPlayListTime(long addPlayListTime) {
        this.addPlayListTime = addPlayListTime;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isPreviewed() {
        return isPreviewed;
    }

    /**
     * The adapter also calls this during binding, setting it to true once play progress is above
     * zero.
     */
    public void setPreviewed(boolean previewed) {
        isPreviewed = previewed;
    }
}
