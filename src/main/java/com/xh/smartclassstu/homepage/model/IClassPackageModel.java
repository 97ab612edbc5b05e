package com.xh.smartclassstu.homepage.model;

/**
 * 课堂包列表数据接口
 */
public interface IClassPackageModel {
}
