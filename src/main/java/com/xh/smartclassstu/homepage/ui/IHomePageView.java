package com.xh.smartclassstu.homepage.ui;

import android.widget.ImageView;

import com.xh.responsebean.FilterItem;
import com.xh.xhcore.common.base.IBaseView;

/**
 * 学生首页界面
 */
public interface IHomePageView extends IBaseView {

    /**
     * 筛选按钮（菜单的锚点，图标随筛选状态切换）
     */
    ImageView getIvFilter();

    /**
     * 选中筛选条件
     */
    void callBackFilterLimit(FilterItem filterLimitItem);
}
