package com.xh.stu.bean.request;

/**
 * Body of /api/v1/favorite/cancel: the favourite to drop, by its own id (favoId) or by the
 * answer (homeworkId) it was made from; the other one is left empty.
 */
public class CancelCollectStuAnswerReqBean {
    private String favoId;
    private String homeworkId;

    /**
     * Give one of the two ids. Nothing here stops both or neither being set.
     */
    public CancelCollectStuAnswerReqBean(String favoId, String homeworkId) {
        this.favoId = favoId;
        this.homeworkId = homeworkId;
    }

    public String getFavoId() {
        return favoId;
    }

    public void setFavoId(String favoId) {
        this.favoId = favoId;
    }

    /**
     * There is no setter, so homeworkId stays as the constructor gave it.
     */
    public String getHomeworkId() {
        return homeworkId;
    }

    @Override
    public String toString() {
        return "CancelCollectStuAnswerReqBean{favoId='" + favoId + "', homeworkId='" + homeworkId + "'}";
    }
}
