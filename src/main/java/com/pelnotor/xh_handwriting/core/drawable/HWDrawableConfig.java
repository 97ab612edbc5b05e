package com.pelnotor.xh_handwriting.core.drawable;

import com.pelnotor.xh_handwriting.HandWritingCanvas;

/**
 * 画图范围相关的配置接口
 */

public interface HWDrawableConfig {
    /**
     * 获取{@link HandWritingCanvas}
     *
     * @return {@link HandWritingCanvas}
     */
    HandWritingCanvas getHandWritingCanvas();

    /**
     * 获取{@link HandWritingCanvas}单元尺寸
     *
     * @return 单元尺寸
     */
    int getAxisUnit();

    /**
     * 获取画图区域整体left
     *
     * @return 画图区域整体left
     */
    int getLeftLimit();

    /**
     * 获取画图区域整体top
     *
     * @return 画图区域整体top
     */
    int getTopLimit();

    /**
     * 获取画图区域整体right
     *
     * @return 画图区域整体right
     */
    int getRightLimit();

    /**
     * 获取画图区域整体bottom
     *
     * @return 画图区域整体bottom
     */
    int getBottomLimit();

    /**
     * 更新包含位置信息
     *
     * @param left   当前实际画图区域left
     * @param top    当前实际画图区域top
     * @param right  当前实际画图区域right
     * @param bottom 当前实际画图区域bottom
     */
    void updateRange(float left, float top, float right, float bottom);
}
