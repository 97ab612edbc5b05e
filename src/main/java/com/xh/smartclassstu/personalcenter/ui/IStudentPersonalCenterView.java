package com.xh.smartclassstu.personalcenter.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 学生个人中心界面
 */
public interface IStudentPersonalCenterView extends IBaseView {
}
