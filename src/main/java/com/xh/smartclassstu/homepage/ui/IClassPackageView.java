package com.xh.smartclassstu.homepage.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 课堂包列表界面
 */
public interface IClassPackageView extends IBaseView {
}
