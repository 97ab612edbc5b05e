/*
 * An ICoverManager that does nothing. Every setter and action is empty, and getCoverBlockList
 * returns null, so code that uses it in place of CoverManager must handle a null list.
 */
package com.zalnerex.cover;

import com.xh.player.cover.model.CoverBlock;

import java.util.List;

public class EmptyCoverManager implements ICoverManager {
    @Override
    public void setAllWhite(boolean allWhite) {

    }

    @Override
    public void setTipVisible(boolean tipVisible) {

    }

    @Override
    public void switchCoverEditMode(boolean editMode) {

    }

    @Override
    public List<CoverBlock> getCoverBlockList() {
        // CoverManager never returns null here, but this class always does.
        return null;
    }

    @Override
    public void setCoverBlockList(List<CoverBlock> coverBlockList) {

    }

    @Override
    public void setMaterialHeight(float height) {

    }

    @Override
    public void updateCoverBlockStatus(int index, boolean show) {

    }

    @Override
    public void refreshLineStatus() {

    }

    @Override
    public void setSlideEnable(boolean enable) {
    }

    @Override
    public void setCoverChangeListener(CoverManager.ICoverChangeListener coverChangeListener) {

    }

    @Override
    public void scrollTo(float scrollPage, float offsetX, float offsetY) {

    }

    @Override
    public void zoomTo(float scaleFactor) {

    }
}
