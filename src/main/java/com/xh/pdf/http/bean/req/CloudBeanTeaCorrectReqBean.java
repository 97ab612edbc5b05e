/*
 * Carries per-question correction entries together with an extension object. The extension is kept
 * internally only as a JSON string made by GsonUtil. Each getExtend call therefore parses that
 * string again, and edits to the returned object are not kept until it is passed back to
 * setExtend.
 */
package com.xh.pdf.http.bean.req;

import com.xh.common.util.GsonUtil;
import com.xh.pdf.http.bean.shared.ExtendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目批改请求参数
 */
public class CloudBeanTeaCorrectReqBean {
    /**
     * Starts as an empty ArrayList, so getList returns a usable list unless setList was given
     * null.
     */
    private List<QuestionCorrectReqBean> list = new ArrayList<>();
    private String extend;
    public List<QuestionCorrectReqBean> getList() {
        return list;
    }

    public void setList(List<QuestionCorrectReqBean> list) {
        this.list = list;
    }

    public ExtendBean getExtend() {
        return GsonUtil.fromJson(ExtendBean.class, extend);
    }

    public void setExtend(ExtendBean extendBean) {
        this.extend = GsonUtil.toJsonStr(extendBean);
    }

    /**
     * One entry per question, holding its index, its adoptType code and its reply text. Int fields
     * that are never set stay 0.
     */
    public static class QuestionCorrectReqBean{
        private int index;
        private int adoptType;
        private String reply;
        public int getAdoptType() {
            return adoptType;
        }

        public void setAdoptType(int adoptType) {
            this.adoptType = adoptType;
        }
        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }
    }
}
