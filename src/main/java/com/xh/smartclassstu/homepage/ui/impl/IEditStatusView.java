/*
 * Setters push the selection count and select-all state to the edit bar, and isCheckAll reads that
 * state back.
 */
package com.xh.smartclassstu.homepage.ui.impl;

/**
 * 列表编辑模式下，承载列表的界面（顶部编辑栏：已选数量、全选）
 */
public interface IEditStatusView {

    void setNum(String num);

    void setCheckAll(boolean checkAll);

    void setEditStatus(boolean isEditStatus);

    boolean isCheckAll();
}
