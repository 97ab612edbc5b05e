/*
 * Home-page presenter contract: actions the view triggers, plus key handling and teardown that the
 * host forwards.
 */
package com.xh.smartclassstu.homepage.presenter;

import android.view.KeyEvent;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 学生首页业务接口
 */
public interface IHomePagePresenter extends IBasePresenter {

    /**
     * 检查课堂状态后进入课堂
     */
    void checkOutClassRoomStatus(ClassRoomDetail bean);

    /**
     * 显示筛选菜单
     */
    void showFilterMenu();

    /**
     * 校验听课说明视频资源
     */
    void checkVideoResource();

    /**
     * 获取同步课堂列表
     */
    void getSyncClassroomList();

    /**
     * Same signature as the Activity key callback, so the host can forward key presses to it
     * unchanged.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onDestroy();
}
