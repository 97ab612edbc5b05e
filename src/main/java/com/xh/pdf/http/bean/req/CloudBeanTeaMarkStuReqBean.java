/*
 * Carries one boolean tag flag for a request, which is false until set.
 */
package com.xh.pdf.http.bean.req;

/**
 * 老师批改打标签请求参数
 */
public class CloudBeanTeaMarkStuReqBean {
    private boolean isTag;

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }
}
