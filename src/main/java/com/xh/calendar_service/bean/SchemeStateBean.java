package com.xh.calendar_service.bean;

/**
 * 日历课程方案的状态栏数据: status and level of the current scheme step, type of the step
 * (CalendarBean.setSchemeStateBean maps the task type to it), and for the second interaction
 * (SecondCalendarServiceModuleManager) whether it is enabled and its second type.
 */
public class SchemeStateBean {
    private int status;
    private int level;
    private int type;
    /**
     * enable and secondType only matter for the second interaction. The other fields describe the
     * current scheme step.
     */
    private boolean enable;
    private int secondType;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getSecondType() {
        return secondType;
    }

    public void setSecondType(int secondType) {
        this.secondType = secondType;
    }

    @Override
    public String toString() {
        // Every field is printed so the logs show the whole state.
        return "SchemeStateBean{status=" + status + ", level=" + level + ", type=" + type
                + ", enable=" + enable + ", secondType=" + secondType + "}";
    }
}
