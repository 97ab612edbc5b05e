package com.xh.calendar_service.bean;

/**
 * Where the one-lesson schedule stands: the scheme (task) in progress and the state of the
 * second-level schedule inside it, as the JSON that schedule keeps.
 */
public class CalendarProgressBean {

    private Scheme scheme;
    /**
     * This is the second-level schedule's progress (such as SedCalendarProgressBean) held as a
     * JSON string. It is parsed separately from this progress.
     */
    private String sedSchemeJsonStr;

    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public String getSedSchemeJsonStr() {
        return sedSchemeJsonStr;
    }

    public void setSedSchemeJsonStr(String sedSchemeJsonStr) {
        this.sedSchemeJsonStr = sedSchemeJsonStr;
    }

    @Override
    public String toString() {
        // The whole nested JSON string is printed as part of the output.
        return "CalendarProgressBean{" +
                "scheme=" + scheme +
                ", sedSchemeJsonStr='" + sedSchemeJsonStr + '\'' +
                '}';
    }
}
