package com.xh.explain.bean;

/**
 * The teacher's and the student's strokes of one explain page (ExplainTeaLayout keeps one per page).
 */
public class ExplainPageAllStrokesBean {

    /**
     * Either side may stay null until it is set.
     */
    private ExplainAllStrokesBean teaAllStrokesBean;
    private ExplainAllStrokesBean stuAllStrokesBean;

    public ExplainAllStrokesBean getTeaAllStrokesBean() {
        return teaAllStrokesBean;
    }

    public void setTeaAllStrokesBean(ExplainAllStrokesBean teaAllStrokesBean) {
        this.teaAllStrokesBean = teaAllStrokesBean;
    }

    public ExplainAllStrokesBean getStuAllStrokesBean() {
        return stuAllStrokesBean;
    }

    public void setStuAllStrokesBean(ExplainAllStrokesBean stuAllStrokesBean) {
        this.stuAllStrokesBean = stuAllStrokesBean;
    }
}
