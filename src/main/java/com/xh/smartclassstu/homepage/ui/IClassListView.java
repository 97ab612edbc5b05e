/*
 * Callbacks a classroom list screen implements to receive paged classroom lists, the outcome of
 * hiding, deleting and collecting classrooms, and errors, plus the current paging offset it
 * reports.
 */
package com.xh.smartclassstu.homepage.ui;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * description ：
 * 课堂界面
 */

public interface IClassListView extends IBaseView {

    /**
     * 实时课堂列表接口返回的方法
     */
    void callBackClassRoomList(boolean isRefresh, ArrayList<ClassRoomDetail> classRoomList, long pageOffset);

    /**
     * 隐藏课堂成功
     */
    void callBackHideSuccess(String toast, ArrayList<String> classRoomIDs, ArrayList<String> existIDs, String tipFlag);

    /**
     * 删除课堂
     */
    void callBackDeleteSuccess(String toast);

    /**
     * Collect success, carrying the same arguments as the hide callback.
     */
    void callBackCollectedSuccess(String toast, ArrayList<String> classRoomIDs, ArrayList<String> existIDs, String tipFlag);

    /**
     * 获取数据出错
     */
    void callBackListError(boolean isRefresh);

    /**
     * 偏移量
     */
    int getClassListOffset();

    /**
     * General error with a code and message, separate from the list-loading error.
     */
    void callBackHasError(int code, String msg);
}
