package com.xh.webview.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

// 定义获取数据与业务处理的接口
public interface IWebViewPresenter extends IBasePresenter {
}
