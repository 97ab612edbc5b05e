/*
 * Teacher comment request: a list of CommentBean entries, each pairing an index with its
 * DocCommentBean list, plus a CloudBeanReqExtras naming the classroom, desktop and task the
 * comments target.
 */
package com.xh.pdf.cloudbean.bean.req;

import com.xh.pdf.doc.homework.bean.req.DocCommentBean;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanTeaCommentReqBean {
    /**
     * Reached through getGradeBeans and setGradeBeans despite the field name. It starts empty, so
     * it is non-null unless replaced with null.
     */
    private List<CommentBean> indexs = new ArrayList<>();
    private CloudBeanReqExtras cloudBeanReqExtras;

    public List<CommentBean> getGradeBeans() {
        return indexs;
    }

    public void setGradeBeans(List<CommentBean> indexs) {
        this.indexs = indexs;
    }

    public CloudBeanReqExtras getCloudBeanReqExtras() {
        return cloudBeanReqExtras;
    }

    public void setCloudBeanReqExtras(CloudBeanReqExtras cloudBeanReqExtras) {
        this.cloudBeanReqExtras = cloudBeanReqExtras;
    }

    /**
     * One entry per index. Its comment list starts empty, and index stays 0 until set.
     */
    public static class CommentBean {
        private List<DocCommentBean> cloudBeanComments = new ArrayList<>();
        private int index;

        public List<DocCommentBean> getCloudBeanComments() {
            return cloudBeanComments;
        }

        public void setCloudBeanComments(List<DocCommentBean> cloudBeanComments) {
            this.cloudBeanComments = cloudBeanComments;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
