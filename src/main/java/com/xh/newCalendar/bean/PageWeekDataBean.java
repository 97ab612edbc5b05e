/*
 * Holds one page of consecutive week ranges for a paged week view.
 * CalendarUtils.genPageWeekDataByCurrentDay fills weekList with up to five RangeDateBean entries
 * and never sets position, so pages it builds keep position 0.
 */
package com.xh.newCalendar.bean;

import java.io.Serializable;
import java.util.List;

public class PageWeekDataBean implements Serializable {

    /**
     * Public, and also reachable through the getters and setters, so both paths share one field;
     * the constructor and setter store the given list reference rather than a copy.
     */
    public List<RangeDateBean> weekList;
    public int position;

    public PageWeekDataBean() {
    }

    public PageWeekDataBean(List<RangeDateBean> weekList, int position) {
        this.weekList = weekList;
        this.position = position;
    }

    public List<RangeDateBean> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<RangeDateBean> weekList) {
        this.weekList = weekList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "PageWeekDataBean{" +
                "weekList=" + weekList +
                ", position=" + position +
                '}';
    }
}
