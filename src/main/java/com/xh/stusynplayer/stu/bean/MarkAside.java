/*
 * Data holder for one aside resource: its id, duration, name, file URL and an AsideRuleBean rule,
 * read and written through accessors that check nothing.
 */
package com.xh.stusynplayer.stu.bean;

import com.xh.narrator.bean.AsideRuleBean;

public class MarkAside {
    private String asideId;//	旁白资源ID
    private int asideTime;//	旁白时长
    private String asideName;//	旁白名
    private String asideUrl;//	旁白文件url路径
    private AsideRuleBean asideRule;

    /**
     * Debug text listing every field; the rule prints through its own toString, and null fields
     * show as null.
     */
    @Override
    public String toString() {
        return "MarkAside{" +
                "asideId='" + asideId + '\'' +
                ", asideName='" + asideName + '\'' +
                ", AsideRuleBean=" + asideRule +
                ", asideTime=" + asideTime +
                ", asideUrl='" + asideUrl + '\'' +
                '}';
    }

    public String getAsideId() {
        return asideId;
    }

    public void setAsideId(String asideId) {
        this.asideId = asideId;
    }

    public String getAsideName() {
        return asideName;
    }

    public void setAsideName(String asideName) {
        this.asideName = asideName;
    }

    public AsideRuleBean getAsideRule() {
        return asideRule;
    }

    public void setAsideRule(AsideRuleBean asideRule) {
        this.asideRule = asideRule;
    }

    public int getAsideTime() {
        return asideTime;
    }

    public void setAsideTime(int asideTime) {
        this.asideTime = asideTime;
    }

    /**
     * AudioDownloadHelpter queues and downloads this URL; only a value ending in .amr yields a
     * local file name, taken from the text after the last slash.
     */
    public String getAsideUrl() {
        return asideUrl;
    }

    public void setAsideUrl(String asideUrl) {
        this.asideUrl = asideUrl;
    }
}
