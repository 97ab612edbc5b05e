package com.xh.player.action.pdf;

import com.xh.player.action.base.BasePenAction;

/**
 * A geometric shape drawn on a PDF page: geoStroke holds its points (commas written as '_', as the recorder converts them),
 * axis x/y its right-bottom corner. The line: action, x, y, 0, time, pen size, colour, points, page
 * index, status.
 */
public class PDFGeometricViewAction extends BasePenAction {

    private int pageIndex;
    private String geoStroke;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getGeoStroke() {
        return geoStroke;
    }

    public void setGeoStroke(String geoStroke) {
        this.geoStroke = geoStroke;
    }

    /**
     * Unlike appendFields, the axis comes before the time here; the points are written as the
     * recorder stored them (already with '_' for ',').
     */
    @Override
    public void serialize(StringBuilder sb) {
        // The fourth position is always 0, and pressure and rubber size are not written; status
        // comes last.
        Object[] fields = {getAction().getValue(), getAxisX(), getAxisY(), 0, getTime(), getPenSize(), getPenColor(),
                getGeoStroke(), getPageIndex(), getStatus()};
        // Every field, the last one included, ends with a comma before the newline, e.g.
        // "...,3,2,\n".
        for (Object field : fields) {
            sb.append(field);
            sb.append(",");
        }
        sb.append("\n");
    }
}
