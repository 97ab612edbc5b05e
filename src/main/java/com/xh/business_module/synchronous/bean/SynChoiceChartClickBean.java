package com.xh.business_module.synchronous.bean;

/**
 * The teacher taps the choice detail chart (socket type 3008): the selected option and whether
 * the chart may switch option.
 */
public class SynChoiceChartClickBean {

    private int selectIndex;
    private boolean switchChoice;

    /**
     * Also held as chartClickBean in SynRecoveryChoiceDetailBean, so a student who enters late
     * gets the last selection.
     */
    public SynChoiceChartClickBean(int selectIndex, boolean switchChoice) {
        this.selectIndex = selectIndex;
        this.switchChoice = switchChoice;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public boolean isSwitchChoice() {
        return switchChoice;
    }

    public void setSwitchChoice(boolean switchChoice) {
        this.switchChoice = switchChoice;
    }
}
