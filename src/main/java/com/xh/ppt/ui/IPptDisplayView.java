/*
 * Contract the PPT display presenter uses to reach the screen. It exposes the launch data (task
 * id, source, prepare-desk flag, URL) and hands out the screen's widgets: toolbars, head bars,
 * handwriting layers, draft views and the PPT viewer. It also offers a few UI actions, such as
 * closing the page, marking the draft button and restoring the current page's note cache.
 */
package com.xh.ppt.ui;

import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.customview.FloatToolBar;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.ppt.ui.impl.base.PPTWebView;
import com.xh.xhcore.common.base.IBaseView;

/**
 * @path com.xh.ppt.ui.IPptDisplayView
 */
public interface IPptDisplayView extends IBaseView {

    /**
     * 获取当前文档数据ID
     */
    String getTaskDetailId();

    int getPptSource();

    boolean getIsFromPrepareDeskTop();

    String getWebViewUrl();

    /**
     * 获取老师准备上课状态
     */
    boolean teaCurrentDeskIsPrepare();

    /**
     * 稿纸按钮设置是否已经选择
     */
    void setScratchPaperBtnChecked(int taskId, boolean isChecked);

    /**
     * 关闭PPT页面
     */
    void finshActivity();

    /**
     * Called with the page number whose cached notes should be redrawn once that page has loaded.
     */
    void onPageLoadRecoverCurPageNoteCache(int currentPage);

    FloatToolBar getFloatToolBar();

    HandWritingToolView getHandWritingToolsView();

    /**
     * The main handwriting layer; getHandWritingWritingPaperView returns the separate layer used
     * for the writing paper.
     */
    SyncHandWritingView getHandWritingView();

    SyncHandWritingView getHandWritingWritingPaperView();

    /**
     * Returns the PPTWebView subclass, which ignores stylus input.
     */
    PPTWebView getX5WebView();

    SynHeadBar getSynHeadBar();

    boolean isWYS();

    View getDraftView();

    ImageView getIvDraftView();

    /**
     * The scroll offset is returned as a float, so callers can use it directly in pixel
     * arithmetic.
     */
    float getItlInterceptLayoutScrollY();

    View getRlTitleLayout();

    UnSynHeadBar getUnSynHeadBar();
}
