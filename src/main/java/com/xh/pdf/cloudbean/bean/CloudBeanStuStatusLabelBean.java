/*
 * Groups student answer records under one status label string. The label is fixed at construction
 * and the list starts empty, ready for records to be added.
 */
package com.xh.pdf.cloudbean.bean;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanStuStatusLabelBean {
    /**
     * Starts as an empty ArrayList; setStuInfoBeanList replaces it as a whole, and null is not
     * rejected.
     */
    private List<CloudBeanAnswerBean> stuInfoBeanList = new ArrayList<>();
    /**
     * 题目/学生状态标签
     */
    private String status;

    public CloudBeanStuStatusLabelBean(String status) {
        this.status = status;
    }

    public List<CloudBeanAnswerBean> getStuInfoBeanList() {
        return stuInfoBeanList;
    }

    public void setStuInfoBeanList(List<CloudBeanAnswerBean> stuInfoBeanList) {
        this.stuInfoBeanList = stuInfoBeanList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
