/*
 * Defines how a viewer drives the cover layer: edit mode, the committed cover list, per-block
 * visibility, sliding, listeners, and keeping the layer aligned with document scroll and zoom.
 * CoverManager implements it, and EmptyCoverManager ignores every call.
 */
package com.zalnerex.cover;

import com.xh.player.cover.model.CoverBlock;

import java.util.List;

public interface ICoverManager {

    //设置遮盖层背景是否为全白
    void setAllWhite(boolean white);

    //设置是否显示提示语
    void setTipVisible(boolean visible);

    //切换编辑模式
    void switchCoverEditMode(boolean editMode);

    //返回当前遮盖的区域list
    List<CoverBlock> getCoverBlockList();

    //绘制一组遮盖块列表
    void setCoverBlockList(List<CoverBlock> coverBlockList);

    //设置指定遮盖块的隐藏状态
    void updateCoverBlockStatus(int index, boolean show);

    void refreshLineStatus();

    void setSlideEnable(boolean enable);

    void setMaterialHeight(float height);

    void setCoverChangeListener(CoverManager.ICoverChangeListener coverChangeListener);

    void scrollTo(float scrollPage, float offsetX, float offsetY);

    void zoomTo(float scaleFactor);
}
