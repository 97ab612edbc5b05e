package com.xh.business_module.arouter;

/**
 * Told by the teacher's Q&A list whether its timer is shown.
 */
public interface IWendaListener {

    void showTime(boolean isShowTime);
}
