/*
 * Holds a SimpleTaskDataBean together with the isFromAnswerList flag; unlike the other channel
 * beans here, it does not extend BaseChannelBean and carries no name.
 */
package com.xh.comm.bean.channel;

import com.xh.business_module.db.SimpleTaskDataBean;

public class SimpleTaskDataChannelBean {


    private boolean isFromAnswerList ;

    /**
     * Kept by reference from the constructor or setter, so later changes to the caller's object
     * are visible through this bean.
     */
    private SimpleTaskDataBean mSimpleTaskDataBean;

    public SimpleTaskDataChannelBean(boolean isFromAnswerList, SimpleTaskDataBean simpleTaskDataBean) {
        this.isFromAnswerList = isFromAnswerList;
        mSimpleTaskDataBean = simpleTaskDataBean;
    }

    public boolean isFromAnswerList() {
        return isFromAnswerList;
    }

    public void setFromAnswerList(boolean fromAnswerList) {
        isFromAnswerList = fromAnswerList;
    }

    public SimpleTaskDataBean getSimpleTaskDataBean() {
        return mSimpleTaskDataBean;
    }

    public void setSimpleTaskDataBean(SimpleTaskDataBean simpleTaskDataBean) {
        mSimpleTaskDataBean = simpleTaskDataBean;
    }
}
