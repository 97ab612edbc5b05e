/*
 * The contract a PDF screen offers its presenter: access to its container, title and head bars,
 * zoomable PDF view, main and scratch handwriting views, tool panel and draft image. It also
 * answers questions about commenting, task and desk state, and takes commands that change scroll
 * locking, narrator state, title visibility and the scratch button, or close the screen.
 */
package com.xh.pdf.ui.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.customview.SynHeadBar;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.xhcore.common.base.IBaseView;

public interface IPdfView extends IBaseView {

    RelativeLayout getRlContainer();

    View getRlTitleLayout();

    SynHeadBar getSynHeadBar();

    ZoomPDFView getZoomPdfView();

    float getPdfScaleOffsetSize(String current);

    PdfHandWritingView getHandWritingView();

    PdfHandWritingView getHandWritingScratchView();

    HandWritingToolView getHandWritingToolsView();

    ImageView getIvDraftView();

    boolean isCommenting();

    boolean teaCurrentDeskIsPrepare();

    void removePdfScrollLockView();

    void addPdfScrollLockView();

    void switchNarratorViewStatus(boolean b);

    void setTitleLayoutVisible(int vis);

    /**
     * Takes a paint value and a flag that sets whether the scratch-paper button shows as checked.
     */
    void setScratchPaperBtnChecked(int paint, boolean ischecked);

    String getTaskDetailId();

    boolean getIsFromPrepareDeskTop();

    /**
     * 所属的任务类型
     */
    int getTaskType();


    String getWebViewUrl();

    void finshActivity();

    void checkPaperAnswerViewMode();

    /**
     * 是否有微课笔记没有上传成功
     */
    boolean hasMicroRecordNotUpload();

    /**
     * 获取pdf初始的放到尺寸
     */
    float getInitZoom();
}
