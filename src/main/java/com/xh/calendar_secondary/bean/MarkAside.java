/*
 * Data holder for one aside: its id, name, time, URL and trigger rule. The rule type comes from
 * com.xh.calendar_sed.bean, not the com.xh.narrator.bean AsideRuleBean that the dispatchers read,
 * so the two rule types cannot be used in place of each other without conversion.
 */
package com.xh.calendar_secondary.bean;

import com.xh.calendar_sed.bean.AsideRuleBean;

/**
 * No constructor is declared, so fields start as null or 0 until their setters run.
 */
public class MarkAside {

    private String asideId;
    private String asideName;
    private AsideRuleBean asideRule;
    private int asideTime;
    private String asideUrl;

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

    public String getAsideUrl() {
        return asideUrl;
    }

    public void setAsideUrl(String asideUrl) {
        this.asideUrl = asideUrl;
    }
}
