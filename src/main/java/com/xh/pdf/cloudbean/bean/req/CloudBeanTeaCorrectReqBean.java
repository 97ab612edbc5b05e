/*
 * Teacher correction request for one student's work. It holds the correcting user id, a list of
 * grade entries taken from CloudBeanTeaGradeReqBean, a list of per-question correction entries,
 * and CloudBeanReqExtras naming the target. The extend value is kept as JSON text and converted
 * through GsonUtil on each get and set.
 */
package com.xh.pdf.cloudbean.bean.req;

import com.xh.common.util.GsonUtil;
import com.xh.pdf.http.bean.shared.ExtendBean;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanTeaCorrectReqBean {
    private long correctUserId;
    /**
     * Both lists start as empty ArrayLists, so callers can add entries without first calling a
     * setter.
     */
    private List<CloudBeanTeaGradeReqBean.GradeBean> scoreList = new ArrayList<>();
    private List<QuestionCorrectReqBean> list = new ArrayList<>();
    private CloudBeanReqExtras cloudBeanReqExtras;
    /**
     * Stored as JSON text. getExtend parses it again on each call, so edits to the returned
     * ExtendBean must be written back with setExtend.
     */
    private String extend;

    public long getCorrectUserId() {
        return correctUserId;
    }

    public void setCorrectUserId(long correctUserId) {
        this.correctUserId = correctUserId;
    }

    public List<CloudBeanTeaGradeReqBean.GradeBean> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<CloudBeanTeaGradeReqBean.GradeBean> scoreList) {
        this.scoreList = scoreList;
    }

    public CloudBeanReqExtras getCloudBeanReqExtras() {
        return cloudBeanReqExtras;
    }

    public void setCloudBeanReqExtras(CloudBeanReqExtras cloudBeanReqExtras) {
        this.cloudBeanReqExtras = cloudBeanReqExtras;
    }

    public List<QuestionCorrectReqBean> getList() {
        return list;
    }

    public void setList(List<QuestionCorrectReqBean> list) {
        this.list = list;
    }

    public ExtendBean getExtend() {
        return GsonUtil.fromJson(ExtendBean.class,this.extend);
    }

    public void setExtend(ExtendBean extend) {
        this.extend = GsonUtil.toJsonStr(extend);
    }

    /**
     * One correction entry for a question index, holding adoptType, reply text and a status. The
     * int fields default to 0 and reply to null until set.
     */
    public static class QuestionCorrectReqBean {
        private int adoptType;
        private int index;
        private String reply;
        private int status;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
