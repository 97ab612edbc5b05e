package com.xh.business_module.synchronous.bean;

/**
 * The whole choice-detail state the teacher sends so a student who enters late sees the same
 * (socket type 3009): chart selection, question switch, list scroll, and by state
 * ("FILED_STATE" / success) the failure or the loaded answer data.
 */
public class SynRecoveryChoiceDetailBean {

    /**
     * The same bean as the live chart tap (socket type 3008).
     */
    private SynChoiceChartClickBean chartClickBean;
    private SynCommonDetailBean.SynSwitchBean synSwitch;
    private SynCommonDetailBean.SynScrollBean synScroll;
    /**
     * "FILED_STATE" means the page load failed and choiceDetailFiledAnswer holds the error;
     * otherwise choiceDetailAnswer holds the loaded answers.
     */
    private String state;
    private SynChoiceDetailFiledAnswerBean choiceDetailFiledAnswer;
    private SynChoiceDetailAnswerBean choiceDetailAnswer;

    public SynChoiceChartClickBean getChartClickBean() {
        return chartClickBean;
    }

    public void setChartClickBean(SynChoiceChartClickBean chartClickBean) {
        this.chartClickBean = chartClickBean;
    }

    public SynCommonDetailBean.SynSwitchBean getSynSwitch() {
        return synSwitch;
    }

    public void setSynSwitch(SynCommonDetailBean.SynSwitchBean synSwitch) {
        this.synSwitch = synSwitch;
    }

    public SynCommonDetailBean.SynScrollBean getSynScroll() {
        return synScroll;
    }

    public void setSynScroll(SynCommonDetailBean.SynScrollBean synScroll) {
        this.synScroll = synScroll;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public SynChoiceDetailFiledAnswerBean getChoiceDetailFiledAnswer() {
        return choiceDetailFiledAnswer;
    }

    public void setChoiceDetailFiledAnswer(SynChoiceDetailFiledAnswerBean choiceDetailFiledAnswer) {
        this.choiceDetailFiledAnswer = choiceDetailFiledAnswer;
    }

    public SynChoiceDetailAnswerBean getChoiceDetailAnswer() {
        return choiceDetailAnswer;
    }

    public void setChoiceDetailAnswer(SynChoiceDetailAnswerBean choiceDetailAnswer) {
        this.choiceDetailAnswer = choiceDetailAnswer;
    }
}
