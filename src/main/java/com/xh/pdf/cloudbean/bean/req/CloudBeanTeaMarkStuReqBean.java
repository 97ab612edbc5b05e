/*
 * Request to mark or unmark a student: the isTag flag plus the CloudBeanReqExtras naming which
 * classroom, desktop and task it applies to.
 */
package com.xh.pdf.cloudbean.bean.req;

/**
 * 标记学生
 */
public class CloudBeanTeaMarkStuReqBean {
    private CloudBeanReqExtras cloudBeanReqExtras;
    private boolean isTag;

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    public CloudBeanReqExtras getCloudBeanReqExtras() {
        return cloudBeanReqExtras;
    }

    public void setCloudBeanReqExtras(CloudBeanReqExtras cloudBeanReqExtras) {
        this.cloudBeanReqExtras = cloudBeanReqExtras;
    }
}
