package com.xh.comm.simple.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * View of the document preview.
 */
public interface IPreviewOfficeWordView extends IBaseView {
    void loadPdfFile(String filePath);
}
