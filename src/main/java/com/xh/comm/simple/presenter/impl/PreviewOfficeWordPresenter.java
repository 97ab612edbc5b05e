/*
 * Reads the document's identifiers from the launching intent and asks the view to render the local
 * file if it exists on disk. Otherwise a toast asks the user to download it again.
 */
package com.xh.comm.simple.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xh.comm.simple.presenter.IPreviewOfficeWordPresenter;
import com.xh.comm.simple.ui.IPreviewOfficeWordView;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.File;

public class PreviewOfficeWordPresenter extends XhBasePresenter<IPreviewOfficeWordView> implements IPreviewOfficeWordPresenter {
    private static final String TAG = "PreviewOfficeWordP";
    //sourceId
    private String mSourceId;
    //本地文件路径
    private String localFilePath;

    //未下载时的文件路径+文件名
    private String mDocFileName;

    @Override
    public void initIntent(Intent intent) {
        if (intent != null) {
            mSourceId = intent.getStringExtra("sourceId");
            localFilePath = intent.getStringExtra("localFilePath");
            mDocFileName = intent.getStringExtra("docFileName");

            Log.d(TAG, "initIntent: mSourceId=" + mSourceId + " localFilePath=" + localFilePath + " mDocFileName=" + mDocFileName);
        }

        // This check runs even when the intent is null; localFilePath then keeps its previous
        // value, which is null on the first call, so the toast path is taken.
        if (TextUtils.isEmpty(localFilePath) || !new File(localFilePath).exists()) {
            ToastUtils.showShort("文件不存在，请重新下载！");
        } else {
            // With no view attached, rendering is skipped silently; sourceId and docFileName are
            // only stored and logged here.
            if (mView != null) {
                mView.loadPdfFile(localFilePath);
            }
        }
    }
}
