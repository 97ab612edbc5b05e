package com.xh.player.action.base;

/**
 * The handwriting layer shown (layerAction 1) or hidden (0). The line: action, time, layerAction.
 */
public class HandWritingLayerAction extends BaseAction {

    private int layerAction;

    public int getLayerAction() {
        return layerAction;
    }

    public void setLayerAction(int layerAction) {
        this.layerAction = layerAction;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // Subclasses put the page index before layerAction, so this flag is last on every layer
        // line.
        appendFields(sb, getLayerAction());
    }
}
