package com.xh.player.action.base;

import android.text.TextUtils;
import com.xh.player.util.GeometryViewStroke;

/**
 * The strokes drawn on the canvas from pen down to the rubber or pen lifting, as one stroke
 * string. The line: action, time, stroke (its commas written as '_', see GeometryViewStroke).
 */
public class BaseStrokeAction extends BaseAction {

    private String stroke;

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    /**
     * The stroke as one token of the action line, "0" when there is none.
     */
    protected String strokeToken() {
        // Null and empty both give "0", so the position is never blank; the stroke's own commas
        // are converted because they would split the line.
        return TextUtils.isEmpty(stroke) ? "0" : GeometryViewStroke.convert(stroke);
    }

    @Override
    public void serialize(StringBuilder sb) {
        appendFields(sb, strokeToken());
    }
}
