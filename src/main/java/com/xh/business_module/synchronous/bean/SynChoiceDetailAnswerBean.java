/*
 * Bundles a choice-question answer detail, the matching student-name data and two view settings:
 * the index of the selected chart type and a switch flag. It is a plain mutable holder created
 * with the implicit no-arg constructor and filled only through setters.
 */
package com.xh.business_module.synchronous.bean;

import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;

public class SynChoiceDetailAnswerBean {

    /**
     * Null until setChoiceDetailAnswerData is called, because no constructor fills it.
     */
    private ChoiceDetailAnswerDataBean choiceDetailAnswerData;

    /**
     * Also null until set; nothing ties it to the answer detail above, so callers must keep the
     * two in step.
     */
    private ChoiceStudentNameDataBean choiceStudentNameDataBean;

    /**
     * 图表类型选择的索引
     */
    private int selectChartIndex;

    /**
     * Starts true, unlike the other fields, which default to null or 0, so a fresh instance
     * reports isSwitchChoice() as true until it is set false.
     */
    private boolean isSwitchChoice = true;

    public ChoiceStudentNameDataBean getChoiceStudentNameDataBean() {
        return choiceStudentNameDataBean;
    }

    public void setChoiceStudentNameDataBean(ChoiceStudentNameDataBean choiceStudentNameDataBean) {
        this.choiceStudentNameDataBean = choiceStudentNameDataBean;
    }

    public boolean isSwitchChoice() {
        return isSwitchChoice;
    }

    public void setSwitchChoice(boolean switchChoice) {
        isSwitchChoice = switchChoice;
    }

    public int getSelectChartIndex() {
        return selectChartIndex;
    }

    public void setSelectChartIndex(int selectChartIndex) {
        this.selectChartIndex = selectChartIndex;
    }

    public ChoiceDetailAnswerDataBean getChoiceDetailAnswerData() {
        return choiceDetailAnswerData;
    }

    public void setChoiceDetailAnswerData(ChoiceDetailAnswerDataBean choiceDetailAnswerData) {
        this.choiceDetailAnswerData = choiceDetailAnswerData;
    }
}
