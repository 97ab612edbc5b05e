package com.xh.smartclassstu.personalcenter.presenter.impl;

import com.xh.smartclassstu.personalcenter.ui.IStudentPersonalCenterView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 学生个人中心Presenter：个人信息取自平台登录用户，界面不发起请求
 */
public class StudentPersonalCenterPresenter extends XhBasePresenter<IStudentPersonalCenterView> {
}
