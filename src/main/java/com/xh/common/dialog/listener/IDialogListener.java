package com.xh.common.dialog.listener;

/**
 * 提示框点击事件接口
 */
public class IDialogListener {
    /**
     * 点击返回按钮显示提示框
     */
    public void onKeyBack() {

    }

    /**
     * 点击确认按钮
     */
    public void onConfirm(String... args) {

    }

    /**
     * 点击取消按钮
     */
    public void onCancel() {

    }

    /**
     * 选中某一项
     *
     * @param position listIndex
     */
    public void onSelected(int position) {

    }
}
