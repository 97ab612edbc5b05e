package com.xh.red_green_light.common.bean;

import java.util.ArrayList;

/**
 * The lights of the class that the teacher hands to the big screen (socket 632).
 */
public class SelectedStudentListBean {
    /**
     * Stays null until setData is called, and the getter returns that same list, not a copy.
     */
    private ArrayList<RedGreenLightDetailBean> data;

    public ArrayList<RedGreenLightDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<RedGreenLightDetailBean> data) {
        this.data = data;
    }
}
