package com.xh.comm.simple.presenter;

import android.content.Intent;

import com.xh.xhcore.common.base.IBasePresenter;

/**
 * Presenter of the document preview: reads the file named in the intent.
 */
public interface IPreviewOfficeWordPresenter extends IBasePresenter {
    void initIntent(Intent intent);
}
