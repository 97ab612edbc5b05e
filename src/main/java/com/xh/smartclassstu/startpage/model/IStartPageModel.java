package com.xh.smartclassstu.startpage.model;

/**
 * 启动页数据接口
 */
public interface IStartPageModel {

    /**
     * 启动接口 /api/v4/app/stu/start
     */
    void startUp();

    /**
     * 设置当前角色（超级学生/普通学生）
     */
    void setCurrentRole(boolean isSuperRole);
}
